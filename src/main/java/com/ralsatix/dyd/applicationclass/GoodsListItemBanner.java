/*
 * Goods-list row of type ITEM_TYPE_BANNER. Its banner list starts empty, and callers fill it
 * through the live list that getBannerList returns.
 */
package com.ralsatix.dyd.applicationclass;

import java.util.ArrayList;
import java.util.List;

public class GoodsListItemBanner implements GoodsListItem {
    List<HomeBanner> bannerList = new ArrayList<>();


    @Override
    public int getItemType() {
        return ITEM_TYPE_BANNER;
    }

    public List<HomeBanner> getBannerList() {
        return bannerList;
    }
}
