package com.bytedance.sdk.openadsdk.core.ugeno.lupage;

import android.widget.ListView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.core.model.AdMaterial;
import com.bytedance.sdk.openadsdk.core.stats.RenderMonitor;

import org.junit.Test;

/** Loads the first page from the ad server stand-in and prints the titles of the items shown. */
public class LuPageExample extends LuPageTestBase {
    @Test
    public void showFirstPage() throws Exception {
        AdMaterial ad = ad("{\"lu_ea\":2}");
        LuPageInflater inflater = new LuPageInflater(activity, container, template(), new RenderMonitor(ad), ad);
        inflater.loadPage(null);
        idleUntil(() -> container.getChildCount() > 0 && ((ListView) container.getChildAt(0)).getChildCount() > 0);
        ListView list = (ListView) container.getChildAt(0);
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("shown: " + ((TextView) list.getChildAt(i).findViewWithTag("title")).getText());
        }
    }
}
