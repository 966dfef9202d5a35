package com.bytedance.sdk.openadsdk.core.download;

import org.json.JSONObject;

/** Hears what a download button does, such as each "download_status". */
public interface DownloadButtonHost {
    void onEvent(String propName, JSONObject attrs);
}
