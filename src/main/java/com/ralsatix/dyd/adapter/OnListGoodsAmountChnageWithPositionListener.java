/*
 * Extends the list amount callbacks with an increase variant that also passes the parent view and
 * row position.
 */
package com.ralsatix.dyd.adapter;

import android.view.View;

import com.ralsatix.dyd.applicationclass.ShopGoods;

public interface OnListGoodsAmountChnageWithPositionListener extends OnListGoodsAmountChangeListener {
    public void onAddAmountChangedWithPosition(ShopGoods sg, View animView, View parent, int position);
}
