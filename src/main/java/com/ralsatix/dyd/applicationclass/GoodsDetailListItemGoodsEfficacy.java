/*
 * Detail-list row of type ITEM_TYPE_GOODS_EFFICACY. It bundles a list of efficacy strings, a flag
 * read through isShowShopTell and a list of feature entries, all fixed by the constructor.
 */
package com.ralsatix.dyd.applicationclass;

import java.util.List;

public class GoodsDetailListItemGoodsEfficacy implements GoodsDetailListItem {
    private List<String> efficacities;
    private boolean isShowShopTell;
    private List<ItemDetailGoodsFeature> goodsFeatures;

    public GoodsDetailListItemGoodsEfficacy(List<String> efficacities, boolean isShowShopTell, List<ItemDetailGoodsFeature> goodsFeatures) {
        this.efficacities = efficacities;
        this.isShowShopTell = isShowShopTell;
        // The same feature type also appears in GoodsDetailListItemGoodsFeature. Both lists here
        // are held by reference.
        this.goodsFeatures = goodsFeatures;
    }

    public List<String> getEfficacities() {
        return efficacities;
    }

    public boolean isShowShopTell() {
        return isShowShopTell;
    }

    public List<ItemDetailGoodsFeature> getGoodsFeatures() {
        return goodsFeatures;
    }

    @Override
    public int getItemType() {
        return ITEM_TYPE_GOODS_EFFICACY;
    }
}
