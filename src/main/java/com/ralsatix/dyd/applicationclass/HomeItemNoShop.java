/*
 * Home list entry with no data, whose only behaviour is reporting ITEM_HAS_NO_SHOP.
 */
package com.ralsatix.dyd.applicationclass;

/**
 * @info 无店铺信息模块
 */
public class HomeItemNoShop extends HomeItem {

    @Override
    public int getItemType() {
        return ITEM_HAS_NO_SHOP;
    }
}
