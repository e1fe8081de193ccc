/*
 * Renders CashCoupon items as coupon cards, each with a position-cycled background colour, amount,
 * validity text, code, a shop-only label, a "new" badge and a status text chosen by the coupon's
 * zt value. The badge compares the coupon's input time with the last coupon-page-enter time, read
 * from PreferenceUtil on every bind. The isSelected flag given at construction suppresses the "use
 * now" prompt on usable coupons. Binding also writes back to the model, because getView calls
 * setExpire on usable-state coupons, so the expire flag is set only once a row has been drawn.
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

import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.ralsatix.dyd.applicationclass.CashCoupon;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.util.PriceUtil;

import java.text.SimpleDateFormat;
import java.util.List;

public class CashCouponAdapter extends BaseAdapter {

	private Context mContext;
	private List<CashCoupon> mCashCoupons;
	/**
	 * Reloaded from preferences inside each getView, so it follows the latest stored value, not
	 * the value at construction.
	 */
	private long mLastPageEnterInTime;
	/**
	 * Adapter-wide mode flag, separate from each coupon's own isSelected; when true, usable
	 * coupons show blank status text.
	 */
	private boolean isSelected;

	public CashCouponAdapter(Context context, List<CashCoupon> cashCoupons, boolean isSelected) {
		mContext = context;
		mCashCoupons = cashCoupons;
		this.isSelected = isSelected;
	}

	@Override
	public int getCount() {
		return mCashCoupons.size();
	}

	@Override
	public CashCoupon getItem(int position) {
		return mCashCoupons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_coupon_cash_coupon, parent, false);
			ViewHolder holder = new ViewHolder();
			// The tag is set before the lookups, which still works because the same holder object
			// is filled in afterwards.
			convertView.setTag(holder);

			holder.mmllCashCoupon = (LinearLayout) convertView.findViewById(R.id.ll_item_cash_coupon);
			holder.mmTvCashCouponEffectiveDate = (TextView) convertView.findViewById(R.id.tv_item_cash_coupon_effective_date);
			holder.mmTvCashCouponNo = (TextView) convertView.findViewById(R.id.tv_item_cash_coupon_no);
			holder.mmTvCashCouponAmount = (TextView) convertView.findViewById(R.id.tv_item_cash_coupon_amount);
			holder.mmIvCashCouponUseYn = (ImageView) convertView.findViewById(R.id.iv_item_cash_coupon_use_yn);
			holder.mmTvCashCouponExpireYn = (TextView) convertView.findViewById(R.id.tv_item_cash_coupon_expire_yn);
			holder.mmIvNewTitle = (ImageView) convertView.findViewById(R.id.iv_new_coupon);
			holder.mmIvEmpty = (ImageView) convertView.findViewById(R.id.iv_item_cash_coupon_empty);
			holder.mmTvShopCoupon = (TextView) convertView.findViewById(R.id.tv_coupon_for_certain_shop);
			holder.mmViewHolder = convertView.findViewById(R.id.v_coupon_not_certain_shop);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();

		// Example: positions 0, 3 and 6 get cp_coupon_01, positions 1 and 4 get cp_coupon_02, and
		// position 2 gets cp_coupon_03. It is set on every bind so a recycled row drops its old
		// colour, and the used and disabled branches below override it with cp_coupon_04.
		switch (position % 3) {
		case 0:
			holder.mmllCashCoupon.setBackgroundColor(mContext.getResources().getColor(R.color.cp_coupon_01));
			break;
		case 1:
			holder.mmllCashCoupon.setBackgroundColor(mContext.getResources().getColor(R.color.cp_coupon_02));
			break;
		case 2:
			holder.mmllCashCoupon.setBackgroundColor(mContext.getResources().getColor(R.color.cp_coupon_03));
			break;
		}

		CashCoupon mCashCoupon = getItem(position);
		holder.mmTvCashCouponAmount.setText(convertView.getResources().getString(R.string.ocp_pay_amount, PriceUtil.formatPrice(mCashCoupon.getAmount())));
		// Type "1" shows the qyje apply amount followed by the expiry date, and any other type,
		// including null, shows the no-restriction text with the expiry date.
		if ("1".equals(mCashCoupon.getType())) {
			holder.mmTvCashCouponEffectiveDate.setText(convertView.getResources().getString(R.string.cash_coupon_apply_amount, mCashCoupon.getQyje()) + "  "
					+ convertView.getResources().getString(R.string.cp_coupon_expired_date, mCashCoupon.getValidToDate()));
		} else {
			holder.mmTvCashCouponEffectiveDate.setText(convertView.getResources().getString(R.string.coupon_no_restrict, mCashCoupon.getValidToDate()));
		}
		holder.mmTvCashCouponNo.setText(mCashCoupon.getCashCouponCode());
		// Both branches set both views, so a recycled row never keeps the previous coupon's shop
		// label or placeholder visibility.
		if (!StringUtil.isNullorBlank(mCashCoupon.getShopId())) {
			holder.mmTvShopCoupon.setText(R.string.coupon_for_certain_shop);
			holder.mmTvShopCoupon.setVisibility(View.VISIBLE);
			holder.mmViewHolder.setVisibility(View.GONE);
		} else {
			holder.mmTvShopCoupon.setText("");
			holder.mmTvShopCoupon.setVisibility(View.GONE);
			holder.mmViewHolder.setVisibility(View.VISIBLE);
		}
		
		// If the entry time is missing, this stays 0. The
		// new badge then stays hidden whenever the stored page-enter time is zero or more.
		long rlsj = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			rlsj = mCashCoupon.getInputTime();
		} catch (Exception e) {
			e.printStackTrace();
		}

		mLastPageEnterInTime = PreferenceUtil.getLastCouponPageEnterIn();
		// Example: an input time of 1500 against a stored 1000 shows the badge, while equal values
		// hide it. Only an enabled usable coupon keeps this result, because every other status
		// branch hides the badge again.
		if (rlsj > mLastPageEnterInTime) {
			holder.mmIvNewTitle.setVisibility(View.VISIBLE);
		} else {
			holder.mmIvNewTitle.setVisibility(View.GONE);
		}

		switch (mCashCoupon.getZt()) {
		case 0:// 可用
			// A usable coupon counts only when enabled is 1. Otherwise it is marked expired on
			// the model itself and drawn in cp_coupon_04.
			if (mCashCoupon.isEnabled()) {
				// Cleared first so a recycled row cannot keep the previous coupon's status text
				// when isSelected is true.
				holder.mmTvCashCouponExpireYn.setText("");
				if (!isSelected) {
					holder.mmTvCashCouponExpireYn.setText(mContext.getString(R.string.cash_coupon_use_now));
					
				}
				mCashCoupon.setExpire(false);
				// The empty marker shows by default and gives way to the check mark only when this
				// coupon is selected.
				holder.mmIvEmpty.setVisibility(View.VISIBLE);
				if (mCashCoupon.isSelected()) {// 选中
					holder.mmIvCashCouponUseYn.setSelected(true);
					holder.mmIvEmpty.setVisibility(View.GONE);
					holder.mmIvCashCouponUseYn.setVisibility(View.VISIBLE);
				} else {
					holder.mmIvCashCouponUseYn.setVisibility(View.GONE);
				}
			} else {
				mCashCoupon.setExpire(true);
				holder.mmIvCashCouponUseYn.setVisibility(View.GONE);
				holder.mmTvCashCouponExpireYn.setText(mContext.getString(R.string.cash_coupon_expire));
				holder.mmllCashCoupon.setBackgroundColor(mContext.getResources().getColor(R.color.cp_coupon_04));
				holder.mmIvEmpty.setVisibility(View.VISIBLE);
				holder.mmIvNewTitle.setVisibility(View.GONE);
			}
			break;
		case 1:// 已使用
			holder.mmTvCashCouponExpireYn.setText(mContext.getString(R.string.cash_coupon_usred));
			holder.mmIvCashCouponUseYn.setVisibility(View.GONE);
			holder.mmIvEmpty.setVisibility(View.VISIBLE);
			holder.mmIvNewTitle.setVisibility(View.GONE);
			// Used coupons take cp_coupon_04, while locked and unknown states keep the position
			// colour set above.
			holder.mmllCashCoupon.setBackgroundColor(mContext.getResources().getColor(R.color.cp_coupon_04));
			break;
		case 2:// 锁定
			holder.mmTvCashCouponExpireYn.setText(mContext.getString(R.string.cash_coupon_lock));
			holder.mmIvEmpty.setVisibility(View.VISIBLE);
			holder.mmIvNewTitle.setVisibility(View.GONE);
			holder.mmIvCashCouponUseYn.setVisibility(View.GONE);
			break;
		// Any zt value other than 0, 1 or 2 gets the default text, with the badge and check mark
		// hidden.
		default:
			holder.mmTvCashCouponExpireYn.setText(mContext.getString(R.string.cash_coupon_default));
			holder.mmIvEmpty.setVisibility(View.VISIBLE);
			holder.mmIvNewTitle.setVisibility(View.GONE);
			holder.mmIvCashCouponUseYn.setVisibility(View.GONE);
			break;
		}
		return convertView;
	}

	private static class ViewHolder {
		public ImageView mmIvNewTitle;
		public TextView mmTvCashCouponEffectiveDate;
		public TextView mmTvCashCouponNo;
		public TextView mmTvCashCouponAmount;
		public ImageView mmIvCashCouponUseYn;
		public TextView mmTvCashCouponExpireYn;
		public LinearLayout mmllCashCoupon;
		public ImageView mmIvEmpty;
		public TextView mmTvShopCoupon;
		public View mmViewHolder;
	}
}
