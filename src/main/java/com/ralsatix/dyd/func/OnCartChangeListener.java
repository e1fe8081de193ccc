/*
 * Cart callbacks: add a ShopGoods with its source view, or reduce it, per shop model id.
 */
package com.ralsatix.dyd.func;

import android.view.View;

import com.ralsatix.dyd.applicationclass.ShopGoods;

public interface OnCartChangeListener {
    void addAmount2Cart(View targetView, ShopGoods data, String shopModelId);
    void reduceAmountFromCart(ShopGoods data, String shopModelId);
}
