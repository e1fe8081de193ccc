/*
 * Goods-list row of type ITEM_TYPE_EMPTY that carries the text to show, readable through the
 * public final field or through getEmptyContent.
 */
package com.ralsatix.dyd.applicationclass;

public class GoodsListItemEmpty implements GoodsListItem {

    public final String emptyContent;

    public GoodsListItemEmpty(String emptyContent) {
        this.emptyContent = emptyContent;
    }

    public String getEmptyContent() {
        return emptyContent;
    }

    @Override
    public int getItemType() {
        return ITEM_TYPE_EMPTY;
    }
}
