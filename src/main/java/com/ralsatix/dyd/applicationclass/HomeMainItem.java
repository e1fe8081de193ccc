/*
 * Home list entry with no data that only reports the ITEM_HOME_MAIN type.
 */
package com.ralsatix.dyd.applicationclass;

/**
 * @info 首页主Item
 */
public class HomeMainItem extends HomeItem {

    @Override
    public int getItemType() {
        return ITEM_HOME_MAIN;
    }
}
