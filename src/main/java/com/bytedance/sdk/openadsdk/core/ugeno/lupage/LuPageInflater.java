/*
 * Renders a scrollable, paged list of ad items from a template JSON and wires up paging, video
 * playback, download buttons, clicks and show reporting. loadPage either renders the PageData it
 * is given or fetches the first page, and renderTemplate takes the template from TemplateCache or
 * TemplateLoader before renderView builds the tree on the main thread, adds it to the container
 * and notifies the RenderCallback. Reaching the end of the list calls loadMore, which advances the
 * token and offset in pageConfig and appends the next page. Clicks delivered to the s8 callback or
 * to lb go through handleMuteClick to handleClick, which keeps one DownloadButtonController per
 * item root and dispatches app, web or live actions. totalCount, lastCount, visibleFlag and
 * shownMap are shared between the list callbacks and reportShow.
 */
package com.bytedance.sdk.openadsdk.core.ugeno.lupage;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.core.ThreadHelper;
import com.bytedance.sdk.openadsdk.core.WebPageOpener;
import com.bytedance.sdk.openadsdk.core.activity.base.TTDelegateActivity;
import com.bytedance.sdk.openadsdk.core.download.DownloadButtonController;
import com.bytedance.sdk.openadsdk.core.download.DownloadButtonHost;
import com.bytedance.sdk.openadsdk.core.model.AdMaterial;
import com.bytedance.sdk.openadsdk.core.request.TemplateLoader;
import com.bytedance.sdk.openadsdk.core.stats.AdStatsReporter;
import com.bytedance.sdk.openadsdk.core.stats.DeepLinkReporter;
import com.bytedance.sdk.openadsdk.core.stats.LandingPageTracker;
import com.bytedance.sdk.openadsdk.core.stats.RenderMonitor;
import com.bytedance.sdk.openadsdk.core.ugeno.TemplateCache;
import com.bytedance.sdk.openadsdk.core.ugeno.component.video.VideoComponent;
import com.bytedance.sdk.openadsdk.core.ugeno.model.PageData;
import com.bytedance.sdk.openadsdk.core.ugeno.model.TemplateModel;
import com.bytedance.sdk.openadsdk.core.util.AdLogoHelper;
import com.bytedance.sdk.openadsdk.core.util.DeepLinkUtils;
import com.xiaomi.ad.mediation.sdk.a8;
import com.xiaomi.ad.mediation.sdk.e8;
import com.xiaomi.ad.mediation.sdk.f8;
import com.xiaomi.ad.mediation.sdk.kk;
import com.xiaomi.ad.mediation.sdk.m7;
import com.xiaomi.ad.mediation.sdk.mk;
import com.xiaomi.ad.mediation.sdk.p7;
import com.xiaomi.ad.mediation.sdk.s8;
import com.xiaomi.ad.mediation.sdk.u7;
import com.xiaomi.ad.mediation.sdk.ug;
import com.xiaomi.ad.mediation.sdk.w8;
import com.xiaomi.ad.mediation.sdk.xg;
import com.xiaomi.ad.mediation.sdk.y8;
import com.xiaomi.ad.mediation.sdk.z8;
import com.xiaomi.ad.mediation.sdk.zk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Failure codes sent to the RenderCallback are -1 for template or render failures, -2 for a failed
 * first-page request and -3 for an exception inside loadPage.
 */
