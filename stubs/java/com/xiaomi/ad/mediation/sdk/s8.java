// Stand-in for the component library's tap listener.
package com.xiaomi.ad.mediation.sdk;

import android.view.View;

public interface s8 {
    void lb(m7<View> component);
}
