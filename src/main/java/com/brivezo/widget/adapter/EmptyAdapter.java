/*
 * A list adapter with no items, so the list draws only what is attached outside the adapter.
 */
package com.brivezo.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 没有条目的adapter，用于只显示header的列表
 */
public class EmptyAdapter extends BaseAdapter {

    public EmptyAdapter(Context context) {
    }

    @Override
    public int getCount() {
        // With a count of 0 the list never calls getItem or getView.
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }
}
