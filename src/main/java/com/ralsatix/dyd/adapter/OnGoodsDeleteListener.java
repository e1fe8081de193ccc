/*
 * Delete callback passing the goods and its list position.
 */
package com.ralsatix.dyd.adapter;

import com.ralsatix.dyd.applicationclass.ShopGoods;

public interface OnGoodsDeleteListener {
	public void onClick(ShopGoods goods, int position);
}
