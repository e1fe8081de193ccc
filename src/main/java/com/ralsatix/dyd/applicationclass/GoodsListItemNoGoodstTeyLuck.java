/*
 * Data-less goods-list row that only reports ITEM_TYPE_TRY_OTHER_GOODS, code 0x68F.
 */
package com.ralsatix.dyd.applicationclass;

/**
 * 已缺货列表底部，试试其他商品的布局
 */
public class GoodsListItemNoGoodstTeyLuck implements GoodsListItem {

    @Override
    public int getItemType() {
        return ITEM_TYPE_TRY_OTHER_GOODS;
    }
}
