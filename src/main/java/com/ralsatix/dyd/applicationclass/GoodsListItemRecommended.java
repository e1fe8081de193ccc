/*
 * A goods-list row of type ITEM_TYPE_RECOMMENDED_FLOW holding a list of ShopGoods and one text
 * string, both fixed at construction.
 */
package com.ralsatix.dyd.applicationclass;

import java.util.List;

public class GoodsListItemRecommended implements GoodsListItem {
    private final List<ShopGoods> mRecommendGoods;
    private final String mPromitionText;

    /**
     * Stores both arguments as given; the list is shared with the caller, not copied.
     */
    public GoodsListItemRecommended(List<ShopGoods> recommendGoods,String promotionText){
        mRecommendGoods = recommendGoods;
        mPromitionText = promotionText;
    }

    public List<ShopGoods> getRecommendGoods() {
        return mRecommendGoods;
    }

    public String getPromitionText(){
        return mPromitionText;
    }

    @Override
    public int getItemType() {
        return ITEM_TYPE_RECOMMENDED_FLOW;
    }
}
