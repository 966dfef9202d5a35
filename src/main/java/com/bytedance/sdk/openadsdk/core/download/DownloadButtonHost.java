/*
 * Receives the controller's download_status events, whose attrs hold the new state under status.
 */
package com.bytedance.sdk.openadsdk.core.download;

import org.json.JSONObject;

public interface DownloadButtonHost {
    void onEvent(String propName, JSONObject attrs);
}
