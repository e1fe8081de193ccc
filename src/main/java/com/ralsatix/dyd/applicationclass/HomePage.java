/*
 * Gson target for the home page response. The appHomeActivity, homeMenuList and mainShop keys map
 * onto the banner, menu function and main shop lists. GoodsInfo pairs an account with categories
 * reused from HomeItemMainPOS.
 */
package com.ralsatix.dyd.applicationclass;

import com.google.gson.annotations.SerializedName;
import com.ralsatix.dyd.applicationclass.entity.HomeMainDataVO;

import java.util.List;

/**
 *@info 首页
 */
public class HomePage {

    @SerializedName("appHomeActivity")
    public List<HomeItemBanner.HomeBanner> homeBanners;
    @SerializedName("homeMenuList")
    public List<HomeItemFunction.Function> functions;
    @SerializedName("mainShop")
    public List<HomeMainDataVO> mainPoses;
    public List<HomeItemCooperationPOS.CooperationPos> cooperationPoses;
    public List<HomeItemAd.Advertisement> advertisements;
    public GoodsInfo goodsInfo;
    public static class GoodsInfo {
        @SerializedName("shzh")
        public String posAccount;
        @SerializedName("category")
        public List<HomeItemMainPOS.MainPosCategory> categories;

        @Override
        public String toString() {
            return "GoodsInfo{" +
                    "posAccount='" + posAccount + '\'' +
                    ", categories=" + categories +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "HomePage{" +
                "homeBanners=" + homeBanners +
                ", functions=" + functions +
                ", mainPoses=" + mainPoses +
                ", goodsInfo=" + goodsInfo +
                '}';
    }
}
