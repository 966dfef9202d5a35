// Stand-in for the component library's activity starter.
package com.xiaomi.ad.mediation.sdk;

import android.content.Context;
import android.content.Intent;

public class kk {
    public interface a {
        void lb();

        void lb(Throwable e);
    }

    public static void a(Context context, Intent intent, a callback) {
        try {
            context.startActivity(intent);
        } catch (Throwable e) {
            if (callback != null) {
                callback.lb(e);
            }
            return;
        }
        if (callback != null) {
            callback.lb();
        }
    }
}
