/*
 * Binds a list of ShopGoods to cart-detail rows that show a picture, name, price and selected
 * amount with unit, plus add and minus buttons. Rows are recycled through a ViewHolder kept in the
 * view's tag, and every getView call rebinds the image, texts and click listeners for the current
 * item. Button taps log a statistics event and pass the item to the listener set through
 * setAmountChangedListener. The adapter never changes counts itself, so a new amount only appears
 * after the list is updated and the adapter redrawn.
 */
package com.ralsatix.dyd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytetor.personal.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralsatix.dyd.applicationclass.ShopGoods;
import com.ralsatix.dyd.util.StatisticsUtil;

import java.util.List;

public class CartDetailAdapter extends BaseAdapter {
	private Context mContext;

	/**
	 * Held by reference, so the caller's edits to this list show up the next time the adapter is
	 * redrawn.
	 */
	private List<ShopGoods> mData;

	private final DisplayImageOptions options;

	public CartDetailAdapter(Context context, List<ShopGoods> data) {
		this.mContext = context;
		this.mData = data;
		// The placeholder shows while loading and for an empty URI, and resetting before loading
		// stops a recycled row from briefly showing the previous item's picture.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_shop_hot_goods).showImageForEmptyUri(R.drawable.default_shop_hot_goods)
				.resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).build();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public ShopGoods getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id follows object identity rather than position, so it stays with an item when the
		// list is reordered, though identity hash codes are not guaranteed unique.
		return System.identityHashCode(getItem(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflation and view lookups happen only for new rows, while recycled rows take their
		// holder back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shop_goods_cart_detail, parent, false);
			ViewHolder holder = new ViewHolder();
			holder.mmIvPic = (ImageView) convertView.findViewById(R.id.iv_item_shop_cart_goods_pic);
			holder.mmName = (TextView) convertView.findViewById(R.id.tv_item_shop_cart_goods_name);
			holder.mmPrice = (TextView) convertView.findViewById(R.id.tv_item_shop_cart_price);
			holder.mmAmount = (TextView) convertView.findViewById(R.id.tv_item_shop_cart_amount);
			holder.mmIbAdd = (ImageButton) convertView.findViewById(R.id.ib_item_shop_cart_add);
			holder.mmIbSub = (ImageButton) convertView.findViewById(R.id.ib_item_shop_cart_minus);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();

		// Final so the anonymous listeners capture it, and the listeners are replaced on each bind
		// so a recycled row's buttons act on the current item.
		final ShopGoods item = getItem(position);
		ImageLoader.getInstance().displayImage(item.getSptp(), holder.mmIvPic, options);
		holder.mmName.setText(item.getSpmc());
		holder.mmPrice.setText(String.valueOf(item.getLsj()));
		// The format string takes the selected count first and then the unit.
		holder.mmAmount.setText(mContext.getString(R.string.fmt_shop_cart_select_amount, item.getSelectedCount(), item.getJldw()));

		holder.mmIbAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StatisticsUtil.onEvent(mContext, R.string.dyd_event_shop_cart_plus);
				if (mNewAmountChangedListener != null) {
					mNewAmountChangedListener.onAddAmountChanged(item);
				}
			}
		});

		holder.mmIbSub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StatisticsUtil.onEvent(mContext, R.string.dyd_event_shop_cart_minus);
				if (mNewAmountChangedListener != null) {
					// Passes the count as it stands at tap time, read from the item rather than
					// from the text shown.
					mNewAmountChangedListener.onSubAmountChanged(item, item.getSelectedCount());
				}
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		ImageView mmIvPic;
		TextView mmName;
		TextView mmPrice;
		TextView mmAmount;
		ImageButton mmIbAdd;
		ImageButton mmIbSub;
	}

	/**
	 * Null until set, and while null the buttons only log their events.
	 */
	private OnCartGoodsAmountChangeListener mNewAmountChangedListener;

	public void setAmountChangedListener(OnCartGoodsAmountChangeListener amountChangedListener) {
		mNewAmountChangedListener = amountChangedListener;
	}
}
