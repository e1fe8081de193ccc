/*
 * Inflates a promotion layout into this LinearLayout. It then fills the layout's two amount labels
 * from a CouponResponse, each formatted with the same price string resource.
 */
package com.ralsatix.dyd.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytetor.personal.R;
import com.ralsatix.dyd.net.response.CouponResponse;
import com.ralsatix.dyd.util.ObjectUtil;

public class ShopCouponView extends LinearLayout{
	
	private TextView mTvAmount,mTvDiscountAmount;
	
	public ShopCouponView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Each constructor inflates the layout itself rather than chaining, so the labels are
		// found on every path before setCoupon can run.
		initView(context);
	}
	
	public ShopCouponView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public ShopCouponView(Context context) {
		super(context);
		initView(context);
	}
	
	public void initView(Context context){
		View.inflate(context, R.layout.layout_shop_cart_promation, this);
		mTvAmount = (TextView) findViewById(R.id.tv_amount_shop_cart_promotion);
		mTvDiscountAmount = (TextView) findViewById(R.id.tv_discount_amount_shop_cart_promotion);
	}
	
	public void setCoupon(CouponResponse couponResponse){
		// When ObjectUtil.isNull reports the response as null, both labels keep their current
		// text.
		if(!ObjectUtil.isNull(couponResponse)){
			// Both amounts pass through Double.valueOf, so the format string receives a Double for
			// each.
			mTvAmount.setText(String.format(getResources().getString(R.string.price_unit_user_coupon), Double.valueOf(couponResponse.getQyje())));
			mTvDiscountAmount.setText(String.format(getResources().getString(R.string.price_unit_user_coupon), Double.valueOf(couponResponse.getJe())));
		}
	}

}
