// Stand-in for the component library's progress view: a horizontal bar out of 100.
package com.xiaomi.ad.mediation.sdk;

import android.content.Context;
import android.widget.ProgressBar;

public class t7 extends ProgressBar {
    public t7(Context context) {
        super(context, null, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }
}
