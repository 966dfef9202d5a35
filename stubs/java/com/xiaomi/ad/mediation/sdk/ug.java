// Stand-in for the component library's background pool.
package com.xiaomi.ad.mediation.sdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ug {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static void a(xg task) {
        POOL.execute(task);
    }
}
