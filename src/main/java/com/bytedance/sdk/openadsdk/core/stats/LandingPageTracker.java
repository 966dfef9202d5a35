package com.bytedance.sdk.openadsdk.core.stats;

import com.bytedance.sdk.openadsdk.core.model.AdMaterial;

/** Events of landing pages and deep links, with the ad's current id, extra info and click type. */
public class LandingPageTracker {
    public static void report(AdMaterial adInfo, String tag, String label) {
        AdStatsReporter.add(tag, label, adInfo.getAdId(), "ext", adInfo.getExtraInfo(),
                "click_type", adInfo.getClickType());
    }

    public static void reportDeepLink(AdMaterial adInfo, String tag, String label, String url) {
        AdStatsReporter.add(tag, label, adInfo.getAdId(), "url", url);
    }
}
