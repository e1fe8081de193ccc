/*
 * Detail-list row of type ITEM_TYPE_BUY_GOODS that wraps a goods list and a top-show flag, both
 * fixed at construction.
 */
package com.ralsatix.dyd.applicationclass;

import java.util.List;

public class GoodsDetailListItemBuyGoods implements GoodsDetailListItem {
    private List<ShopGoods> buyGoodsGiveGifts;
    private boolean isTopShow;

    public GoodsDetailListItemBuyGoods(List<ShopGoods> buyGoodsGiveGifts, boolean isTopShow) {
        // Keeps the caller's list by reference, not a copy, so later edits to that list show up
        // here.
        this.buyGoodsGiveGifts = buyGoodsGiveGifts;
        this.isTopShow = isTopShow;
    }

    public List<ShopGoods> getBuyGoodsGiveGifts() {
        return buyGoodsGiveGifts;
    }

    public boolean isTopShow() {
        return isTopShow;
    }

    @Override
    public int getItemType() {
        return ITEM_TYPE_BUY_GOODS;
    }
}
