/*
 * Opens an ad's landing page: it first queues an open_url event carrying the ad's ext string and
 * click type, then shows the url in TTDelegateActivity with no title.
 */
package com.bytedance.sdk.openadsdk.core;

import android.content.Context;

import com.bytedance.sdk.openadsdk.core.activity.base.TTDelegateActivity;
import com.bytedance.sdk.openadsdk.core.model.AdMaterial;
import com.bytedance.sdk.openadsdk.core.stats.LandingPageTracker;

import java.util.Map;

public class WebPageOpener {
    /** Reports open_url for the ad and shows the page in TTDelegateActivity. */
    public static void open(Context context, String url, AdMaterial adInfo, int sourceType, String tag,
            Map<String, Object> extras) {
        LandingPageTracker.report(adInfo, tag, "open_url");
        TTDelegateActivity.showWebPage(context, url, null, sourceType);
    }
}
