/*
 * Goods-list row of type ITEM_TYPE_COPOUN_INFO. Its cash strategy list starts empty, and callers
 * fill it through getCouponPromotions, which returns the live list.
 */
package com.ralsatix.dyd.applicationclass;

import java.util.ArrayList;

public class GoodsListItemCouponInfo implements GoodsListItem {
    private ArrayList<ShopModeV3.CashStrategy> mCouponPromotions = new ArrayList<>();

    @Override
    public int getItemType() {
        return ITEM_TYPE_COPOUN_INFO;
    }

    public ArrayList<ShopModeV3.CashStrategy> getCouponPromotions() {
        return mCouponPromotions;
    }
}
