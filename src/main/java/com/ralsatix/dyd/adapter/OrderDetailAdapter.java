/*
 * Shows the goods of one order with image, name, price, original price, quantity text and flag
 * badges, recycling rows through a ViewHolder kept in the view tag. The order state passed to
 * setOrderState decides whether each row shows an after-sale or return button and what it says.
 * The state starts at 0, which keeps that button hidden. Taps on the button area go to the
 * listener registered with setOrderDetailItemOnClickListener, together with the row's goods.
 */
package com.ralsatix.dyd.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytetor.personal.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralsatix.dyd.net.response.GoodsResponse;
import com.ralsatix.dyd.util.PriceUtil;
import com.ralsatix.dyd.util.PublicUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailAdapter extends BaseAdapter {
	private static final String TAG = OrderDetailAdapter.class.getSimpleName();
	private List<GoodsResponse> mGoodsList = new ArrayList<GoodsResponse>();
	private Context mContext;
	/**
	 * Loading and empty-URI placeholders share one drawable, and images are cached in memory and
	 * on disk.
	 */
	private final DisplayImageOptions options;
	private int mOrderState;

	private OrderDetailItemOnClickListener listener;

	public interface OrderDetailItemOnClickListener {
		public void onOrderDetailItemClick(GoodsResponse good,
				OrderDetailItemOnClickAction action);
	}

	public void setOrderDetailItemOnClickListener(
			OrderDetailItemOnClickListener listener) {
		this.listener = listener;
	}

	public enum OrderDetailItemOnClickAction {
		/**
		 * 申请退换货
		 */
		APPLICATION_RETURN,
		/**
		 * 查看进度
		 */
		LOOK_SCHEDULE;

	}

	/**
	 * Holds the caller's list by reference; the image options are built once and shared by every
	 * row.
	 */
	public OrderDetailAdapter(Context context, List<GoodsResponse> data) {
		this.mContext = context;
		this.mGoodsList = data;

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_shop_hot_goods)
				.showImageForEmptyUri(R.drawable.default_shop_hot_goods)
				.resetViewBeforeLoading(true).cacheInMemory(true)
				.cacheOnDisk(true).build();
	}

	@Override
	public int getCount() {
		return mGoodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return mGoodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_detail_goods_list, parent,false);
			ViewHolder holder = new ViewHolder();
			convertView.setTag(holder);
			holder.mIvGoodsImage = (ImageView) convertView.findViewById(R.id.iv_goods_image);
			holder.mTvGoodsName = (TextView) convertView.findViewById(R.id.tv_goods_name);
			holder.mIvPromotionGood = (ImageView) convertView.findViewById(R.id.iv_promotion_good);
			holder.mIvDirectSellGood = (ImageView) convertView.findViewById(R.id.iv_direct_sell_good);
			holder.mTvGoodsPrice = (TextView) convertView.findViewById(R.id.tv_goods_price);
			holder.mTvGoodsOriginalPrice = (TextView) convertView.findViewById(R.id.tv_goods_original_price);
			holder.mVwHorizontalLine = convertView.findViewById(R.id.vw_horizontal_line);
			holder.mTvGoodsQuantity = (TextView) convertView.findViewById(R.id.tv_goods_quantity);
			holder.mTvGoodsPiece = (TextView) convertView.findViewById(R.id.tv_goods_piece);
			holder.mIvRecommendGoods = (ImageView) convertView.findViewById(R.id.iv_recommend_good);
			holder.mTvApplicationReturn = (TextView) convertView.findViewById(R.id.tv_goods_detail_application_return);
			holder.mRlApplicationReturn = (RelativeLayout) convertView.findViewById(R.id.rlt_goods_detail_application_return);
		}

		final ViewHolder holder = (ViewHolder) convertView.getTag();
		final GoodsResponse goods = (GoodsResponse) getItem(position);
		// Loads into the row's ImageView with the shared options, showing the placeholder while
		// loading.
		ImageLoader.getInstance().displayImage(goods.getSptp(),
				holder.mIvGoodsImage, options);
		holder.mTvGoodsName.setText(PublicUtil.formatText(goods.getSpmc()));
		holder.mTvGoodsPrice.setText(convertView.getResources().getString(R.string.odp_goods_price,PriceUtil.formatPrice(goods.getLsj())));
		// Original price is shown struck through only when above 0; the other paint flags stay.
		if (goods.getYlsj() > 0) {
			holder.mTvGoodsOriginalPrice.getPaint().setFlags(holder.mTvGoodsOriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中间横线
			holder.mTvGoodsOriginalPrice.setVisibility(View.VISIBLE);
			holder.mTvGoodsOriginalPrice.setText(convertView.getResources().getString(R.string.odp_goods_price,PriceUtil.formatPrice(goods.getYlsj()))); // 原价
		} else {
			holder.mTvGoodsOriginalPrice.setVisibility(View.GONE);
		}
		holder.mTvGoodsQuantity.setText(goods.getGgxh());
		// A count above 1 shows X, the count and the unit, so a count of 3 gives "X3" followed by
		// the unit text, while a count of 1 or less shows nothing.
		if (goods.getSpsl() > 1) {
			StringBuilder sb=new StringBuilder();
			sb.append("X").append(goods.getSpsl()).append(goods.getJldw());
			holder.mTvGoodsPiece.setText(sb.toString());
		} else {
			holder.mTvGoodsPiece.setText("");
		}
		// Each badge shows only when its flag equals exactly 1, and any other value hides it.
		if(goods.getSftj() == 1){ //是否推荐
			holder.mIvPromotionGood.setVisibility(View.VISIBLE);
		} else {
			holder.mIvPromotionGood.setVisibility(View.GONE);
		}
		if(goods.getThsp() == 1){ //是否特惠商品
			holder.mIvRecommendGoods.setVisibility(View.VISIBLE);
		} else {
			holder.mIvRecommendGoods.setVisibility(View.GONE);
		}
		if(goods.getSfzg() == 1){ //是否直供
			holder.mIvDirectSellGood.setVisibility(View.VISIBLE);
		} else {
			holder.mIvDirectSellGood.setVisibility(View.GONE);
		}
		
		// The last row hides its separator line, and other rows show it again because rows are
		// recycled.
		if (position == getCount() - 1) {
			holder.mVwHorizontalLine.setVisibility(View.GONE);
		} else {
			holder.mVwHorizontalLine.setVisibility(View.VISIBLE);
		}
		
		
		// Hidden first on every bind so a recycled row does not keep a button left over from
		// earlier goods or an earlier state.
		holder.mTvApplicationReturn.setVisibility(View.GONE);
		// The button area is handled only for states of 100 or more, or exactly -100, so state 0
		// leaves it hidden.
		if(mOrderState >= 100 || mOrderState == -100){
			String text;
			// Above 200 the label is the goods' own state info, or the after-sale text when that
			// is empty. At -100 the state info is used as is, so an empty value leaves the button
			// hidden. From 100 to 200 an empty value falls back to the return-or-exchange text, so
			// state 150 with empty state info shows application_return_change.
			if(mOrderState > 200){
				if(TextUtils.isEmpty(goods.getStateinfo())){
					text = mContext.getString(R.string.apply_after_sale);
				} else {
					text = goods.getStateinfo();
				}
			} else if(mOrderState == -100){//已取消
				text = goods.getStateinfo();
			} else {
				if(TextUtils.isEmpty(goods.getStateinfo())){//未申请退货退货
					text = mContext.getString(R.string.application_return_change);
				} else {
					text = goods.getStateinfo();
				}
			}
			// Only a non-empty label makes the button visible, but the text is set either way.
			if (!TextUtils.isEmpty(text)) {
				holder.mTvApplicationReturn.setVisibility(View.VISIBLE);
			}
			holder.mTvApplicationReturn.setText(text);
			//申请退换货 或查看进度
			holder.mRlApplicationReturn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if (listener != null) {
						// Every tap reports APPLICATION_RETURN with this row's goods, whatever the
						// label says, and a null listener drops the tap.
						listener.onOrderDetailItemClick(goods, OrderDetailItemOnClickAction.APPLICATION_RETURN);
					}
				}
			});
			
		}

		return convertView;
	}

	/**
	 * 传递订单状态
	 * */
	public void setOrderState(int orderState) {
		// Read on each getView, so rows already shown change only after a refresh such as
		// notifyDataSetChanged.
		this.mOrderState = orderState;
	}

	private static class ViewHolder {

		public ImageView mIvGoodsImage;
		public TextView mTvGoodsName;
		public ImageView mIvPromotionGood;
		public ImageView mIvDirectSellGood;
		public TextView mTvGoodsPrice;
		public TextView mTvGoodsOriginalPrice;
		public View mVwHorizontalLine;
		public TextView mTvGoodsQuantity;
		public TextView mTvGoodsPiece;
		public ImageView mIvRecommendGoods;
		public TextView mTvApplicationReturn;
		public RelativeLayout mRlApplicationReturn;


	}
	

}
