/*
 * Paging settings read from a lu_page_config object. The page url, the config_json string and
 * event_info are fixed, while token and offset have setters so each loaded page can move the
 * cursor on; create maps a null object to null.
 */
package com.bytedance.sdk.openadsdk.core.ugeno.lupage;

import org.json.JSONObject;

public class PageConfig {
    private final String url;
    private final String configJson;
    private final JSONObject eventInfo;
    private String token;
    private int offset;

    private PageConfig(JSONObject json) {
        url = json.optString("url");
        token = json.optString("token");
        offset = json.optInt("offset");
        // Kept as the raw string, so parsing it, and handling malformed text, falls to its
        // readers.
        configJson = json.optString("config_json");
        eventInfo = json.optJSONObject("event_info");
    }

    public static PageConfig create(JSONObject json) {
        return json == null ? null : new PageConfig(json);
    }

    public String getUrl() {
        return url;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public String getConfigJson() {
        return configJson;
    }

    public JSONObject getEventInfo() {
        return eventInfo;
    }
}
