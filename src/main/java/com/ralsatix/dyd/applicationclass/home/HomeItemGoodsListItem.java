/*
 * Wraps a single ShopGoods as a goods-list row in the home list and reports ITEM_GOODS_LIST_ITEM;
 * it does not override validate.
 */
package com.ralsatix.dyd.applicationclass.home;

import com.ralsatix.dyd.applicationclass.AbsHomeItem;
import com.ralsatix.dyd.applicationclass.ShopGoods;

/**
 * 商品列表item
 */
public class HomeItemGoodsListItem extends AbsHomeItem{

    /**
     * Set only by the constructor; the no-argument constructor leaves it null, and nothing here
     * checks it.
     */
    private ShopGoods mShopGoods;

    public HomeItemGoodsListItem() {

    }

    public HomeItemGoodsListItem(ShopGoods shopGoods) {
        mShopGoods = shopGoods;
    }

    public ShopGoods getShopGoods() {
        return mShopGoods;
    }

    @Override
    public int getItemType() {
        return ITEM_GOODS_LIST_ITEM;
    }
}
