/*
 * Search-list row of type ITEM_TYPE_RECOMMEND_GOODS that holds one goods object in a public field
 * callers may reassign.
 */
package com.ralsatix.dyd.applicationclass;

public class GoodsSearchListItemRecommendGoods implements GoodsSearchListItem {
    public ShopGoods goods;

    public GoodsSearchListItemRecommendGoods(ShopGoods goods) {
        this.goods = goods;
    }

    @Override
    public int getItemType() {
        return ITEM_TYPE_RECOMMEND_GOODS;
    }
}
