/*
 * Detail-list row of type ITEM_TYPE_GOODS_EXPLAIN that holds a list of explain entries and a
 * top-show flag, both set once by the constructor.
 */
package com.ralsatix.dyd.applicationclass;

import java.util.List;

public class GoodsDetailListItemGoodsExplain implements GoodsDetailListItem {
    private List<ItemDetailGoodsExplain> goodsExplains;
    private boolean isTopShow;

    public GoodsDetailListItemGoodsExplain(List<ItemDetailGoodsExplain> goodsExplains, boolean isTopShow) {
        // Stores the caller's list itself rather than a copy, so outside edits remain visible
        // through getGoodsExplains.
        this.goodsExplains = goodsExplains;
        this.isTopShow = isTopShow;
    }

    public List<ItemDetailGoodsExplain> getGoodsExplains() {
        return goodsExplains;
    }

    public boolean isTopShow() {
        return isTopShow;
    }

    @Override
    public int getItemType() {
        return ITEM_TYPE_GOODS_EXPLAIN;
    }
}
