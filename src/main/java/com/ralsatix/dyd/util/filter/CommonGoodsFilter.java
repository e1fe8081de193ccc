/*
 * Cart filter that accepts only goods that are not preorder goods, the complement of
 * PreSaleGoodsFilter.
 */
package com.ralsatix.dyd.util.filter;

import com.ralsatix.dyd.applicationclass.ShopGoods;

public class CommonGoodsFilter implements ShopCartFilter{

    @Override
    public boolean accecpt(ShopGoods goods) {
        return !goods.isPreorderGood();
    }
}
