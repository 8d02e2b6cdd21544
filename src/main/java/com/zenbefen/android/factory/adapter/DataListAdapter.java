package com.zenbefen.android.factory.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over items, one row per item unless a subclass counts its rows otherwise.
 * Subclasses bind the rows in getView.
 */
public abstract class DataListAdapter extends BaseAdapter {

    protected List items = new ArrayList();

    /** Adds a page of items after those already held. A page that failed to parse (null) adds none. */
    public void appendData(ArrayList data) {
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    public List getItems() {
        return items;
    }

    /** The number of items held, whatever number of rows they make. */
    public int getSize() {
        return items.size();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
