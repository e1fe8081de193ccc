/*
 * Detail-list row of type ITEM_TYPE_GOODS_FEATURE that holds feature entries and a top-show flag,
 * both given to the constructor.
 */
package com.ralsatix.dyd.applicationclass;

import java.util.List;

public class GoodsDetailListItemGoodsFeature implements GoodsDetailListItem {
    private List<ItemDetailGoodsFeature> goodsFeatures;
    private boolean isTopShow;

    /**
     * Returns the same list object that was passed in, so edits made through it change this row's
     * content.
     */
    public List<ItemDetailGoodsFeature> getGoodsFeatures() {
        return goodsFeatures;
    }

    public GoodsDetailListItemGoodsFeature(List<ItemDetailGoodsFeature> goodsFeatures, boolean isTopShow) {
        this.goodsFeatures = goodsFeatures;
        this.isTopShow = isTopShow;
    }

    public boolean isTopShow() {
        return isTopShow;
    }

    @Override
    public int getItemType() {
        return ITEM_TYPE_GOODS_FEATURE;
    }
}
