/*
 * Callback for a decrease in a goods amount, passing the goods and gz_sl.
 */
package com.ralsatix.dyd.adapter;

import com.ralsatix.dyd.applicationclass.ShopGoods;

public interface OnGoodsAmountChangeListener {
    public void onSubAmountChanged(ShopGoods sg, int gz_sl);
}
