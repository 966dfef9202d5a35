/*
 * Lazily creates one Handler on the main looper and shares it; the lock keeps two concurrent first
 * callers from each building one.
 */
package com.bytedance.sdk.openadsdk.core;

import android.os.Handler;
import android.os.Looper;

public class ThreadHelper {
    private static Handler mainHandler;

    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
