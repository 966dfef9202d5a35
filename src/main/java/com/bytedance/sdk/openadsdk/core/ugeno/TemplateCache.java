/*
 * Process-wide map of fetched templates keyed by id and version; TemplateLoader fills it and
 * readers look up the same pair.
 */
package com.bytedance.sdk.openadsdk.core.ugeno;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class TemplateCache {
    private static final TemplateCache INSTANCE = new TemplateCache();
    private final Map<String, JSONObject> templates = new ConcurrentHashMap<>();

    public static TemplateCache getInstance() {
        return INSTANCE;
    }

    public JSONObject getTemplate(String id, String version) {
        // The key joins both parts, so id 1 and version v2 give 1@v2; a new version always misses.
        return templates.get(id + "@" + version);
    }

    public void put(String id, String version, JSONObject template) {
        templates.put(id + "@" + version, template);
    }
}
