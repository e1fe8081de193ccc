/*
 * Bundles the payload that sets up a home shop list: shop details, cash promotions, left and right
 * promotion configs, categories and an initial goods response, each filled by Gson from its
 * serialized key. There are no setters, so it is read-only once parsed, and any getter returns
 * null when its key was missing from the JSON.
 */
package com.ralsatix.dyd.applicationclass;

import com.google.gson.annotations.SerializedName;
import com.ralsatix.dyd.applicationclass.entity.HomeMainDataVO;
import com.ralsatix.dyd.net.response.GetGoodsByCatalogsResponseModel;

import java.util.List;

public class HomeShopListInitModel {

    @SerializedName("shopInfo")
    private HomeShopModelFull mShopInfo;
    @SerializedName("decCashActivitys")
    private List<ShopModeV3.CashStrategy> mMoneyPromotions;
    @SerializedName("subfieldLeftConfig")
    private HomeMainDataVO.HomeLeftActivitiesVO mLeftGoodsPromotion;
    @SerializedName("subfieldRightConfig")
    private HomeMainDataVO.HomeActivitiesRightVO mRightGoodsPromotion;
    @SerializedName("categoryList")
    private List<CatalogBase> mCatalogs;
    /**
     * Holds a whole GetGoodsByCatalogsResponseModel rather than a plain list, so callers unwrap it
     * to reach the goods.
     */
    @SerializedName("goodsList")
    private GetGoodsByCatalogsResponseModel mGoodsByCatalogsResponse;

    public HomeShopModelFull getShopInfo() {
        return mShopInfo;
    }

    public List<ShopModeV3.CashStrategy> getMoneyPromotions() {
        return mMoneyPromotions;
    }

    public HomeMainDataVO.HomeLeftActivitiesVO getLeftGoodsPromotion() {
        return mLeftGoodsPromotion;
    }

    public HomeMainDataVO.HomeActivitiesRightVO getRightGoodsPromotion() {
        return mRightGoodsPromotion;
    }

    public List<CatalogBase> getCatalogs() {
        return mCatalogs;
    }

    public GetGoodsByCatalogsResponseModel getGoodsByCatalogsResponse() {
        return mGoodsByCatalogsResponse;
    }
}
