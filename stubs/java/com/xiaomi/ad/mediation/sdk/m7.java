// Stand-in for the component library's template component: a view built from one template node.
package com.xiaomi.ad.mediation.sdk;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class m7<T extends View> {
    private final T view;
    JSONObject node = new JSONObject();
    m7<View> parent;
    final List<m7<View>> children = new ArrayList<>();
    private final Map<String, String> attributes = new HashMap<>();
    private JSONObject data;

    public m7(T view) {
        this.view = view;
    }

    void init(JSONObject node, m7<View> parent) {
        this.node = node;
        this.parent = parent;
        view.setTag(b());
        for (String key : new String[] {"text", "src"}) {
            if (node.has(key)) {
                attributes.put(key, node.optString(key));
            }
        }
    }

    void bind(JSONObject data) {
        this.data = data;
        for (m7<View> child : children) {
            child.bind(data);
        }
        gt();
    }

    public T v() {
        return view;
    }

    public int j() {
        return node.optInt("width", -1);
    }

    public int m() {
        return node.optInt("height", -2);
    }

    public String b() {
        return node.optString("id");
    }

    public String it() {
        return b();
    }

    public m7<View> bm() {
        return parent;
    }

    public JSONObject wy() {
        return data;
    }

    @SuppressWarnings("unchecked")
    public m7<View> gt(String id) {
        if (id.equals(b())) {
            return (m7<View>) this;
        }
        for (m7<View> child : children) {
            m7<View> found = child.gt(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public void lb(String key, String value) {
        attributes.put(key, value);
    }

    /** Applies every attribute to the view, a "${k}" value taking k of the bound data. */
    public void gt() {
        for (Map.Entry<String, String> entry : attributes.entrySet()) {
            String value = entry.getValue();
            if (value != null && value.startsWith("${") && value.endsWith("}")) {
                value = data == null ? "" : data.optString(value.substring(2, value.length() - 1));
            }
            apply(entry.getKey(), value);
        }
    }

    protected void apply(String key, String value) {
        if ("text".equals(key) && view instanceof TextView) {
            ((TextView) view).setText(value);
        }
    }
}
