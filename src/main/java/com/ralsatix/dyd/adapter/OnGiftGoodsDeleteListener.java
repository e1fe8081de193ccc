/*
 * Callback for deleting a gift, given its gift id and ShopGoods.
 */
package com.ralsatix.dyd.adapter;

import com.ralsatix.dyd.applicationclass.ShopGoods;

public interface OnGiftGoodsDeleteListener {
	public void onGiftDeleteClick(String giftId, ShopGoods giftGoods);
}
