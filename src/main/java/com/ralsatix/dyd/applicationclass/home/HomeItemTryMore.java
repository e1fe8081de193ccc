/*
 * Marks the tail row of a goods list by reporting ITEM_GOODS_LIST_TAIL and carries no data.
 */
package com.ralsatix.dyd.applicationclass.home;

import com.ralsatix.dyd.applicationclass.AbsHomeItem;

/**
 * 商品列表中更多item
 */
public class HomeItemTryMore extends AbsHomeItem {

    @Override
    public int getItemType() {
        return ITEM_GOODS_LIST_TAIL;
    }
}
