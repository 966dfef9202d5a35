// Stand-in for the component library's image component; its "src" names a drawable.
package com.xiaomi.ad.mediation.sdk;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class p7 extends m7<View> {
    public p7(Context context) {
        super(new ImageView(context));
    }

    public void a(int drawableId) {
        ((ImageView) v()).setImageResource(drawableId);
    }

    @Override
    protected void apply(String key, String value) {
        if ("src".equals(key)) {
            a(zk.h(v().getContext(), value));
        }
    }
}
