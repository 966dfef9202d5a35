/*
 * Fetches page and template JSON over HTTP. loadPage and loadTemplate build the request, hand the
 * fetch to ug.a and answer through their listener; get turns any network or parse error into null,
 * which becomes onFail. loadTemplate stores each fetched template in TemplateCache under its id
 * and version. open and request are the shared HTTP layer, also used for APK downloads and event
 * uploads.
 */
package com.bytedance.sdk.openadsdk.core.request;

import android.net.Uri;

import com.bytedance.sdk.openadsdk.core.ugeno.TemplateCache;
import com.bytedance.sdk.openadsdk.core.ugeno.lupage.PageConfig;
import com.bytedance.sdk.openadsdk.core.ugeno.model.PageData;
import com.bytedance.sdk.openadsdk.core.ugeno.model.TemplateModel;
import com.xiaomi.ad.mediation.sdk.ug;
import com.xiaomi.ad.mediation.sdk.xg;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.json.JSONObject;

public class TemplateLoader {
    public interface TemplateLoadListener {
        void onFail();

        void onSuccess(PageData pageData);
    }

    public interface TemplateInfoListener {
        void onFail();

        void onSuccess(JSONObject templateInfo);
    }

    public static void loadPage(PageConfig config, String token, TemplateLoadListener listener) {
        // Token and offset are added as query parameters, so a config at offset 4 with token 4
        // adds token=4&offset=4 to its url.
        String url = Uri.parse(config.getUrl()).buildUpon().appendQueryParameter("token", token)
                .appendQueryParameter("offset", String.valueOf(config.getOffset())).build().toString();
        ug.a(new xg("lu_page_load") {
            @Override
            public void run() {
                JSONObject page = get(url);
                if (page == null) {
                    listener.onFail();
                } else {
                    listener.onSuccess(new PageData(page));
                }
            }
        });
    }

    public static void loadTemplate(TemplateModel model, TemplateInfoListener listener) {
        ug.a(new xg("lu_template_load") {
            @Override
            public void run() {
                JSONObject template = get(model.getUrl());
                if (template == null) {
                    listener.onFail();
                } else {
                    // The cache write comes before onSuccess, so the template is already in
                    // TemplateCache when the listener runs.
                    TemplateCache.getInstance().put(model.getId(), model.getVersion(), template);
                    listener.onSuccess(template);
                }
            }
        });
    }

    private static JSONObject get(String url) {
        try {
            // A body that is not a JSON object fails to parse and yields null, the same as a
            // network error.
            return new JSONObject(request(url, null));
        } catch (Exception e) {
            return null;
        }
    }

    /** Opens the url, POSTing body when it is not null; any answer but 200 throws. */
    public static HttpURLConnection open(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Both limits are ten seconds, so a server that accepts but never answers ends in an
        // IOException after a read timeout.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        // setDoOutput makes HttpURLConnection send a POST; without a body the request stays a GET.
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // getResponseCode sends the request; any code but 200, other 2xx codes included, becomes
        // an IOException.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
        }
        return connection;
    }

    public static String request(String url, String body) throws IOException {
        try (Scanner scanner = new Scanner(open(url, body).getInputStream(), "UTF-8")) {
            // The \A delimiter makes the whole stream a single token; a stream with no bytes
            // returns an empty string.
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        }
    }
}
