/*
 * Lists shop names in single-line rows and draws a divider under every row except the last.
 * Inflated rows are reused when the list view passes one back.
 */
package com.ralsatix.dyd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cytetor.personal.R;
import com.ralsatix.dyd.applicationclass.HomeShopModel;

import java.util.List;

public class ShopListAdapter extends BaseAdapter {
    private List<HomeShopModel> mShopModels;
    private LayoutInflater mInflate;
    private Context mContext;

    public ShopListAdapter(Context context, List<HomeShopModel> shopModels) {
        mContext = context;
        mShopModels = shopModels;
        mInflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mShopModels.size();
    }

    @Override
    public HomeShopModel getItem(int position) {
        return mShopModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, which is enough for a list whose items are only shown by name.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflate.inflate(R.layout.item_select_goods_shop_list, parent, false);
        }

        TextView tvShopName = (TextView) convertView.findViewById(android.R.id.text1);
        tvShopName.setText(getItem(position).getShopName());

        // The divider is made visible first because a reused view may have been the last row and
        // still have it hidden. With five shops, only position 4 hides it.
        View line = convertView.findViewById(R.id.v_item_select_goods_shop_line);
        line.setVisibility(View.VISIBLE);

        if (position == mShopModels.size() - 1) {
            line.setVisibility(View.GONE);
        }

        return convertView;
    }

}
