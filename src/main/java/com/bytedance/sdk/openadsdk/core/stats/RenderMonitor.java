/*
 * Times one ad's render and queues a render_success or render_fail event carrying the elapsed
 * milliseconds.
 */
package com.bytedance.sdk.openadsdk.core.stats;

import com.bytedance.sdk.openadsdk.core.model.AdMaterial;

import org.json.JSONObject;

public class RenderMonitor {
    private final AdMaterial adInfo;
    /**
     * Set at construction, so a result with no onRenderStart is measured from creation;
     * onRenderStart resets it.
     */
    private long start = System.currentTimeMillis();

    public RenderMonitor(AdMaterial adInfo) {
        this.adInfo = adInfo;
    }

    public void onRenderStart() {
        start = System.currentTimeMillis();
    }

    public void onRenderSuccess(JSONObject loadInfo) {
        // Wall-clock milliseconds: a start at 1000 and a success at 1250 give a duration of 250.
        AdStatsReporter.add(adInfo.getTag(), "render_success", adInfo.getAdId(),
                "duration", System.currentTimeMillis() - start, "load_info", loadInfo);
    }

    public void onRenderFail(int code, String message) {
        AdStatsReporter.add(adInfo.getTag(), "render_fail", adInfo.getAdId(),
                "duration", System.currentTimeMillis() - start, "code", code, "msg", message);
    }
}
