/*
 * Holds one item's download controller with its button and progress components, so the three can
 * be looked up and updated together.
 */
package com.bytedance.sdk.openadsdk.core.ugeno.lupage;

import android.view.View;

import com.bytedance.sdk.openadsdk.core.download.DownloadButtonController;
import com.xiaomi.ad.mediation.sdk.m7;

public class ButtonViews {
    private final DownloadButtonController controller;
    private final m7<View> button;
    private final m7<View> progress;

    public ButtonViews(DownloadButtonController controller, m7<View> button, m7<View> progress) {
        this.controller = controller;
        this.button = button;
        this.progress = progress;
    }

    public DownloadButtonController getController() {
        return controller;
    }

    public m7<View> getButton() {
        return button;
    }

    public m7<View> getProgress() {
        return progress;
    }
}
