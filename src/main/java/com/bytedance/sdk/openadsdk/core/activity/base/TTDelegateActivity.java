/*
 * Starts and hosts an in-app browser. showWebPage packs the url and title into intent extras, and
 * onCreate reads them back to set the title and load the url into a WebView that fills the screen.
 */
package com.bytedance.sdk.openadsdk.core.activity.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

/** Shows a web page under an action bar that carries its title. */
public class TTDelegateActivity extends Activity {
    public static void showWebPage(Context context, String url, String title, int type) {
        Intent intent = new Intent(context, TTDelegateActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        // The flag lets callers start it from a context that is not an Activity, which Android
        // otherwise refuses.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
