/*
 * Data-less goods-list row that only reports ITEM_TYPE_INIT_PROGRESS.
 */
package com.ralsatix.dyd.applicationclass;

public class GoodsListItemInitProgress implements GoodsListItem {

    @Override
    public int getItemType() {
        return ITEM_TYPE_INIT_PROGRESS;
    }
}
