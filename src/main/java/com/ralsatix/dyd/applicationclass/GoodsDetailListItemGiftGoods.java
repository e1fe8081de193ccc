/*
 * Detail-list row of type ITEM_TYPE_GIFT_GOODS that wraps a goods list given at construction. The
 * list is kept by reference, not copied, so edits the caller makes afterwards change what this row
 * returns.
 */
package com.ralsatix.dyd.applicationclass;

import java.util.List;

public class GoodsDetailListItemGiftGoods implements GoodsDetailListItem {
    private List<ShopGoods> giftGoodsList;

    public GoodsDetailListItemGiftGoods(List<ShopGoods> giftGoodsList) {
        this.giftGoodsList = giftGoodsList;
    }

    public List<ShopGoods> getGiftGoodsList() {
        return giftGoodsList;
    }

    @Override
    public int getItemType() {
        return ITEM_TYPE_GIFT_GOODS;
    }
}
