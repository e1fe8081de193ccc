/*
 * Holds a list of ShopGoods for a recommendation block in the home list, read by Gson from the
 * data key, and reports ITEM_GOODS_SHOP_RECO as its type.
 */
package com.ralsatix.dyd.applicationclass.home;

import com.cytetor.lib.base.utils.ObjectUtil;
import com.google.gson.annotations.SerializedName;
import com.ralsatix.dyd.applicationclass.AbsHomeItem;
import com.ralsatix.dyd.applicationclass.ShopGoods;

import java.util.List;

public class HomeItemShopRecommend extends AbsHomeItem {
    @SerializedName("data")
    private List<ShopGoods> mGoodses;

    public HomeItemShopRecommend() {
    }

    public HomeItemShopRecommend(List<ShopGoods> goodses) {
        mGoodses = goodses;
    }

    public List<ShopGoods> getGoodses() {
        return mGoodses;
    }

    @Override
    public int getItemType() {
        return ITEM_GOODS_SHOP_RECO;
    }

    @Override
    public boolean validate() {
        // Any non-empty list passes; unlike the time-line and merge items, there is no fixed size.
        return !ObjectUtil.isEmpty(mGoodses);
    }
}
