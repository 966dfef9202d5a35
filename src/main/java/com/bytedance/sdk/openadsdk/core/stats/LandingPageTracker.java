/*
 * Queues landing page events: report adds the ad's ext string and click type, and reportDeepLink
 * adds the url instead.
 */
package com.bytedance.sdk.openadsdk.core.stats;

import com.bytedance.sdk.openadsdk.core.model.AdMaterial;

public class LandingPageTracker {
    public static void report(AdMaterial adInfo, String tag, String label) {
        AdStatsReporter.add(tag, label, adInfo.getAdId(), "ext", adInfo.getExtraInfo(),
                "click_type", adInfo.getClickType());
    }

    public static void reportDeepLink(AdMaterial adInfo, String tag, String label, String url) {
        AdStatsReporter.add(tag, label, adInfo.getAdId(), "url", url);
    }
}
