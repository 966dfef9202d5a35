// Stand-in for the component library's listener of the list's active (first visible) item.
package com.xiaomi.ad.mediation.sdk;

import android.view.View;

public interface w8 {
    void lb(m7<View> itemRoot);

    void gt(m7<View> itemRoot);
}
