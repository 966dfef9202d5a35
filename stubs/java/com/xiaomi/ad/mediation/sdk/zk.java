// Stand-in for the component library's resource lookup.
package com.xiaomi.ad.mediation.sdk;

import android.content.Context;

public class zk {
    public static int h(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
