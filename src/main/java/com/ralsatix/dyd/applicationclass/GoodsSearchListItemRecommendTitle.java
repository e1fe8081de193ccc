/*
 * Data-less search-list row that only reports ITEM_TYPE_RECOMMEND_GOODS_TITLE.
 */
package com.ralsatix.dyd.applicationclass;

public class GoodsSearchListItemRecommendTitle implements GoodsSearchListItem {

    @Override
    public int getItemType() {
        return ITEM_TYPE_RECOMMEND_GOODS_TITLE;
    }
}
