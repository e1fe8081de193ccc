/*
 * Data-less goods-list row whose only content is the ITEM_TYPE_PROGRESS code.
 */
package com.ralsatix.dyd.applicationclass;

public class GoodsListItemProgress implements GoodsListItem {

    @Override
    public int getItemType() {
        return ITEM_TYPE_PROGRESS;
    }
}
