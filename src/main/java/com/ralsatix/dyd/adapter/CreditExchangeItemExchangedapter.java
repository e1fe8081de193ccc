/*
 * Lists exchangeable items in rows whose views are inflated once and reused through a ViewHolder
 * tag. Each row is bound to the launcher icon and to blank name and amount text, so no field of
 * the ItemsExchange objects appears on screen.
 */
package com.ralsatix.dyd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytetor.personal.R;
import com.ralsatix.dyd.applicationclass.CashCoupon;
import com.ralsatix.dyd.applicationclass.ItemsExchange;

import java.util.ArrayList;
import java.util.List;

public class CreditExchangeItemExchangedapter extends BaseAdapter {

	private List<ItemsExchange> mItemsExchanges = new ArrayList<ItemsExchange>();
	private Context mContext;

	public CreditExchangeItemExchangedapter(Context context, List<CashCoupon> coupons) {
		this.mContext = context;
		// The list is filled with 50 default ItemsExchange objects, so getCount always returns 50.
		for (int i = 0; i < 50; i++) {
			mItemsExchanges.add(new ItemsExchange());
		}
	}

	@Override
	public int getCount() {
		return mItemsExchanges.size();
	}

	@Override
	public Object getItem(int position) {
		return mItemsExchanges.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			ViewHolder holder;
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_credit_exchange_items_exchange_list, parent, false);
			holder = new ViewHolder();
			// Setting the tag before the child lookups works because it stores the same holder
			// object that is filled in right after.
			convertView.setTag(holder);
			holder.mmItemExchangePicture = (ImageView) convertView.findViewById(R.id.iv_item_items_exchange_picture);
			holder.mmItemName = (TextView) convertView.findViewById(R.id.tv_item_items_name);
			holder.mmItemAmount = (TextView) convertView.findViewById(R.id.tv_item_item_amount);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// Every position binds the same placeholder icon and single-space texts, which also
		// overwrites whatever a recycled row showed before.
		holder.mmItemExchangePicture.setImageResource(R.drawable.ic_launcher);
		holder.mmItemName.setText(" ");
		holder.mmItemAmount.setText(" ");
		return convertView;
	}

	private static class ViewHolder {
		public ImageView mmItemExchangePicture;
		public TextView mmItemName;
		public TextView mmItemAmount;

	}

}
