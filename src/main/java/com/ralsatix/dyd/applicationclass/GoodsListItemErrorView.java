/*
 * Data-less goods-list row whose only role is to report ITEM_TYPE_ERROR.
 */
package com.ralsatix.dyd.applicationclass;

/**
 * 实体类 列表网络错误
 */
public class GoodsListItemErrorView implements GoodsListItem {
    @Override
    public int getItemType() {
        return ITEM_TYPE_ERROR;
    }
}
