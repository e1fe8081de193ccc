/*
 * Cart variant of the goods-amount listener, adding a callback for when a cart item's amount
 * increases.
 */
package com.ralsatix.dyd.adapter;

import com.ralsatix.dyd.applicationclass.ShopGoods;

public interface OnCartGoodsAmountChangeListener extends
		OnGoodsAmountChangeListener {

	/**
	 * 当增加商品数量时
	 * 
	 * @param data
	 *            ，商品
	 * */
	public abstract void onAddAmountChanged(ShopGoods data);

}
