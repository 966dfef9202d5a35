// Stand-in for the component library's progress component.
package com.xiaomi.ad.mediation.sdk;

import android.content.Context;
import android.view.View;

public class u7 extends m7<View> {
    public u7(Context context) {
        super(new t7(context));
    }

    public void a(int percent) {
        ((t7) v()).setProgress(percent);
    }
}
