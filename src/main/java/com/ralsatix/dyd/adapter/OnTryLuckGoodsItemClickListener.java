/*
 * Item click callback passing the clicked ShopGoods.
 */
package com.ralsatix.dyd.adapter;

import com.ralsatix.dyd.applicationclass.ShopGoods;

public interface OnTryLuckGoodsItemClickListener {
    public void onItemClick(ShopGoods sg);
}
