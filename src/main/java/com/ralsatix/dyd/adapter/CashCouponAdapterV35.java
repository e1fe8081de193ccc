/*
 * Fills coupon list rows. Each row's background and logo follow a red, yellow, blue cycle by
 * position, or use the invalid artwork when the coupon's enable value is 0. The row then shows the
 * amount, title, activity detail, remaining and valid dates, status name, a selection tick and a
 * new label. The new label appears when the coupon reports being created after
 * mLastPageEnterInTime, which the constructor sets and setLastPageEnterInTime replaces. Title
 * margins depend on whether detail text is shown and are applied later through view.post, and rows
 * are recycled with a ViewHolder kept in each view's tag.
 */
package com.ralsatix.dyd.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.ralsatix.dyd.applicationclass.CashCoupon;
import com.ralsatix.dyd.util.PriceUtil;

import java.util.List;

/**
 * @desc 代金券
 */
public class CashCouponAdapterV35 extends BaseAdapter {

	private Context mContext;
	private List<CashCoupon> mCashCoupons;
	/**
	 * Reference time for the new label: each coupon's isCreateAfter is asked about it during
	 * getView.
	 */
	private long mLastPageEnterInTime;
	/**
	 * A getEnable value equal to this picks the invalid background and logo in every slot of the
	 * color cycle; any other value gets the slot's color.
	 */
	private static final int COUPON_UNUSE = 0;
	private static final int COUPON_VALID = 1;
	private static final int COUPON_INVALID = 0;
	private boolean isSelected;

	// 背景锁定的状态
	private static final int COUPON_LOCKED = 2;

	public CashCouponAdapterV35(Context context, List<CashCoupon> cashCoupons, long lastPageEnterInTime) {
		super();

		mContext = context;
		mCashCoupons = cashCoupons;
		mLastPageEnterInTime = lastPageEnterInTime;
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

		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_coupon_cash_couponv35, parent, false);

