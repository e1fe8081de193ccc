package com.ralsatix.dyd.applicationclass;

/**
 * Sold-out notice row. Its message is fixed at construction.
 */
public class GoodsListItemSellout implements GoodsListItem {

    public final String message;

    public GoodsListItemSellout(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public int getItemType() {
        return ITEM_TYPE_SELL_OUT;
    }
}
