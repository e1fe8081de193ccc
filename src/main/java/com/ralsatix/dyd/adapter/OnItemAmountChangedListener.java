package com.ralsatix.dyd.adapter;

import android.view.View;

import com.ralsatix.dyd.applicationclass.ShopGoods;

/**
 * Deprecated. The view passed is where the add-to-cart arc animation starts.
 */
@Deprecated
public interface OnItemAmountChangedListener {
	/**
	 * 当增加商品数量时
	 * 
	 * @param data
	 *            ，商品
	 * @param view
	 *            ，添加到购物车的抛物线的起点 View
	 * */
	public abstract void onAddAmountChanged(ShopGoods data, View view);
}
