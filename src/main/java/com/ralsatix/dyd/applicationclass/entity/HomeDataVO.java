/*
 * Groups one JSON payload that Gson parses through @SerializedName: banners, menu functions, a
 * main shop block, tenant shops and advertisement entries. The first three fields are public and
 * the last two private, so callers can read banners, functions and main data either directly or
 * through the accessors; both routes reach the same field.
 */
package com.ralsatix.dyd.applicationclass.entity;

import com.google.gson.annotations.SerializedName;
import com.ralsatix.dyd.applicationclass.HomeBanner;
import com.ralsatix.dyd.applicationclass.AppFunction;

import java.io.Serializable;
import java.util.List;

public class HomeDataVO implements Serializable {

    @SerializedName("appHomeActivity")
    public List<HomeBanner> homeBanners;

    @SerializedName("homeMenuList")
    public List<AppFunction> functions;

    @SerializedName("mainShop")
    public HomeMainDataVO mainDataVO;

    /**
     * Any list whose key is missing from the JSON stays null, so callers must check before
     * iterating.
     */
    @SerializedName("listTenantShop")
    private List<CooperationShopVO> shopList;

    @SerializedName("advertData")
    private List<HomeAdVO> adList;

    public List<HomeBanner> getHomeBanners() {
        return homeBanners;
    }

    public void setHomeBanners(List<HomeBanner> homeBanners) {
        this.homeBanners = homeBanners;
    }

    public List<AppFunction> getFunctions() {
        return functions;
    }

    public void setFunctions(List<AppFunction> functions) {
        this.functions = functions;
    }

    public HomeMainDataVO getMainDataVO() {
        return mainDataVO;
    }

    public void setMainDataVO(HomeMainDataVO mainDataVO) {
        this.mainDataVO = mainDataVO;
    }

    public List<CooperationShopVO> getShopList() {
        return shopList;
    }

    public void setShopList(List<CooperationShopVO> shopList) {
        this.shopList = shopList;
    }

    public List<HomeAdVO> getAdList() {
        return adList;
    }

    public void setAdList(List<HomeAdVO> adList) {
        this.adList = adList;
    }
}