public class LuPageInflater implements f8, DownloadButtonHost {
    /**
     * Written by the page-load callbacks and read by the end-of-list callback, so the volatile
     * write makes the latest hasMore visible there.
     */
    public volatile boolean canLoadMore = true;
    /**
     * Running sum of items handed to the list across all pages; together with lastCount it rebases
     * show positions in reportShow.
     */
    public AtomicInteger totalCount = new AtomicInteger();
    /**
     * Size of the most recently added page only.
     */
    public AtomicInteger lastCount = new AtomicInteger();
    public AdMaterial adInfo;
    /**
     * Starts at 0 and is set to 1 by the list callback once it reports a non-zero itemCount.
     */
    public AtomicInteger requestIndex;
    public RenderMonitor errorReporter;
    public Context context;
    public ViewGroup container;
    public TemplateModel templateModel;
    public RenderCallback renderCallback;
    public PageConfig pageConfig;
    public PageData pageData;
    public Map<String, Object> extras;
    public m7<View> rootComponent;
    /**
     * Incremented each time the end of the list triggers loadMore, and passed to reportShow as the
     * page index.
     */
    public AtomicInteger visibleFlag;
    /**
     * key：条目数据的哈希值；value：true表示已上报展现
     */
    public Map<Integer, Boolean> shownMap;

    public LuPageInflater(Context context, ViewGroup container,
            TemplateModel model, RenderMonitor errorReporter, AdMaterial adInfo) {
        this.container = container;
        this.templateModel = model;
        this.context = context;
        this.errorReporter = errorReporter;
        this.adInfo = adInfo;
        shownMap = new HashMap<>();
        requestIndex = new AtomicInteger();
        visibleFlag = new AtomicInteger();
        // adInfo must be non-null here; the resulting pageConfig carries the token, offset, config
        // JSON and event info used by every later request and report.
        pageConfig = PageConfig.create(adInfo.getLuPageConfig());
    }

    public AtomicInteger getRequestIndex() {
        return requestIndex;
    }
    /**
     * Cleared after the first page-show report, whichever of the two click paths reaches it first.
     */
    public boolean isFirstShow = true;

    public void setRenderCallback(RenderCallback callback) {
        this.renderCallback = callback;
    }

