/*
 * Wraps an ad's JSON object and reads and writes its fields by key. Getters return the opt
 * defaults when a key is absent, and setters write into the same object, so every holder of it
 * sees the change.
 */
package com.bytedance.sdk.openadsdk.core.model;

import org.json.JSONException;
import org.json.JSONObject;

public class AdMaterial {
    private final JSONObject json;

    public AdMaterial(JSONObject json) {
        this.json = json;
    }

    public JSONObject getLuPageConfig() {
        return json.optJSONObject("lu_page_config");
    }

    public JSONObject getExtraJson() {
        try {
            // The ext string is parsed again on each call; the result is null when it is not a
            // JSON object.
            return new JSONObject(getExtraInfo());
        } catch (JSONException e) {
            return null;
        }
    }

    public String getSource() {
        return json.optString("source");
    }

    public String getAdLogoUrl() {
        return json.optString("ad_logo_url");
    }

    public String getTag() {
        return json.optString("tag");
    }

    public String getAdId() {
        return json.optString("ad_id");
    }

    public void setAdId(String adId) {
        put("ad_id", adId);
    }

    public String getExtraInfo() {
        return json.optString("ext");
    }

    public void setExtraInfo(String extraInfo) {
        put("ext", extraInfo);
    }

    public int getClickType() {
        return json.optInt("click_type");
    }

    public void setClickType(int clickType) {
        put("click_type", clickType);
    }

    private void put(String key, Object value) {
        // JSONObject.put fails on a null key or a non-finite number; such writes are dropped
        // without notice.
        try {
            json.put(key, value);
        } catch (JSONException ignored) {
        }
    }
}
