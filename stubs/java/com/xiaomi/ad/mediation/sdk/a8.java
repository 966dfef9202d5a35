// Stand-in for the component library's template inflater: builds components from JSON nodes.
package com.xiaomi.ad.mediation.sdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

public class a8 {
    private final Context context;
    private m7<View> root;
    private s8 tapListener;
    private f8 eventListener;

    public a8(Context context) {
        this.context = context;
    }

    /** Builds the tree of a template node, or returns null when it can't. */
    public m7<View> b(JSONObject node) {
        root = build(node, null);
        return root;
    }

    /** Binds data to the last built tree. */
    public void a(JSONObject data) {
        if (root != null) {
            root.bind(data);
        }
    }

    public void a(s8 listener) {
        tapListener = listener;
    }

    public void a(f8 listener) {
        eventListener = listener;
    }

    @SuppressWarnings("unchecked")
    m7<View> build(JSONObject node, m7<View> parent) {
        try {
            String type = node.getString("type");
            m7<View> component;
            if ("Layout".equals(type)) {
                LinearLayout layout = new LinearLayout(context);
                layout.setOrientation(LinearLayout.VERTICAL);
                component = new m7<>(layout);
            } else if ("Text".equals(type)) {
                component = new m7<>(new TextView(context));
            } else if ("Button".equals(type)) {
                component = new m7<>(new Button(context));
            } else if ("Image".equals(type)) {
                component = new p7(context);
            } else if ("Progress".equals(type)) {
                component = new u7(context);
            } else if ("List".equals(type)) {
                component = new y8(context, this);
            } else {
                component = (m7<View>) Class.forName(type).getConstructor(Context.class).newInstance(context);
            }
            component.init(node, parent);
            JSONArray children = node.optJSONArray("children");
            for (int i = 0; children != null && i < children.length(); i++) {
                m7<View> child = build(children.getJSONObject(i), component);
                if (child == null) {
                    return null;
                }
                component.children.add(child);
                ((ViewGroup) component.v()).addView(child.v(), new LinearLayout.LayoutParams(child.j(), child.m()));
            }
            if (node.has("onTap")) {
                boolean event = "event".equals(node.optString("onTap"));
                component.v().setOnClickListener(v -> {
                    if (event && eventListener != null) {
                        eventListener.lb(new e8(component), null, null);
                    } else if (!event && tapListener != null) {
                        tapListener.lb(component);
                    }
                });
            }
            return component;
        } catch (Exception e) {
            return null;
        }
    }
}
