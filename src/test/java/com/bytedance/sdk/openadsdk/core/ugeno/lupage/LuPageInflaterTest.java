/*
 * Exercises LuPageInflater end to end against the AdServer: rendering from the server or from
 * given items, failure codes, paging, event reporting, taps that open pages, deep links, app
 * downloads and video muting. The helpers set the page config and a render callback that stores
 * the result, read row texts and started activities, register fake activity resolutions and render
 * the first page with one app field changed. Each test drives the UI with performClick and
 * setSelection and waits with idleUntil before it asserts.
 */
package com.bytedance.sdk.openadsdk.core.ugeno.lupage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.bytedance.sdk.openadsdk.core.activity.base.TTDelegateActivity;
import com.bytedance.sdk.openadsdk.core.request.TemplateLoader;
import com.bytedance.sdk.openadsdk.core.ugeno.TemplateCache;
import com.bytedance.sdk.openadsdk.core.ugeno.model.PageData;
import com.bytedance.sdk.openadsdk.core.ugeno.model.TemplateModel;
import com.xiaomi.ad.mediation.sdk.zk;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LuPageInflaterTest extends LuPageExample {
    /**
     * Render callback results, taken out in arrival order by result.
     */
    private final List<Object> results = new ArrayList<>();

    private Object result(TemplateModel model, String pageUrl, PageData page) throws Exception {
        // The ad's page config is replaced by one holding only a url on this server, so pageUrl
        // chooses which stub answers.
        inflater("{}", model).pageConfig = PageConfig.create(new JSONObject().put("url", server.url() + pageUrl));
        inflater.setRenderCallback(new RenderCallback() {
            @Override
            public void onSuccess(View view) {
                results.add(view);
            }

            @Override
            public void onFail(int code) {
                results.add(code);
            }
        });
        inflater.loadPage(page);
        // Success adds the view and failure adds the code, so whichever arrives first is returned.
        idleUntil(() -> !results.isEmpty());
        return results.remove(0);
    }

    private String text(int position, String id) {
        return ((TextView) item(position, id)).getText().toString();
    }

    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private void resolve(Intent intent, String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        // The shadow package manager now resolves the intent to packageName's Main activity, as it
        // would for an installed app.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /** Renders the first page with one app_data value of the item at index changed. */
    private void renderApp(int index, String key, String value) throws Exception {
        // The first page is fetched directly so one field can be edited before it is rendered as
        // given data.
        JSONObject page = new JSONObject(TemplateLoader.request(server.url() + "/page", null));
        page.getJSONArray("items").getJSONObject(index).getJSONObject("app_data").put(key, value);
        render("{\"lu_ea\":1}", new PageData(page));
    }

    private String dialog() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle() + ": "
                + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
    }

    @Test
    public void pagesRenderFromTheServerOrGivenItemsWithTheCachedTemplate() throws Exception {
        TemplateModel model = template();
        // The template is not cached yet, so this render fetches both the template and the page.
        list = (ListView) result(model, "/page", null);
        idleUntil(() -> list.getChildCount() > 0);
        assertEquals("广告 1", text(0, "title"));
        // The fetched template was stored in the cache under the model's id and version.
        assertEquals("List", TemplateCache.getInstance().getTemplate(model.getId(), model.getVersion()).get("type"));
        // Same id and version but a url that fails: rendering still succeeds from TemplateCache,
        // and the given PageData is shown in place of the missing page url.
        TemplateModel offline = new TemplateModel(new JSONObject().put("id", model.getId())
                .put("version", model.getVersion()).put("url", server.url() + "/missing"));
        list = (ListView) result(offline, "/missing", new PageData(new JSONObject().put("items",
                new JSONArray().put(new JSONObject().put("title", "给定")))));
        // The second render adds a new list to the container rather than replacing the first.
        assertEquals(container.getChildAt(1), list);
        idleUntil(() -> list.getChildCount() == 1);
        assertEquals("给定", text(0, "title"));
    }

    @Test
    public void failuresGiveTheirCodes() throws Exception {
        // -2 is expected when the template loads but the page fetch fails.
        assertEquals(-2, result(template(), "/missing", null));
        // -1 when the template cannot be fetched, and again when a cached template names a view
        // type that does not exist.
        assertEquals(-1, result(new TemplateModel(new JSONObject().put("url", server.url() + "/missing")), "/page", null));
        TemplateModel broken = template();
        TemplateCache.getInstance().put(broken.getId(), broken.getVersion(), new JSONObject().put("type", "NoSuchView"));
        assertEquals(-1, result(broken, "/page", null));
        // -3 for a null template model with a given page of one empty item.
        assertEquals(-3, result(null, "/page", new PageData(new JSONObject().put("items",
                new JSONArray().put(new JSONObject())))));
    }

    @Test
    public void reachingTheEndLoadsTheNextPagesThenToasts() throws Exception {
        render("{\"lu_ea\":1}", null);
        // Selecting the last of the first four rows loads the next page: the count reaches 8 and
        // the config moves to token 4 and offset 4.
        list.setSelection(3);
        idleUntil(() -> list.getCount() == 8);
        assertEquals("4", inflater.pageConfig.getToken());
        assertEquals(4, inflater.pageConfig.getOffset());
        // The second load moves the cursor to 8; at row 11 of 12 no more rows arrive and the end
        // toast is shown instead.
        list.setSelection(7);
        idleUntil(() -> list.getCount() == 12);
        assertEquals("8", inflater.pageConfig.getToken());
        assertEquals(8, inflater.pageConfig.getOffset());
        list.setSelection(11);
        idleUntil(() -> list.getLastVisiblePosition() == 11);
        assertEquals("已滑到底部", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showsAndTheFirstTapAreReportedOnceAndClicksUploaded() throws Exception {
        // With the default config and extras set, events are uploaded to the server's event url
        // rather than left in the queue.
        extras = Collections.singletonMap("scene", "feed");
        render("{}", null);
        // Three rows show at first, and each show names its item id, page index and position
        // within the page, so c3 is page 0, position 2.
        idleUntil(() -> uploads("\"label\":\"show\"") == 3);
        assertEquals(1, uploads("\"id\":\"c3\",\"page\":0,\"position\":2"));
        list.setSelection(3);
        idleUntil(() -> list.getCount() == 8);
        // Row 4 is the first item of page 1, so c5 reports page 1, position 0; c1's show is still
        // uploaded only once after scrolling.
        list.setSelection(4);
        idleUntil(() -> uploads("\"id\":\"c5\",\"page\":1,\"position\":0") == 1);
        assertEquals(1, uploads("\"id\":\"c1\","));
        // A logo tap on row 4, then a title tap on row 5; the wait expects exactly one click
        // upload for a6.
        item(4, "logo_ad").performClick();
        item(5, "title").performClick();
        idleUntil(() -> uploads("\"label\":\"click\",\"ad_id\":\"a6\"") == 1);
        // The page show event is sent once and carries the extras map as a nested object.
        assertEquals(1, uploads("\"label\":\"lu_page_show\""));
        assertEquals(1, uploads("show\",\"ad_id\":\"ad1\",\"extras\":{\"scene\":\"feed\"}"));
    }

    @Test
    public void renderEventsAndShowsWaitInTheQueueUnlessLuEaIsTwo() throws Exception {
        render("{\"lu_ea\":1}", null);
        // With lu_ea 1 the events stay in the queue, where events reads them.
        assertEquals(3, events("show").size());
        assertTrue(events("render_success").get(0).getLong("duration") >= 0);
        // With no model the render fails at once: the event is already queued when renderTemplate
        // returns, with no waiting.
        inflater.templateModel = null;
        inflater.renderTemplate(null);
        JSONObject fail = events("render_fail").get(0);
        assertEquals(-1, fail.getInt("code"));
        assertEquals("template model is null", fail.getString("msg"));
    }

    @Test
    public void malformedConfigReportsNothing() throws Exception {
        // Config text that is not JSON turns reporting off: neither rendering nor a title tap
        // queues show or click events.
        render("{bad", null);
        item(1, "title").performClick();
        assertTrue(events("show").isEmpty());
        assertTrue(events("click").isEmpty());
    }

    @Test
    public void tapsOpenTheLogoPermissionPrivacyAndWebPages() throws Exception {
        render("{\"lu_ea\":1}", null);
        item(0, "logo_ad").performClick();
        Intent logo = started();
        // The logo opens TTDelegateActivity with the ad's logo url and creates no download button
        // holder.
        assertEquals(TTDelegateActivity.class.getName(), logo.getComponent().getClassName());
        assertEquals(server.url() + "/logo.html", logo.getStringExtra("url"));
        assertTrue(inflater.buttonHolders.isEmpty());
        item(0, "permission").performClick();
        // Building the activity from the started intent runs onCreate, which sets the action bar
        // title from the extra and loads the permission page into its WebView.
        TTDelegateActivity page = Robolectric.buildActivity(TTDelegateActivity.class, started()).setup().get();
        assertEquals("应用权限", page.getActionBar().getTitle());
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(server.url() + "/perm", shadowOf(web).getLastLoadedUrl());
        item(0, "privacy").performClick();
        assertEquals("隐私政策", started().getStringExtra("title"));
        item(1, "permission").performClick(); // without app_pkg_info: the ad action opens web_url
        assertEquals(server.url() + "/w2", started().getStringExtra("url"));
        // The open_url event carries the item's own ad id and a click type of 0, not the fixture
        // ad's, and its ext holds the item's search ids.
        JSONObject open = events("open_url").get(0);
        assertEquals("a2", open.getString("ad_id"));
        assertEquals(0, open.getInt("click_type"));
        JSONObject ext = new JSONObject(open.getString("ext"));
        assertEquals("c2", ext.getString("search_cid"));
        assertEquals("a2", ext.getString("search_ad_id"));
    }

    @Test
    public void liveTapsOpenTheDeepLinkWithOrWithoutLaunchCheck() throws Exception {
        render("{\"lu_ea\":1}", null);
        // The first tap starts the live deep link and queues one success event.
        item(2, "title").performClick();
        assertEquals("live://room/3", started().getDataString());
        assertEquals(1, events("lp_deeplink_success_realtime").size());
        // Below 30 isLaunchCheckEnabled is true; nothing resolves the link yet, so no activity
        // starts and a fail event is queued.
        activity.getApplicationInfo().targetSdkVersion = 29;
        item(2, "title").performClick();
        assertNull(started());
        assertEquals(1, events("lp_deeplink_fail_realtime").size());
        // Once the link resolves, here to this app's own package, the tap starts it and a second
        // success is queued.
        resolve(new Intent(Intent.ACTION_VIEW, Uri.parse("live://room/3")), activity.getPackageName());
        item(2, "title").performClick();
        assertEquals("live://room/3", started().getDataString());
        assertEquals(2, events("lp_deeplink_success_realtime").size());
        // At 34 isLaunchCheckEnabled returns false, yet the tap below still starts nothing.
        activity.getApplicationInfo().targetSdkVersion = 34;
        item(2, "title").performClick(); // resolves to this app: dropped
        assertNull(started());
    }

    @Test
    public void appTapsShowTheDetailDialogOrDownloadAndInstall() throws Exception {
        renderApp(3, "pkg_name", "");
        // A title tap on an app item opens the detail dialog with the app name as title and its
        // app_manage_json text as message.
        item(0, "title").performClick();
        assertTrue(dialog().startsWith("应用 1: {") && dialog().contains("permissions_url"));
        // The button tap downloads straight away; the wait ends on the finished status.
        item(0, "button").performClick();
        idleUntil(() -> statuses.contains("finished"));
        // When finished, the progress reads 100 and the button switches to its install label.
        assertEquals(100, ((ProgressBar) item(0, "ugenProgressView")).getProgress());
        assertEquals("立即安装", text(0, "button"));
        item(0, "button").performClick();
        // A tap in the finished state sends a view intent for the cached APK, whose file name
        // comes from the item id.
        Intent install = started();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(activity.getCacheDir() + "/a1.apk", install.getData().getPath());
        list.setSelection(3);
        idleUntil(() -> list.getLastVisiblePosition() >= 3);
        // Item 3's button opens the dialog first, and its positive button starts the second
        // download.
        item(3, "button").performClick();
        assertEquals("应用 4: ", dialog()); // no package: download_mode 0, no app_manage_json
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> statuses.stream().filter("finished"::equals).count() == 2);
    }

    @Test
    public void tapsPauseAndResumeADownloadAndAFailureIsTold() throws Exception {
        // Connections to this socket wait in its backlog and never get an answer, so the download
        // stays active long enough to pause and resume it.
        try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            renderApp(0, "download_url", "http://127.0.0.1:" + silent.getLocalPort() + "/app.apk");
            View button = item(0, "button");
            button.performClick();
            // While active, the button hides and the progress view shows; tapping the progress
            // view pauses.
            idleUntil(() -> button.getVisibility() == View.GONE);
            assertEquals(View.VISIBLE, item(0, "ugenProgressView").getVisibility());
            item(0, "ugenProgressView").performClick();
            idleUntil(() -> button.getVisibility() == View.VISIBLE);
            // Once paused, the button returns with the resume label; tapping it starts a new run
            // and hides it again.
            assertEquals("继续下载", text(0, "button"));
            button.performClick();
            idleUntil(() -> button.getVisibility() == View.GONE);
        }
        // After the socket closes, a url that gets no 200 answer makes open throw, and the failed
        // status is reported.
        renderApp(0, "download_url", server.url() + "/missing.apk");
        item(0, "button").performClick();
        idleUntil(() -> statuses.contains("failed"));
    }

    @Test
    public void installedAppIsOpened() throws Exception {
        // With com.example.app1 in the shadow package manager, the first bind chooses installed.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.app1";
        shadowOf(activity.getPackageManager()).installPackage(installed);
        // The launcher resolution lets getLaunchIntentForPackage find a main activity for the
        // package.
        resolve(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.app1"),
                "com.example.app1");
        renderApp(0, "source", "lu");
        // With the app installed, the button tap launches it instead of downloading.
        item(0, "button").performClick();
        idleUntil(() -> statuses.contains("installed"));
        assertEquals("立即打开", text(0, "button"));
        assertEquals("com.example.app1.Main", started().getComponent().getClassName());
    }

    @Test
    public void firstItemPlaysWithTheExtrasAndMuteTogglesItWithoutAClick() throws Exception {
        extras = Collections.singletonMap("scene", "feed");
        render("{\"lu_ea\":1}", null);
        VideoView first = (VideoView) item(0, "video");
        // The first row plays by itself after render, and its video_play event carries the extras.
        assertTrue(first.isPlaying());
        assertEquals("feed", events("video_play").get(0).getJSONObject("extras").getString("scene"));
        // Firing the prepared listener by hand gives the component a player, so muting can be
        // checked as a volume: 0 muted, 1 unmuted.
        MediaPlayer player = new MediaPlayer();
        shadowOf(first).getOnPreparedListener().onPrepared(player);
        ImageView mute = (ImageView) item(0, "mute");
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
        // Each tap flips both the volume and the drawable resource.
        mute.performClick();
        assertEquals(1f, shadowOf(player).getLeftVolume(), 0f);
        assertEquals(zk.h(activity, "tt_unmute"), shadowOf(mute.getDrawable()).getCreatedFromResId());
        mute.performClick();
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
        assertEquals(zk.h(activity, "tt_mute"), shadowOf(mute.getDrawable()).getCreatedFromResId());
        // Mute taps queue no click, create no download holder and start no activity.
        assertTrue(events("click").isEmpty());
        assertTrue(inflater.buttonHolders.isEmpty());
        assertNull(started());
        // Scrolling to row 1 stops the first video and plays the second.
        list.setSelection(1);
        idleUntil(() -> !first.isPlaying());
        assertTrue(((VideoView) item(1, "video")).isPlaying());
    }
}
