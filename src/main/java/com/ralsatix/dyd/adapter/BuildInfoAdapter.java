/*
 * Shows a list of strings as rows of the platform's single-line list layout, one string per row in
 * list order.
 */
package com.ralsatix.dyd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the build info screen: one line of text each.
 */
public class BuildInfoAdapter extends BaseAdapter {

    private final Context mContext;

    private final List<String> mInfoList;

    public BuildInfoAdapter(Context context, List<String> infoList) {
        mContext = context;
        mInfoList = infoList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows nothing instead of failing; getItem has
        // no null check and relies on being asked only for positions below this count.
        return mInfoList == null ? 0 : mInfoList.size();
    }

    @Override
    public String getItem(int position) {
        return mInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused as it is, and only its text is replaced below; attachToRoot
            // is false so the list, not this call, adds the row to the parent.
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position));
        return convertView;
    }
}
