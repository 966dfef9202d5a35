// Stand-in for the component library's list item model: the item's data and its view type.
package com.xiaomi.ad.mediation.sdk;

import org.json.JSONObject;

public class z8 {
    private final JSONObject data;
    final int viewType;

    public z8(JSONObject data, int viewType) {
        this.data = data;
        this.viewType = viewType;
    }

    public JSONObject b() {
        return data;
    }
}
