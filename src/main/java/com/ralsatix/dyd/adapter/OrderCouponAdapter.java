/*
 * Lists the coupons offered on an order page, one row per CouponResponse, showing number, expiry
 * date, deductible amount and a check mark. Rows are recycled through a ViewHolder kept in the
 * view tag. The check mark only mirrors each coupon's own checked flag, so a change of selection
 * appears once the coupons are updated and the list is refreshed.
 */
package com.ralsatix.dyd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.cytetor.personal.R;
import com.ralsatix.dyd.net.response.CouponResponse;
import com.ralsatix.dyd.util.PriceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单页面的优惠券列表
 * */
public class OrderCouponAdapter extends BaseAdapter {

	private Context mContext;

	private List<CouponResponse> mCashCoupons = new ArrayList<CouponResponse>();

	public OrderCouponAdapter(Context context, List<CouponResponse> data) {
		this.mContext = context;
		// Holds the caller's list by reference, replacing the empty default list.
		this.mCashCoupons = data;
	}

	@Override
	public int getCount() {
		return mCashCoupons.size();
	}

	@Override
	public Object getItem(int position) {
		return mCashCoupons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder is created and its views looked up only when a row is inflated; recycled rows
		// reuse the holder stored in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_coupon_list_for_order,
							parent, false);
			ViewHolder holder = new ViewHolder();
			convertView.setTag(holder);
			holder.couponNo = (TextView) convertView
					.findViewById(R.id.tv_coupon_number);
			holder.couponDate = (TextView) convertView
					.findViewById(R.id.tv_coupon_expire_date);
			holder.couponAmount = (TextView) convertView
					.findViewById(R.id.tv_coupon_amount);
			holder.dividerLine = convertView
					.findViewById(R.id.divider_line_view);
			holder.checkedText = (CheckedTextView) convertView
					.findViewById(R.id.ct_coupon_selected);
		}

		final ViewHolder holder = (ViewHolder) convertView.getTag();
		// The last row hides its divider, and every other row sets it visible again because a
		// recycled row may have hidden it.
		if (position == getCount() - 1) {
			holder.dividerLine.setVisibility(View.GONE);
		} else {
			holder.dividerLine.setVisibility(View.VISIBLE);
		}

		CouponResponse coupon = mCashCoupons.get(position);
		holder.couponNo.setText(coupon.getYhqbh());
		// The amount is formatted by PriceUtil and placed into the ocp_pay_amount format string.
		holder.couponAmount.setText(convertView.getResources().getString(
				R.string.ocp_pay_amount,
				PriceUtil.formatPrice(coupon.getJe())));
		holder.couponDate.setText(coupon.getYxjssj());
		holder.checkedText.setChecked(coupon.isChecked());

		return convertView;
	}

	private static class ViewHolder {
		public TextView couponNo;// 优惠券编号
		public TextView couponDate;// 过期时间
		public TextView couponAmount;// 可抵金额
		public CheckedTextView checkedText;// 选择
		public View dividerLine;
	}

}
