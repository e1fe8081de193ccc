/*
 * Wraps one ShopGoods with an item type chosen by the caller, so the same class can stand for
 * different row types in the list.
 */
package com.ralsatix.dyd.applicationclass.home;

import com.ralsatix.dyd.applicationclass.AbsHomeItem;
import com.ralsatix.dyd.applicationclass.ShopGoods;

public class HomeItemPromoGoodsListItem extends AbsHomeItem {

    /**
     * Returned unchanged by getItemType; the no-argument constructor leaves it at 0.
     */
    private int itemType;
    private ShopGoods mShopGoods;

    public HomeItemPromoGoodsListItem() {

    }

    public HomeItemPromoGoodsListItem(int itemType, ShopGoods shopGoods) {
        this.itemType = itemType;
        mShopGoods = shopGoods;
    }

    public ShopGoods getShopGoods() {
        return mShopGoods;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
