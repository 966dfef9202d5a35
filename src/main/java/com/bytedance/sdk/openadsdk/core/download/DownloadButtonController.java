/*
 * Runs one app item through the states idle, installed, active, paused, finished and failed. bind
 * stores the app data, and on the first bind only it asks the package manager whether to start as
 * installed or idle. onClick picks launch, pause, install, the detail dialog or a download from
 * the current state. start hands ug.a a worker that streams download_url into a cached APK and
 * reports each chunk through the guarded change, which drops updates from a paused or superseded
 * run. Each state change is posted to the main handler, where the host gets a download_status
 * event and the listener its matching callback.
 */
package com.bytedance.sdk.openadsdk.core.download;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.core.ThreadHelper;
import com.bytedance.sdk.openadsdk.core.model.AdMaterial;
import com.bytedance.sdk.openadsdk.core.request.TemplateLoader;
import com.xiaomi.ad.mediation.sdk.kk;
import com.xiaomi.ad.mediation.sdk.ug;
import com.xiaomi.ad.mediation.sdk.xg;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Collections;

import org.json.JSONObject;

/** Drives one app item: its detail dialog, download, pause, install and launch. */
public class DownloadButtonController {
    private final DownloadButtonHost host;
    private boolean showDetail;
    private TTAppDownloadListener listener;
    private JSONObject data;
    /**
     * APK target in the cache directory, named by the app id, so id a1 gives a1.apk; it is set on
     * the first bind only.
     */
    private File file;
    /**
     * Null until the first bind, which is how bind tells a first call from a rebind.
     */
    private String state;
    /**
     * Run counter: start increments it and each worker keeps its own value, so only the newest
     * worker can move the state.
     */
    private int run;

    private DownloadButtonController(DownloadButtonHost host, boolean showDetail) {
        this.host = host;
        this.showDetail = showDetail;
    }

    public static DownloadButtonController create(DownloadButtonHost host, AdMaterial adInfo, boolean showDetail) {
        return new DownloadButtonController(host, showDetail);
    }

    public void setShowDetail(boolean showDetail) {
        this.showDetail = showDetail;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        this.listener = listener;
    }

    /** Keeps the app's data; the first bind tells whether the app is installed. */
    public void bind(Context context, JSONObject appData, String extra, int sourceType,
            boolean enableClick, boolean enableListener) {
        // Replaced on every bind, so the url and names read later come from the latest bind.
        data = appData.optJSONObject("data");
        // Only the first bind sets the file and state, so a rebind during a download does not
        // reset it to idle.
        if (state == null) {
            file = new File(context.getCacheDir(), data.optString("id") + ".apk");
            try {
                context.getPackageManager().getPackageInfo(data.optString("pkg_name"), 0);
                change("installed", 0, 0);
            } catch (PackageManager.NameNotFoundException e) {
                change("idle", 0, 0);
            }
        }
    }

    public void onClick(Context context, JSONObject appData, String tag, String extra) {
        // Each state maps to one action; paused, failed, idle without the detail flag and a state
        // still null all fall through to a fresh download.
        if ("installed".equals(state)) {
            kk.a(context, context.getPackageManager().getLaunchIntentForPackage(data.optString("pkg_name")), null);
        } else if ("active".equals(state)) {
            // Only the state changes here; the worker's next guarded update is refused because the
            // state is no longer active, and the worker stops.
            change("paused", 0, 0);
        } else if ("finished".equals(state)) {
            kk.a(context, new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive"), null);
        } else if ("idle".equals(state) && showDetail) {
            new AlertDialog.Builder(context).setTitle(data.optString("name"))
                    .setMessage(data.optString("app_manage_json"))
                    .setPositiveButton("立即下载", (dialog, which) -> start()).show();
        } else {
            start();
        }
    }

    private synchronized void start() {
        // A new run number makes any older worker fail its next check; FileOutputStream truncates
        // the file, so a resumed download starts again from byte zero.
        int current = ++run;
        String url = data.optString("download_url");
        // Set before the worker runs, so its first guarded update passes the state check.
        change("active", 0, 0);
        ug.a(new xg("lu_download") {
            @Override
            public void run() {
                long total = 0;
                long done = 0;
                try {
                    HttpURLConnection connection = TemplateLoader.open(url, null);
                    total = connection.getContentLengthLong();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            // A false result means the item was paused or restarted; returning
                            // closes both streams and leaves the partial file.
                            if (!change(current, "active", total, done)) {
                                return;
                            }
                        }
                    }
                    // Still guarded, so a pause that lands after the last chunk keeps the paused
                    // state instead of finished.
                    change(current, "finished", total, done);
                } catch (IOException e) {
                    // Covers connect and read errors and the non-200 answer that open turns into
                    // an IOException; the bytes counted so far are reported.
                    change(current, "failed", total, done);
                }
            }
        });
    }

    /** Moves a download on, unless it was paused or started again since. */
    private synchronized boolean change(int current, String next, long total, long done) {
        // Both checks are needed. Example: run 1 is paused and run 2 is started, so the state is
        // active again, yet run 1's next chunk is refused because 1 no longer equals run.
        if (current != run || !"active".equals(state)) {
            return false;
        }
        change(next, total, done);
        return true;
    }

    /** Sets the state and posts it to the host and the listener. */
    private synchronized void change(String next, long total, long done) {
        state = next;
        // Path and name are read now, under the lock, so the posted task does not see a later
        // bind's data.
        String fileName = file.getPath();
        String appName = data.optString("name");
        // Posting keeps host and listener calls on the main thread, in the order the states were
        // set, even when the worker calls in.
        ThreadHelper.getMainHandler().post(() -> {
            host.onEvent("download_status", new JSONObject(Collections.singletonMap("status", next)));
            if (listener == null) {
                return;
            }
            switch (next) {
                case "idle":
                    listener.onIdle();
                    break;
                case "active":
                    listener.onDownloadActive(total, done, fileName, appName);
                    break;
                case "paused":
                    listener.onDownloadPaused(total, done, fileName, appName);
                    break;
                case "finished":
                    listener.onDownloadFinished(total, fileName, appName);
                    break;
                case "failed":
                    listener.onDownloadFailed(total, done, fileName, appName);
                    break;
                // Among the states this class sets, only installed reaches this branch.
                default:
                    listener.onInstalled(fileName, appName);
            }
        });
    }
}
