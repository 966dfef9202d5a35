// Stand-in for the component library's named background task.
package com.xiaomi.ad.mediation.sdk;

public abstract class xg implements Runnable {
    public xg(String name) {
    }
}
