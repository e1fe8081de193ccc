/*
 * Lists shops by name, marking checked shops with an icon and drawing a divider under every row
 * except the last. The adapter reads the caller's list directly, inflates a row only when no
 * recycled view is given, and caches its child views in a ViewHolder tag.
 */
package com.ralsatix.dyd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytetor.personal.R;
import com.ralsatix.dyd.applicationclass.ShopInfoResponse;

import java.util.List;

public class SelectShopAdapter extends BaseAdapter {

    private Context mContext;
    private List<ShopInfoResponse> mData;

    public SelectShopAdapter(Context context, List<ShopInfoResponse> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public ShopInfoResponse getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shop_name, parent, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.mmLltItemGroup = (LinearLayout) convertView.findViewById(R.id.llt_shop_item);
            viewHolder.mmShopName = (TextView) convertView.findViewById(R.id.tv_shop_name);
            viewHolder.mmIsChecked = (ImageView) convertView.findViewById(R.id.iv_selected_flag);
            viewHolder.mmDividerLine = convertView.findViewById(R.id.view_shop_name_line);
            convertView.setTag(viewHolder);
        }

        ViewHolder viewHolder = (ViewHolder)convertView.getTag();
        ShopInfoResponse shopInfoResponse = getItem(position);

        viewHolder.mmShopName.setText(shopInfoResponse.getShmc());

        // Both branches run on every bind, so a recycled row does not keep the check icon of the
        // shop it showed before.
        if (shopInfoResponse.isChecked()) {
            viewHolder.mmIsChecked.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mmIsChecked.setVisibility(View.GONE);
        }

        // With 4 shops only position 3 hides the divider; the else branch restores it on recycled
        // rows.
        if (position == getCount() - 1) {
            viewHolder.mmDividerLine.setVisibility(View.GONE);
        } else {
            viewHolder.mmDividerLine.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    private static class ViewHolder {
        LinearLayout mmLltItemGroup;
        TextView mmShopName;
        ImageView mmIsChecked;
        View mmDividerLine;
    }
}
