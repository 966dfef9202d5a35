// Stand-in for the component library's list component: a ListView of items built from the template.
package com.xiaomi.ad.mediation.sdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class y8 extends m7<View> implements AbsListView.OnScrollListener {
    public interface b {
        void lb();

        void lb(int position, View view, z8 model);

        void lb(int lastVisible, int count);
    }

    private final a8 inflater;
    private final List<z8> models = new ArrayList<>();
    private final Map<z8, m7<View>> items = new HashMap<>();
    private b listener;
    private w8 activeListener;
    private m7<View> active;
    private int endCount = -1;
    private final ArrayAdapter<z8> adapter;
    y8(Context context, a8 inflater) {
        super(new ListView(context));
        this.inflater = inflater;
        ListView list = (ListView) v();
        adapter = new ArrayAdapter<z8>(context, 0, models) {
            @Override
            public int getItemViewType(int position) {
                return AdapterView.ITEM_VIEW_TYPE_IGNORE;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                m7<View> item = item(position);
                return item == null ? new View(parent.getContext()) : item.v();
            }
        };
        list.setAdapter(adapter);
        list.setOnScrollListener(this);
    }

    public void b(List<z8> models) {
        this.models.clear();
        a(models);
    }

    public void a(List<z8> models) {
        this.models.addAll(models);
        adapter.notifyDataSetChanged();
    }

    public void a(b listener) {
        this.listener = listener;
    }

    public void a(w8 listener) {
        activeListener = listener;
    }

    /** Builds an item once, from the item node whose key hashes to its view type. */
    private m7<View> item(int position) {
        z8 model = models.get(position);
        if (!items.containsKey(model)) {
            JSONObject nodes = node.optJSONObject("items");
            m7<View> tree = null;
            for (Iterator<String> keys = nodes.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (key.hashCode() == model.viewType) {
                    tree = inflater.build(nodes.optJSONObject(key), null);
                }
            }
            if (tree != null) {
                tree.v().setLayoutParams(new AbsListView.LayoutParams(tree.j(), tree.m()));
                tree.bind(model.b());
            }
            items.put(model, tree);
        }
        return items.get(model);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int first, int visible, int count) {
        if (visible <= 0) {
            return;
        }
        int last = first + visible - 1;
        if (listener != null) {
            for (int i = first; i <= last; i++) {
                listener.lb(i, view.getChildAt(i - first), models.get(i));
            }
            listener.lb(last, count);
        }
        m7<View> firstItem = item(first);
        if (activeListener != null && firstItem != active && firstItem != null) {
            if (active != null) {
                activeListener.gt(active);
            }
            active = firstItem;
            activeListener.lb(firstItem);
        }
        if (listener != null && last == count - 1 && count != endCount) {
            endCount = count;
            listener.lb();
        }
    }
}
