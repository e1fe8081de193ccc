/*
 * Click callback passing the ShopGoods that was clicked.
 */
package com.ralsatix.dyd.adapter;

import com.ralsatix.dyd.applicationclass.ShopGoods;

public interface OnListGoodsClickListener {
    public void onClick(ShopGoods sg);
}
