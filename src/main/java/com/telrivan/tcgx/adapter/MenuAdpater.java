/*
 * A fixed three-row adapter for a ListView. Each row is a platform one-line text item filled from
 * a constant array, so the row count and texts never change.
 */
package com.telrivan.tcgx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The side menu's rows, in the order of MenuFragment's switch: feedback, about, log out.
 */
public class MenuAdpater extends BaseAdapter {
    private static final String[] ITEMS = {"意见反馈", "关于我们", "退出登录"};
    private LayoutInflater inflater;

    public MenuAdpater(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return ITEMS.length;
    }

    @Override
    public Object getItem(int position) {
        return ITEMS[position];
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, 0 to 2, which the menu's click handling can switch on.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The root of simple_list_item_1 is a TextView, so the cast below works for both new
            // and recycled views.
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(ITEMS[position]);
        return convertView;
    }
}
