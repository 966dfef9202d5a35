/*
 * Shared fixture for the landing page tests. Each test gets a fresh AdServer that serves files
 * under stubs/adserver, and a Robolectric activity whose FrameLayout receives the rendered list.
 * ad, template and inflater build the inputs, render loads a page and waits for rows, and
 * idleUntil pumps the main looper until a condition holds. item, events and uploads read back
 * views, queued events and the event bodies the server received; showFirstPage is the plain
 * example the other tests extend.
 */
package com.bytedance.sdk.openadsdk.core.ugeno.lupage;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.core.model.AdMaterial;
import com.bytedance.sdk.openadsdk.core.stats.AdStatsReporter;
import com.bytedance.sdk.openadsdk.core.stats.RenderMonitor;
import com.bytedance.sdk.openadsdk.core.ugeno.model.PageData;
import com.bytedance.sdk.openadsdk.core.ugeno.model.TemplateModel;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;

import adserver.AdServer;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Renders the first page from the ad server stand-in and prints the titles shown; the tests build on it. */
@RunWith(RobolectricTestRunner.class)
public class LuPageExample {
    protected AdServer server;
    protected Activity activity;
    protected FrameLayout container;
    protected LuPageInflater inflater;
    protected ListView list;
    /** The download statuses given to the inflater as download host. */
    protected final List<String> statuses = new ArrayList<>();
    protected Map<String, Object> extras;

    @Before
    public void start() throws Exception {
        server = new AdServer(Paths.get("stubs/adserver"), 4);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        AdStatsReporter.upload(new JSONObject()); // drops what earlier tests left queued
    }

    @After
    public void stop() {
        server.stop();
    }

    protected AdMaterial ad(String configJson) throws JSONException {
        String url = server.url();
        // Every ad gets ad id ad1, tag rewarded_video and click_type 1; its page, event and logo
        // urls all point at this test's server.
        return new AdMaterial(new JSONObject().put("ad_id", "ad1").put("tag", "rewarded_video").put("click_type", 1)
                .put("ext", "{\"req\":\"r1\"}").put("ad_logo_url", url + "/logo.html")
                .put("lu_page_config", new JSONObject().put("url", url + "/page").put("config_json", configJson)
                        .put("event_info", new JSONObject().put("url", url + "/events"))));
    }

    /** A template model that no earlier test has cached. */
    protected TemplateModel template() throws JSONException {
        // The nanoTime version makes the id@version key one the cache has not seen.
        return new TemplateModel(new JSONObject().put("id", "1").put("version", "v" + System.nanoTime())
                .put("url", server.url() + "/template.json"));
    }

    protected LuPageInflater inflater(String configJson, TemplateModel model) throws JSONException {
        AdMaterial ad = ad(configJson);
        // Overriding onEvent records only each event's status attribute.
        inflater = new LuPageInflater(activity, container, model, new RenderMonitor(ad), ad) {
            @Override
            public void onEvent(String propName, JSONObject attrs) {
                statuses.add(attrs.optString("status"));
            }
        };
        inflater.setExtras(extras);
        return inflater;
    }

    /** Renders the page, or the server's first page for null, into the list. */
    protected void render(String configJson, PageData page) throws Exception {
        inflater(configJson, template()).loadPage(page);
        // Waits for both the ListView and at least one row, since the list view can exist before
        // it has rows.
        idleUntil(() -> container.getChildCount() > 0 && ((ListView) container.getChildAt(0)).getChildCount() > 0);
        list = (ListView) container.getChildAt(0);
    }

    @Test
    public void showFirstPage() throws Exception {
        render("{\"lu_ea\":2}", null);
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("shown: " + ((TextView) item(i, "title")).getText());
        }
    }

    /** Runs the main looper in a bounded loop until background work makes done true. */
    protected void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 300 rounds of 20 ms of looper time plus 10 ms of real sleep, about three seconds
        // of sleep before the assertion fails.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    protected View item(int position, String id) {
        // ListView only keeps children for visible rows, so the position is turned into a child
        // index: position 5 with first visible 3 is child 2.
        return list.getChildAt(position - list.getFirstVisiblePosition()).findViewWithTag(id);
    }

    protected List<JSONObject> events(String label) {
        List<JSONObject> events = AdStatsReporter.getPending();
        // getPending returns a copy, so filtering it leaves the queue untouched.
        events.removeIf(event -> !label.equals(event.optString("label")));
        return events;
    }

    protected int uploads(String text) {
        // Split with limit -1 keeps trailing empty parts, so text found twice gives three parts
        // and a count of 2, even when it ends the string.
        return String.join("\n", server.events).split(Pattern.quote(text), -1).length - 1;
    }
}
