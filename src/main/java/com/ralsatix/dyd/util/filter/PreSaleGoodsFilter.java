/*
 * Cart filter that accepts only preorder goods, the complement of CommonGoodsFilter.
 */
package com.ralsatix.dyd.util.filter;

import com.ralsatix.dyd.applicationclass.ShopGoods;

public class PreSaleGoodsFilter implements ShopCartFilter{

    @Override
    public boolean accecpt(ShopGoods goods) {
        return goods.isPreorderGood();
    }
}
