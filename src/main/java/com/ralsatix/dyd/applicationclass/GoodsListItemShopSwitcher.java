/*
 * Goods-list row of type ITEM_TYPE_SHOP_SWITCHER. Its shop list starts empty and is filled through
 * the live list that getNearByShops returns.
 */
package com.ralsatix.dyd.applicationclass;

import java.util.ArrayList;
import java.util.List;

public class GoodsListItemShopSwitcher implements GoodsListItem {
    List<HomeShopModel> nearByShops = new ArrayList<>();

    @Override
    public int getItemType() {
        return ITEM_TYPE_SHOP_SWITCHER;
    }

    public List<HomeShopModel> getNearByShops() {
        return nearByShops;
    }
}
