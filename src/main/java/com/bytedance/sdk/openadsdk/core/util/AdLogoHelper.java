/*
 * Opens the ad's logo url in TTDelegateActivity with no title and type 0, and reports no event.
 */
package com.bytedance.sdk.openadsdk.core.util;

import android.content.Context;

import com.bytedance.sdk.openadsdk.core.activity.base.TTDelegateActivity;
import com.bytedance.sdk.openadsdk.core.model.AdMaterial;

public class AdLogoHelper {
    public static void openAdLogo(Context context, AdMaterial adInfo) {
        TTDelegateActivity.showWebPage(context, adInfo.getAdLogoUrl(), null, 0);
    }
}
