/*
 * Result of a render: the built view on success, or an integer code on failure.
 */
package com.bytedance.sdk.openadsdk.core.ugeno.lupage;

import android.view.View;

public interface RenderCallback {
    void onSuccess(View view);

    void onFail(int code);
}
