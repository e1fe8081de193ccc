/*
 * Extends the decrease callback with an increase callback that also passes an animation view.
 */
package com.ralsatix.dyd.adapter;

import android.view.View;

import com.ralsatix.dyd.applicationclass.ShopGoods;

public interface OnListGoodsAmountChangeListener extends OnGoodsAmountChangeListener {
    public void onAddAmountChanged(ShopGoods sg, View animView);
}
