/*
 * Collects stat events in one static in-memory queue that every reporter in this code shares. add
 * builds an event and appends it under the queue's lock, getPending returns a copy, and upload
 * drains the queue and posts it together with event_info to that info's url through ug.a.
 */
package com.bytedance.sdk.openadsdk.core.stats;

import com.bytedance.sdk.openadsdk.core.model.AdMaterial;
import com.bytedance.sdk.openadsdk.core.request.TemplateLoader;
import com.bytedance.sdk.openadsdk.core.ugeno.lupage.PageConfig;
import com.xiaomi.ad.mediation.sdk.mk;
import com.xiaomi.ad.mediation.sdk.ug;
import com.xiaomi.ad.mediation.sdk.xg;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Queues event objects and uploads them to the page's event url. */
public class AdStatsReporter {
    /**
     * Each access holds this list's own monitor; it grows until upload drains it.
     */
    private static final List<JSONObject> QUEUE = new ArrayList<>();

    /** Queues an event of the tag, label and ad id, with the name and value pairs given. */
    public static void add(String tag, String label, String adId, Object... fields) {
        JSONObject event = new JSONObject();
        try {
            event.put("tag", tag).put("label", label).put("ad_id", adId);
            // Fields come as name and value pairs; an unpaired last value is skipped, so three
            // fields add one pair.
            for (int i = 0; i + 1 < fields.length; i += 2) {
                // Names must be Strings; wrap turns a Map such as extras into a nested JSONObject.
                event.put((String) fields[i], JSONObject.wrap(fields[i + 1]));
            }
        } catch (JSONException ignored) {
        }
        // An event left partly filled by a JSONException is still queued.
        synchronized (QUEUE) {
            QUEUE.add(event);
        }
    }

    public static List<JSONObject> getPending() {
        synchronized (QUEUE) {
            return new ArrayList<>(QUEUE);
        }
    }

    public static void reportPageShow(AdMaterial adInfo, Map<String, Object> extras) {
        add(adInfo.getTag(), "lu_page_show", adInfo.getAdId(), "extras", extras);
    }

    public static void reportShow(JSONObject item, PageConfig config, int page, int position) {
        add("lu_page", "show", item.optString("ad_id"), "id", item.optString("id"),
                "page", page, "position", position);
    }

    public static void reportClick(JSONObject item, PageConfig config) {
        add("lu_page", "click", item.optString("ad_id"), "id", item.optString("id"),
                "type", item.optString("type"));
    }

    /** Sends the queued events to eventInfo's url. */
    public static void upload(JSONObject eventInfo) {
        // A null info returns before draining, so the queue is kept as it is.
        if (eventInfo == null) {
            return;
        }
        JSONArray events;
        synchronized (QUEUE) {
            // The queue is drained under the lock before sending; if the send fails the events are
            // only logged and not requeued.
            events = new JSONArray(QUEUE);
            QUEUE.clear();
        }
        ug.a(new xg("lu_page_upload") {
            @Override
            public void run() {
                try {
                    JSONObject body = new JSONObject().put("event_info", eventInfo).put("events", events);
                    TemplateLoader.request(eventInfo.optString("url"), body.toString());
                } catch (Exception e) {
                    mk.a("AdStatsReporter", "upload failed: " + e);
                }
            }
        });
    }
}
