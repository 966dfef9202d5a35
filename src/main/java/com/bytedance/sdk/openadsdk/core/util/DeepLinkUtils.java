/*
 * Small helpers for ad deep links: reading the ad's tag, mapping a tag to a source type, checking
 * the target SDK and checking that an intent resolves.
 */
package com.bytedance.sdk.openadsdk.core.util;

import android.content.Context;
import android.content.Intent;

import com.bytedance.sdk.openadsdk.core.model.AdMaterial;

public class DeepLinkUtils {
    public static String getTag(AdMaterial adInfo) {
        return adInfo.getTag();
    }

    public static int getSourceType(String tag) {
        // Only the rewarded_video tag maps to 7; any other tag, null included, gives 0.
        return "rewarded_video".equals(tag) ? 7 : 0;
    }

    /** Only below target SDK 30 can a query see other apps. */
    public static boolean isLaunchCheckEnabled(Context context) {
        return context.getApplicationInfo().targetSdkVersion < 30;
    }

    public static boolean canHandleIntent(Context context, Intent intent) {
        return intent.resolveActivity(context.getPackageManager()) != null;
    }
}
