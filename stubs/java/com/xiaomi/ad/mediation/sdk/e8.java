// Stand-in for the component library's component event: the component that raised it.
package com.xiaomi.ad.mediation.sdk;

import android.view.View;

public class e8 {
    private final m7<View> component;

    public e8(m7<View> component) {
        this.component = component;
    }

    public m7<View> b() {
        return component;
    }
}
