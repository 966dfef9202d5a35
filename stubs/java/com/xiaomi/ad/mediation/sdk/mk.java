// Stand-in for the component library's logger.
package com.xiaomi.ad.mediation.sdk;

import android.util.Log;

public class mk {
    public static void a(String tag, String message) {
        Log.d(tag, message);
    }
}
