/*
 * A data-free goods-list row reporting the ITEM_TYPE_NO_GOODS type from GoodsListItem.
 */
package com.ralsatix.dyd.applicationclass;

public class GoodsListItemNoGoods implements GoodsListItem{

    @Override
    public int getItemType() {
        return ITEM_TYPE_NO_GOODS;
    }
}
