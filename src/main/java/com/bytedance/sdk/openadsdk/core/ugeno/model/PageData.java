/*
 * One loaded page parsed from JSON: its item objects, whether more pages exist, the next token and
 * the load info.
 */
package com.bytedance.sdk.openadsdk.core.ugeno.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PageData {
    private final List<JSONObject> items = new ArrayList<>();
    private final boolean hasMore;
    private final String token;
    private final JSONObject loadInfo;

    public PageData(JSONObject json) {
        JSONArray array = json.optJSONArray("items");
        // A missing items array gives an empty list; an entry that is not an object is added as
        // null.
        for (int i = 0; array != null && i < array.length(); i++) {
            items.add(array.optJSONObject(i));
        }
        hasMore = json.optBoolean("has_more");
        token = json.optString("token");
        loadInfo = json.optJSONObject("load_info");
    }

    public List<JSONObject> getItems() {
        // The live list is returned, so callers can change it.
        return items;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public String getToken() {
        return token;
    }

    public JSONObject getLoadInfo() {
        return loadInfo;
    }
}
