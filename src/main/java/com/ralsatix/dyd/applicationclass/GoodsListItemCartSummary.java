/*
 * Goods-list row of type ITEM_TYPE_BOTTOM_CART_SUMMARY with no data; only its type code matters.
 */
package com.ralsatix.dyd.applicationclass;

public class GoodsListItemCartSummary implements GoodsListItem {
    @Override
    public int getItemType() {
        return ITEM_TYPE_BOTTOM_CART_SUMMARY;
    }
}
