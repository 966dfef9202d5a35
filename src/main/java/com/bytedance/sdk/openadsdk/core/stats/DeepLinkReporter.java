/*
 * Singleton that queues a deeplink_success or deeplink_fail event for the ad under the given tag,
 * with no extra fields.
 */
package com.bytedance.sdk.openadsdk.core.stats;

import com.bytedance.sdk.openadsdk.core.model.AdMaterial;

public class DeepLinkReporter {
    private static final DeepLinkReporter INSTANCE = new DeepLinkReporter();

    public static DeepLinkReporter getInstance() {
        return INSTANCE;
    }

    public void report(AdMaterial adInfo, String tag, boolean success) {
        AdStatsReporter.add(tag, success ? "deeplink_success" : "deeplink_fail", adInfo.getAdId());
    }
}
