package com.ralsatix.dyd.adapter;

import android.view.View;

import com.ralsatix.dyd.applicationclass.ShopGoods;

/**
 * Deprecated. The add callback carries the arc start view, as in OnItemAmountChangedListener.
 */
@Deprecated
public interface OnItemAmountNewChangedListener extends OnGoodsAmountChangeListener {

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
