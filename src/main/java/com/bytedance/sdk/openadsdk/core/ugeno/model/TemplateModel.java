/*
 * Reads a template's id, version and download url from its JSON; TemplateLoader and TemplateCache
 * key on the id and version.
 */
package com.bytedance.sdk.openadsdk.core.ugeno.model;

import org.json.JSONObject;

public class TemplateModel {
    private final JSONObject json;

    public TemplateModel(JSONObject json) {
        this.json = json;
    }

    public String getId() {
        return json.optString("id");
    }

    public String getVersion() {
        return json.optString("version");
    }

    public String getUrl() {
        return json.optString("url");
    }
}