    /**
     * A non-empty item list is rendered as given; this path leaves canLoadMore at its current
     * value because the PageData's hasMore is not read.
     */
    public void loadPage(PageData pageData) {
        try {
            if (pageData != null && pageData.getItems() != null && pageData.getItems().size() > 0) {
                this.pageData = pageData;
                List<z8> components = buildItemList(pageData);
                renderTemplate(components);
                mk.a("LuPageInflater", "缓存读取");
            } else {
                mk.a("LuPageInflater", "实时加载");
                loadFromNetwork();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception thrown while building or starting the render ends here and is reported
            // with code -3.
            errorReporter.onRenderFail(-3, e.getMessage());
            if (renderCallback != null) {
                renderCallback.onFail(-3);
            }
        }
    }

    public void loadFromNetwork() {
        // The first page is requested with an empty token; loadMore later passes the token from
        // the last response.
        TemplateLoader.loadPage(pageConfig, "", new TemplateLoader.TemplateLoadListener() {

            @Override
            public void onFail() {
                mk.a("LuPageInflater", "load_fail");
                if (renderCallback != null) {
                    renderCallback.onFail(-2);
                }
            }

            @Override
            public void onSuccess(PageData pageData) {
                LuPageInflater.this.pageData = pageData;
                if (pageData != null) {
                    // canLoadMore is only updated when a page came back, and an empty item list
                    // renders nothing and calls neither onSuccess nor onFail.
                    canLoadMore = pageData.hasMore();
                }
                List<z8> components = buildItemList(LuPageInflater.this.pageData);
                if (components != null && components.size() > 0) {
                    renderTemplate(components);
                }
            }
        });
    }

    /**
     * The template is looked up by the model's id and version; a cache hit renders straight away,
     * a miss fetches it and renders from the listener.
     */
    public void renderTemplate(List<z8> components) {
        if (templateModel == null) {
            errorReporter.onRenderFail(-1, "template model is null");
            if (renderCallback != null) {
                renderCallback.onFail(-1);
            }
            return;
        }
        String id = templateModel.getId();
        String version = templateModel.getVersion();
        JSONObject template = TemplateCache.getInstance().getTemplate(id, version);
        if (template == null) {
            TemplateLoader.loadTemplate(templateModel, new TemplateLoader.TemplateInfoListener() {
                @Override
                public void onFail() {
                    errorReporter.onRenderFail(-1, "template info load fail");
                    if (renderCallback != null) {
                        renderCallback.onFail(-1);
                    }
                }

                @Override
                public void onSuccess(JSONObject templateInfo) {
                    renderView(templateInfo, components);
                }
            });
        } else {
            renderView(template, components);
        }
    }

    /**
     * Runs on the main handler because it creates views and adds them to the container. Requires a
     * non-empty components list, since the first item's model is read below, and a non-null
     * pageData for the load info.
     */
    public void renderView(JSONObject templateJson, List<z8> components) {
        a8 inflater = new a8(context);
        ThreadHelper.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                errorReporter.onRenderStart();
                rootComponent = inflater.b(templateJson);
                // A null root means the template JSON could not be turned into a view tree; it is
                // reported as -1 and nothing is added.
                if (rootComponent == null) {
                    if (errorReporter != null) {
                        errorReporter.onRenderFail(-1, "ugeno render fail");
                    }
                    if (renderCallback != null) {
                        renderCallback.onFail(-1);
                    }
                    return;
                }
                if (rootComponent instanceof y8) {
                    ((y8) rootComponent).b(components);
                    int count = components.size();
                    // For a first page of 10 items totalCount goes from 0 to 10 and lastCount
                    // becomes 10, so reportShow's offset is 0 and positions pass through
                    // unchanged.
                    totalCount.getAndSet(totalCount.get() + count);
                    lastCount.set(count);
                    ((y8) rootComponent).a(new y8.b() {
                        @Override
                        public void lb() {
                            if (canLoadMore) {
                                visibleFlag.getAndIncrement();
                                loadMore(rootComponent);
                            } else {
                                Toast.makeText(context, "已滑到底部", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void lb(int position, View view, z8 componentModel) {
                            if (componentModel == null || componentModel.b() == null) {
                                return;
                            }
                            JSONObject adData = componentModel.b();
                            int hashCode = adData.hashCode();
                            if (shownMap.get(hashCode) == null || !shownMap.containsKey(hashCode)
                                    || !shownMap.get(hashCode)) {
                                mk.a("LuPageInflater", "show key = " + hashCode + "; position = " + position);
                                reportShow(adData, visibleFlag.get(), position);
                                shownMap.put(hashCode, true);
                            }
                        }

                        @Override
                        public void lb(int lastIndex, int itemCount) {
                            if (itemCount > 0) {
                                requestIndex.getAndSet(1);
                            }
                        }

                    });
                    ((y8) rootComponent).a(new w8() {
                        @Override
                        public void lb(m7<View> itemRoot) {
                            mk.a("LuPageInflater", "onActive" + itemRoot.it());
                            m7 adComponent = itemRoot.gt("video");
                            if (adComponent instanceof VideoComponent) {
                                VideoComponent videoComponent = (VideoComponent) adComponent;
                                videoComponent.setExtras(extras);
                                videoComponent.play();
                            }

                        }

                        @Override
                        public void gt(m7<View> itemRoot) {
                            mk.a("LuPageInflater", "onDeActive");
                            m7 adComponent = itemRoot.gt("video");
                            if (adComponent instanceof VideoComponent) {
                                ((VideoComponent) adComponent).pause();
                            }
                        }
                    });
                }
                inflater.a(new s8() {
                    @Override
                    public void lb(m7 component) {
                        // The first callback reports the page show once, then every component goes
                        // through the mute or click handling.
                        if (isFirstShow) {
                            AdStatsReporter.reportPageShow(adInfo, extras);
                            isFirstShow = false;
                        }
                        handleMuteClick(component);
                    }
                });
                // Registers this instance, so the f8 entry point lb at the end of the file is
                // bound to this inflater.
                inflater.a(LuPageInflater.this);
                inflater.a(components.get(0).b());
                // The root view is added with FrameLayout params built from rootComponent.j() and
                // rootComponent.m().
                container.addView(rootComponent.v(), new FrameLayout.LayoutParams(
                        rootComponent.j(),
                        rootComponent.m()
                ));
                // Success is reported only after the view is in the container, so the callback
                // receives an attached root view.
                errorReporter.onRenderSuccess(pageData.getLoadInfo());
                if (renderCallback != null) {
                    renderCallback.onSuccess(rootComponent.v());
                }
            }
        });
    }


    /**
     * The token and offset in pageConfig are advanced before the request so the next page follows
     * the last one; with offset 0 and a previous page of 10 items the request goes out with offset
     * 10.
     */
    public void loadMore(m7<View> component) {
        // The request is wrapped in an xg named "lu_page" and handed to ug.a instead of running
        // inline in the scroll callback.
        ug.a(new xg("lu_page") {
            @Override
            public void run() {
                if (pageData != null) {
                    pageConfig.setToken(pageData.getToken());
                    if (pageData.getItems() != null) {
                        pageConfig.setOffset(pageConfig.getOffset() + pageData.getItems().size());
                    }
                }
                String token = pageData != null ? pageData.getToken() : "";
                TemplateLoader.loadPage(pageConfig, token, new TemplateLoader.TemplateLoadListener() {
                    @Override
                    public void onFail() {

                    }

                    @Override
                    public void onSuccess(PageData pageData) {
                        // A null page leaves pageData, canLoadMore and the list untouched.
                        if (pageData == null) {
                            return;
                        }
                        LuPageInflater.this.pageData = pageData;
                        canLoadMore = pageData.hasMore();
                        List<z8> models = buildItemList(pageData);
                        // Appending to the component and updating counts are posted to the main
                        // handler so they happen on the same thread as renderView and the list
                        // callbacks.
                        ThreadHelper.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                ((y8) component).a(models);
                                int count = models.size();
                                // After a first page of 10 and a second of 8, lastCount is 8 and
                                // totalCount 18, so reportShow subtracts 10 from positions of the
                                // new page.
                                lastCount.set(count);
                                totalCount.getAndSet(totalCount.get() + count);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Clicks on a component tagged "logo_ad" open the ad logo page and stop there; everything else
     * needs an item root, its model JSON and the clicked component's own JSON.
     */
    private void handleClick(m7<View> component) {
        if (component == null) {
            return;
        }
        if (TextUtils.equals("logo_ad", component.b())) {
            AdLogoHelper.openAdLogo(context, adInfo);
            return;
        }
        // 找到根节点
        m7<View> itemRoot = component.bm();
        // Follows bm() until it returns null and keeps the last non-null component, which is the
        // root used to key the button cache.
        while (itemRoot != null) {
            m7<View> parent = itemRoot.bm();
            if (parent == null) {
                break;
            }
            itemRoot = parent;
        }
        if (itemRoot == null) {
            return;
        }
        // 根节点的模型数据
        JSONObject rootModel = itemRoot.wy();
        if (rootModel == null) {
            return;
        }
        JSONObject item = component.wy();
        if (item == null) {
            return;
        }
        // 如果已经添加到缓存中，则直接取出，否则创建后放入缓存
        int key = rootModel.hashCode();
        ButtonViews buttonViews = buttonHolders.get(key);
        if (buttonViews == null) {
            m7<View> button = itemRoot.gt("button");
            m7<View> progress = itemRoot.gt("ugenProgressView");
            DownloadButtonController controller = DownloadButtonController.create(this, adInfo, true);
            buttonViews = new ButtonViews(controller, button, progress);
            buttonHolders.put(key, buttonViews);
            bindDownloadListener(buttonViews);
        }
        // 处理点击逻辑
        DownloadButtonController controller = buttonViews.getController();
        if (controller == null) {
            return;
        }
        String tag = component.b();
        // Clicks on the button or progress view turn detail display off; clicks anywhere else turn
        // it on, though handleAdAction may turn it back on for apps.
        if (TextUtils.equals(tag, "button") || TextUtils.equals(tag, "ugenProgressView")) {
            controller.setShowDetail(false);
        } else {
            controller.setShowDetail(true);
        }
        // 视图模型的app_pkg_info字段
        JSONObject appPkgInfo = item.optJSONObject("app_pkg_info");
        if (appPkgInfo != null) {
            if (TextUtils.equals("permission", component.b())) {
                String url = appPkgInfo.optString("permission_url");
                TTDelegateActivity.showWebPage(context, url, "应用权限", 0);
            } else if (TextUtils.equals("privacy", component.b())) {
                String url = appPkgInfo.optString("policy_url");
                TTDelegateActivity.showWebPage(context, url, "隐私政策", 0);
            } else {
                handleAdAction(item, controller);
            }
        } else {
            handleAdAction(item, controller);
        }
    }

    /**
     * Components without model JSON are ignored; a "mute" tag toggles the video found under its
     * bm() parent and swaps the icon when the component is a p7, and every other tag is passed to
     * handleClick.
     */
    private void handleMuteClick(m7<View> component) {
        if (component == null) {
            return;
        }
        if (component.wy() == null) {
            return;
        }
        if (TextUtils.equals(component.b(), "mute")) {
            m7<View> parentComponent = component.bm();
            if (parentComponent != null) {
                m7 child = parentComponent.gt("video");
                if (child instanceof VideoComponent) {
                    VideoComponent videoComponent = (VideoComponent) child;
                    boolean mute = videoComponent.isMute();
                    // Muted video is unmuted and given the "tt_unmute" resource; unmuted video is
                    // muted and given "tt_mute".
                    if (mute) {
                        videoComponent.setMute(false);
                        if (component instanceof p7) {
                            ((p7) component).a(zk.h(context, "tt_unmute"));
                        }
                    } else {
                        videoComponent.setMute(true);
                        if (component instanceof p7) {
                            ((p7) component).a(zk.h(context, "tt_mute"));
                        }
                    }
                }
            }
            return;
        }
        handleClick(component);
    }

    /**
     * Returns null for a null page, and null items are skipped, so the result can be shorter than
     * the page's item list.
     */
    private List<z8> buildItemList(PageData pageData) {
        if (pageData == null) {
            return null;
        }
        List<z8> models = new ArrayList<>();
        List<JSONObject> dataList = pageData.getItems();
        if (dataList == null || dataList.size() < 0) {
            return null;
        }
        for (JSONObject data : dataList) {
            if (data == null) {
                continue;
            }
            // image_mode 3 or 5 selects "h", anything else "v"; for template id "4" an item of
            // type "app" with image_mode 3 becomes "lu_h_download", and a non-app with image_mode
            // 1 becomes "lu_v_detail".
            String typeSuffix = "v";
            int imageMode = data.optInt("image_mode");
            if (imageMode == 3 || imageMode == 5) {
                typeSuffix = "h";
            }
            if (TextUtils.equals(templateModel.getId(), "4")) {
                String type = data.optString("type");
                if (TextUtils.equals(type, "app")) {
                    typeSuffix = typeSuffix + "_download";
                } else {
                    typeSuffix = typeSuffix + "_detail";
                }
            }
            String typeKey = "lu_" + typeSuffix;
            // Items with the same type key get the same viewType value, so they share one layout
            // in the list.
            int viewType = typeKey.hashCode();
            models.add(new z8(data, viewType));
        }
        return models;
    }

    /**
     * Builds {"data": {...}} for the download controller from the item's ad_id and app_data;
     * returns null for a null item or if any put throws.
     */
    private JSONObject buildDownloadData(JSONObject material, int lpDownRule) {
        if (material == null) {
            return null;
        }
        JSONObject appData = new JSONObject();
        JSONObject data = new JSONObject();
        JSONObject config = new JSONObject();
        try {
            data.put("id", material.optString("ad_id"));
            JSONObject app = material.optJSONObject("app_data");
            int downloadMode = 0;
            if (app != null) {
                String pkg = app.optString("pkg_name");
                data.put("pkg_name", pkg);
                data.put("name", app.optString("name"));
                data.put("source", app.optString("source"));
                data.put("download_url", app.optString("download_url"));
                downloadMode = app.optInt("download_mode");
                // An empty package name forces download_mode to 0, which also keeps the app-manage
                // block below from being filled.
                downloadMode = TextUtils.isEmpty(pkg) ? 0 : downloadMode;
                config.put("download_mode", downloadMode);
            }
            // The four popup-related config flags are always written as 1, whatever the item
            // contains.
            config.put("market_popup", 1);
            config.put("dl_popup", 1);
            config.put("if_pop_lp", 1);
            config.put("pop_up_style_id", 1);
            data.put("download_config_json", config);
            data.put("lp_down_rule", lpDownRule);

            JSONObject manageInfo = new JSONObject();
            manageInfo.put("score", material.optString("app_like"));
            manageInfo.put("creative_tags", material.optJSONArray("app_category_list"));

            // Only download_mode 2 attaches app_manage_json; score and tags are built either way
            // but used only in that case.
            if (downloadMode == 2) {
                fillAppManageInfo(material, data, manageInfo);
            }

            JSONObject manageType = new JSONObject();
            manageType.put("app_manage_type", 2);
            data.put("app_manage_type_json", manageType);

            appData.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return appData;
    }

    /**
     * Copies icon, permission, policy, developer, version and description into manageInfo and
     * attaches it to data last, so if any step throws, app_manage_json is left out and the failure
     * is swallowed.
     */
    private void fillAppManageInfo(JSONObject material, JSONObject data, JSONObject manageInfo) {
        try {
            JSONObject pkgInfo = material.optJSONObject("app_pkg_info");
            if (pkgInfo == null) {
                return;
            }
            manageInfo.put("icon_url", material.optJSONObject("icon").optString("url"));
            manageInfo.put("permissions_url", pkgInfo.optString("permission_url"));
            manageInfo.put("privacy_policy_url", pkgInfo.optString("policy_url"));
            manageInfo.put("developer_name", pkgInfo.optString("developer_name"));
            manageInfo.put("app_version", pkgInfo.optString("version_name"));
            manageInfo.put("desc", material.optString("desc"));
            data.put("app_manage_json", manageInfo);
        } catch (Throwable e) {
        }
    }

    /**
     * A listener is bound only when the controller, the button and the progress component are all
     * present. The button's text at bind time is captured so onIdle can restore it.
     */
    private void bindDownloadListener(ButtonViews holder) {
        if (holder == null) {
            return;
        }
        DownloadButtonController controller = holder.getController();
        if (controller == null) {
            return;
        }
        m7<View> button = holder.getButton();
        if (button == null) {
            return;
        }
        m7<View> progress = holder.getProgress();
        if (progress == null) {
            return;
        }
        View btnV = button.v();
        String initText = btnV instanceof TextView ? ((TextView) btnV).getText().toString() : null;
        controller.setDownloadListener(new TTAppDownloadListener() {
            final View buttonView = button.v();
            final View progressView = progress.v();
            @Override
            public void onIdle() {
                buttonView.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
                button.lb("text", initText);
                button.gt();
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                try {
                    // With 512 of 2048 bytes done p is 25; a totalBytes of 0 divides by 1, so 5
                    // bytes give 500, which is out of range and shows the button again.
                    int p = (int) (currBytes * 100 / (totalBytes == 0 ? 1L : totalBytes));
                    if (p > 100 || p < 0) {
                        buttonView.setVisibility(View.VISIBLE);
                        progressView.setVisibility(View.GONE);
                        return;
                    }
                    // The progress value is applied only when the progress component is a u7,
                    // while the button is hidden in any in-range case.
                    if (progress instanceof u7) {
                        ((u7) progress).a(p);
                        progressView.setVisibility(View.VISIBLE);
                    }
                    buttonView.setVisibility(View.GONE);
                } catch (Throwable ignored) {
                }
            }


            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                // Paused, finished and installed states show the button again with the text
                // "continue download", "install now" or "open now" and hide the progress view.
                buttonView.setVisibility(View.VISIBLE);
                button.lb("text", "继续下载");
                button.gt();
                progressView.setVisibility(View.GONE);
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                buttonView.setVisibility(View.VISIBLE);
                button.lb("text", "立即安装");
                button.gt();
                progressView.setVisibility(View.GONE);
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onInstalled(String fileName, String appName) {
                buttonView.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
                button.lb("text", "立即打开");
                button.gt();
            }
        });
    }

    /**
     * Keyed by the item root model's hashCode as computed in handleClick; entries are never
     * removed.
     */
    public Map<Integer, ButtonViews> buttonHolders = new HashMap<>();

    /**
     * The search item and ad ids are put into the JSON from adInfo.getExtraJson, or into a new
     * object when that is null. The page config JSON is parsed before any branch, so a parse
     * failure ends the method with no action and no click report.
     */
    private void handleAdAction(JSONObject item, DownloadButtonController controller) {
        if (this.templateModel == null) {
            return;
        }
        String config = pageConfig.getConfigJson();
        try {
            String adId = item.optString("ad_id");
            String itemId = item.optString("id");
            JSONObject extra = this.adInfo.getExtraJson();
            if (extra == null) {
                extra = new JSONObject();
            }
            extra.put("search_cid", itemId);
            extra.put("search_ad_id", adId);
            JSONObject configObject = new JSONObject(config);
            String type = item.optString("type");
            if (TextUtils.equals(type, "app")) {
                // fe_app_info_show_type 1 builds download data with lp_down_rule 0 and keeps
                // handleClick's detail setting; any other value uses rule 1 and forces detail
                // display on.
                int show = item.optInt("fe_app_info_show_type");
                JSONObject appData = show == 1 ? buildDownloadData(item, 0)
                        : buildDownloadData(item, 1);
                if (show != 1) {
                    controller.setShowDetail(true);
                }
                controller.bind(context, appData, extra.toString(), 7,
                        true, true);
                controller.onClick(context, appData,  "rewarded_video", extra.toString());
            } else if (TextUtils.equals("web", type)) {
                String url = item.optString("web_url");
                String tag = DeepLinkUtils.getTag(this.adInfo);
                // The shared adInfo is given this item's ad id, extra info and click type 0 before
                // the page opens, so these values stay until the next web click replaces them.
                this.adInfo.setAdId(adId);
                this.adInfo.setExtraInfo(extra.toString());
                this.adInfo.setClickType(0);
                WebPageOpener.open(context, url, this.adInfo,
                        DeepLinkUtils.getSourceType(tag),
                        tag, null);
            } else if (TextUtils.equals("video_live", type)
                    || TextUtils.equals("direct_live", type)) {
                // Live items open their live_deeplink through openLandingPage; a missing live_info
                // does nothing but the click is still reported.
                JSONObject liveInfo = item.optJSONObject("live_info");
                if (liveInfo != null) {
                    String url = liveInfo.optString("live_deeplink");
                    openLandingPage(url);
                }
            }
            // The click is reported for every item type, including types matching no branch above;
            // with lu_ea absent from the config it defaults to 2 and the event info is also
            // uploaded.
            AdStatsReporter.reportClick(item, pageConfig);
            int lu_ea = configObject.optInt("lu_ea", 2);
            if (lu_ea == 2) {
                AdStatsReporter.upload(this.pageConfig.getEventInfo());
            }
        }  catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * pageIndex is the load-more count. position is rebased to the newest page.
     */
    private void reportShow(JSONObject item, int pageIndex, int position) {
        if (pageConfig == null || item == null) {
            return;
        }
        String config = pageConfig.getConfigJson();
        try {
            JSONObject configObject = new JSONObject(config);
            // With totalCount 18 and lastCount 8, count is 10 and position 13 is reported as 3; on
            // the first page count is 0 and positions are unchanged.
            int count = totalCount.get() - lastCount.get();
            position = count > 0 ? position - count : position;
            AdStatsReporter.reportShow(item, pageConfig, pageIndex, position);
            int lu_ea = configObject.optInt("lu_ea", 2);
            if (lu_ea == 2) {
                AdStatsReporter.upload(pageConfig.getEventInfo());
            }
        }  catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The deeplink-open event is reported before any launch attempt; empty URLs do nothing.
     */
    private void openLandingPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(uri);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LandingPageTracker.reportDeepLink(adInfo, adInfo.getSource(),
                "lp_open_dpl", url);
        final String reportTag = DeepLinkUtils.getTag(adInfo);
        // With the launch check enabled, the intent is launched only if it can be handled, and the
        // realtime success or failure events come from the kk.a callback.
        if (DeepLinkUtils.isLaunchCheckEnabled(context)) {
            if (DeepLinkUtils.canHandleIntent(context, i)) {
                kk.a(context, i, new kk.a() {
                    @Override
                    public void lb(Throwable e) {
                        LandingPageTracker.report(adInfo, reportTag, "lp_openurl_failed");
                        LandingPageTracker.report(adInfo, reportTag, "lp_deeplink_fail_realtime");
                    }

                    @Override
                    public void lb() {
                        LandingPageTracker.report(adInfo, reportTag, "lp_openurl");
                        LandingPageTracker.report(adInfo, reportTag, "lp_deeplink_success_realtime");
                    }
                });
                // This report is made right after the launch call, before and regardless of which
                // kk.a callback fires.
                DeepLinkReporter.getInstance().report(this.adInfo, reportTag, true);
            } else {
                LandingPageTracker.report(adInfo, reportTag, "lp_openurl_failed");
                LandingPageTracker.report(adInfo, reportTag, "lp_deeplink_fail_realtime");
            }
        } else {
            try {
                // With the check disabled, any throw from startIntentSafely, including its
                // ActivityNotFoundException, leads to the failure events.
                startIntentSafely(context, i);
                LandingPageTracker.report(adInfo, reportTag, "lp_openurl");
                LandingPageTracker.report(adInfo, reportTag, "lp_deeplink_success_realtime");
                DeepLinkReporter.getInstance().report(this.adInfo, reportTag, true);
            } catch (Throwable e) {
                LandingPageTracker.report(adInfo, reportTag, "lp_openurl_failed");
                LandingPageTracker.report(adInfo, reportTag, "lp_deeplink_fail_realtime");
            }
        }
    }

    /**
     * A null intent returns without launching or throwing, so the caller then reports success.
     */
    private void startIntentSafely(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        // 只打开外部应用，且不携带URI授权标记
        if (componentName == null || !componentName.getPackageName().equals(context.getPackageName())) {
            int flags = intent.getFlags();
            // The intent is started only when no bit of 0xc3 is set in its flags and it does
            // not resolve into this app's own package. Otherwise the caller gets a throw.
            if ((flags & 0xc3) == 0) {
                kk.a(context, intent, null);
                return;
            }
        }
        throw new ActivityNotFoundException();
    }

    @Override
    public void onEvent(String propName, JSONObject attrs) {

    }

    /**
     * Read when the page show is reported and when an item's video is activated; null until set.
     */
    public void setExtras(Map<String, Object> extras) {
        this.extras = extras;
    }

    /**
     * Handles a component event the same way as the s8 callback in renderView: reports the page
     * show once, then routes componentModel.b() through handleMuteClick.
     */
    @Override
    public void lb(e8 componentModel, f8.a adInfo, f8.b templateInfo) {
        if (componentModel == null) {
            return;
        }
        if (isFirstShow) {
            AdStatsReporter.reportPageShow(this.adInfo, extras);
            isFirstShow = false;
        }
        handleMuteClick(componentModel.b());
    }
}