			viewHolder = new ViewHolder();
			convertView.setTag(viewHolder);
			viewHolder.mTvCashCouponAmount = (TextView) convertView.findViewById(R.id.tv_cash_coupon_amount);
			viewHolder.mTvCashCouponTitle = (TextView) convertView.findViewById(R.id.tv_cash_coupon_title);
			viewHolder.mTvCashCouponDetail = (TextView) convertView.findViewById(R.id.tv_cash_coupon_detail);
			viewHolder.mTvCashCouponLeftDate = (TextView) convertView.findViewById(R.id.tv_cash_coupon_left_date);
			viewHolder.mTvCashCouponDate = (TextView) convertView.findViewById(R.id.tv_cash_coupon_effective_date);
			viewHolder.mTvCashCouponType = (TextView) convertView.findViewById(R.id.tv_cash_coupon_type);
			viewHolder.mllCashCoupon = (RelativeLayout) convertView.findViewById(R.id.llt_cash_coupon);
			viewHolder.mIvCashCoupon = (ImageView) convertView.findViewById(R.id.iv_cash_coupon_logo);
			viewHolder.mFltCashCouponType = (FrameLayout) convertView.findViewById(R.id.flt_cash_coupon_type);
			viewHolder.mFltCashCoupon = (FrameLayout) convertView.findViewById(R.id.flt_cash_coupon);
			viewHolder.mIvSelected = (ImageView) convertView.findViewById(R.id.iv_cash_coupon_selected);
			viewHolder.mVNewLabel = convertView.findViewById(R.id.tv_cash_coupon_new);
		}

		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		CashCoupon mCashCoupon = getItem(position);

		// The slot is position mod 3: position 4 gives 1 and the yellow art, position 5 gives 2
		// and the blue art, and position 6 gives 0 and the red art. For any non-negative position
		// the result is 0, 1 or 2, so the default case is not taken.
		switch (position % 3) {
		case 0:
			// Every branch sets both the background and the logo, so a recycled row never keeps
			// the art of the row it showed before.
			if (mCashCoupon.getEnable() == COUPON_UNUSE) {
				viewHolder.mllCashCoupon.setBackgroundDrawable(mContext.getResources().getDrawable(
						R.drawable.bg_cash_coupon_invalid));
				viewHolder.mIvCashCoupon.setImageResource(R.drawable.ic_cash_coupon_invalid);
			}
			else {
				viewHolder.mllCashCoupon.setBackgroundDrawable(mContext.getResources().getDrawable(
						R.drawable.bg_cash_coupon_red));
				viewHolder.mIvCashCoupon.setImageResource(R.drawable.ic_cash_coupon_red);
			}

			break;

		case 1:
			if (mCashCoupon.getEnable() == COUPON_UNUSE) {
				viewHolder.mllCashCoupon.setBackgroundDrawable(mContext.getResources().getDrawable(
						R.drawable.bg_cash_coupon_invalid));
				viewHolder.mIvCashCoupon.setImageResource(R.drawable.ic_cash_coupon_invalid);
			}
			else {
				viewHolder.mllCashCoupon.setBackgroundDrawable(mContext.getResources().getDrawable(
						R.drawable.bg_cash_coupon_yellow));
				viewHolder.mIvCashCoupon.setImageResource(R.drawable.ic_cash_coupon_yellow);
			}

			break;
		case 2:
			if (mCashCoupon.getEnable() == COUPON_UNUSE) {
				viewHolder.mllCashCoupon.setBackgroundDrawable(mContext.getResources().getDrawable(
						R.drawable.bg_cash_coupon_invalid));
				viewHolder.mIvCashCoupon.setImageResource(R.drawable.ic_cash_coupon_invalid);
			}
			else {
				viewHolder.mllCashCoupon.setBackgroundDrawable(mContext.getResources().getDrawable(
						R.drawable.bg_cash_coupon_blue));
				viewHolder.mIvCashCoupon.setImageResource(R.drawable.ic_cash_coupon_blue);
			}

			break;

		default:
			break;
		}

		// Set after the background is chosen so that it acts on the new drawable; 230 out of 255
		// makes it about 90 percent opaque.
		viewHolder.mllCashCoupon.getBackground().setAlpha(230);
		viewHolder.mIvSelected.setVisibility(mCashCoupon.isSelected() ? View.VISIBLE : View.GONE);
		viewHolder.mTvCashCouponAmount.setText(PriceUtil.formatPrice(mCashCoupon.getAmount()));

		// A blank title is hidden with INVISIBLE rather than GONE, so it still holds its space in
		// the layout.
		if (!StringUtil.isNullorBlank(mCashCoupon.getTitle())) {
			viewHolder.mTvCashCouponTitle.setVisibility(View.VISIBLE);
			viewHolder.mTvCashCouponTitle.setText(mCashCoupon.getTitle());
		}else {
			viewHolder.mTvCashCouponTitle.setVisibility(View.INVISIBLE);
		}
		
		// With detail text the title gets only a left margin. Without it the title also gets a
		// bottom margin, keeping spacing under the title when the detail line is gone.
		if (!StringUtil.isNullorBlank(mCashCoupon.getActProfile())) {
			viewHolder.mTvCashCouponDetail.setText(mCashCoupon.getActProfile());
			viewHolder.mTvCashCouponDetail.setVisibility(View.VISIBLE);
			this.setViewMarginNormal(viewHolder.mTvCashCouponTitle);
		}
		else {
			viewHolder.mTvCashCouponDetail.setVisibility(View.GONE);
			this.setViewMargin(viewHolder.mTvCashCouponTitle);
		}

		viewHolder.mTvCashCouponLeftDate.setText(mCashCoupon.getLeftDate());
		viewHolder.mTvCashCouponDate.setText(mContext.getString(R.string.coupon_no_restrict,
				mCashCoupon.getValidToDate()));
		viewHolder.mTvCashCouponType.setText(mCashCoupon.getActStausName());

		// A zt value of 2 shows the status in the ac3 color and fake bold. Every other value
		// resets to the black color and normal weight, which a recycled row needs.
		if (mCashCoupon.getZt() == COUPON_LOCKED) {
			viewHolder.mTvCashCouponType.setTextColor(mContext.getResources().getColor(R.color.tc_common_ac3));
			viewHolder.mTvCashCouponType.getPaint().setFakeBoldText(true);
		}
		else {
			viewHolder.mTvCashCouponType.setTextColor(mContext.getResources().getColor(
					com.cytetor.lib.base.R.color.font_black_f5));
			viewHolder.mTvCashCouponType.getPaint().setFakeBoldText(false);
		}

		viewHolder.mVNewLabel.setVisibility(mCashCoupon.isCreateAfter(mLastPageEnterInTime) ? View.VISIBLE : View.GONE);

		return convertView;
	}

	/**
	 * Posts the change to the view's message queue, so the margins are applied after getView
	 * returns rather than during the current bind. The cast expects the view's parent to be a
	 * LinearLayout. The title then wraps its content at top left, with the left and bottom
	 * dimension margins.
	 */
	private void setViewMargin(final View view) {
		view.post(new Runnable() {

			@Override
			public void run() {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
				layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

				int left = mContext.getResources().getDimensionPixelOffset(R.dimen.cash_title_margin_left);
				int bottom = mContext.getResources().getDimensionPixelOffset(R.dimen.cash_title_margin_10);
				/** 设置left top right bottom */
				layoutParams.setMargins(left, 0, 0, bottom);
				layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
				view.setLayoutParams(layoutParams);
			}
		});
	}

	/**
	 * Same posted change as setViewMargin but with a zero bottom margin, used when the detail line
	 * is visible.
	 */
	private void setViewMarginNormal(final View view) {
		view.post(new Runnable() {

			@Override
			public void run() {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
				layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

				/** 设置left top right bottom */
				int left = mContext.getResources().getDimensionPixelOffset(R.dimen.cash_title_margin_left);
				layoutParams.setMargins(left, 0, 0, 0);
				layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
				view.setLayoutParams(layoutParams);
			}
		});
	}
	
	/**
	 * Only stores the time. Rows already drawn recompute their new label only when getView runs
	 * for them again.
	 */
	public void setLastPageEnterInTime(long lastPageEnterInTime){
		this.mLastPageEnterInTime = lastPageEnterInTime;
	}

	private static class ViewHolder {
		/** 金额 */
		public TextView mTvCashCouponAmount;
		/** 标题 */
		public TextView mTvCashCouponTitle;
		/** 活动详情 */
		public TextView mTvCashCouponDetail;
		/** 剩余时间 */
		public TextView mTvCashCouponLeftDate;
		/** 有效期 */
		public TextView mTvCashCouponDate;
		/** 状态 */
		public TextView mTvCashCouponType;
		/** 券布局 */
		public RelativeLayout mllCashCoupon;
		/** 券LOGO */
		public ImageView mIvCashCoupon;
		/** 状态布局 */
		public FrameLayout mFltCashCouponType;
		/** 券背景 */
		public FrameLayout mFltCashCoupon;
		/** 选择图标 */
		public ImageView mIvSelected;
		/** 新标签 */
		public View mVNewLabel;

	}

}
