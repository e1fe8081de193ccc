/*
 * Goods-list row of type ITEM_TYPE_ACTIVITY that holds a left and a right promotion from
 * HomeMainDataVO. Both start null, and setLeftGoodsPromotion sets them together; despite its name,
 * it also assigns the right one.
 */
package com.ralsatix.dyd.applicationclass;

import com.ralsatix.dyd.applicationclass.entity.HomeMainDataVO;

public class GoodsListItemGoodsActivity implements GoodsListItem {
    HomeMainDataVO.HomeLeftActivitiesVO leftGoodsPromotion;
    HomeMainDataVO.HomeActivitiesRightVO rightGoodsPromotion;

    @Override
    public int getItemType() {
        return ITEM_TYPE_ACTIVITY;
    }

    /**
     * Takes both sides in one call, so replacing one side means passing the other again.
     */
    public void setLeftGoodsPromotion(HomeMainDataVO.HomeLeftActivitiesVO leftGoodsPromotion, HomeMainDataVO.HomeActivitiesRightVO
        rightGoodsPromotion) {
        this.leftGoodsPromotion = leftGoodsPromotion;
        this.rightGoodsPromotion = rightGoodsPromotion;
    }

    public HomeMainDataVO.HomeLeftActivitiesVO getLeftGoodsPromotion() {
        return leftGoodsPromotion;
    }

    public HomeMainDataVO.HomeActivitiesRightVO getRightGoodsPromotion() {
        return rightGoodsPromotion;
    }
}
