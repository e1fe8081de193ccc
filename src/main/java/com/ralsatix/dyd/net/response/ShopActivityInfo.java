/*
 * Groups a shop's cart details with lists of FullCutActivitys, FullGiftActivity and CashCoupon
 * objects, as a Serializable bean of four fields with getters and setters. Java serialization of
 * an instance also needs every object these fields reference to be serializable. No
 * serialVersionUID is declared, so one is computed from the class.
 */
package com.ralsatix.dyd.net.response;

import com.google.gson.annotations.SerializedName;
import com.ralsatix.dyd.applicationclass.CashCoupon;
import com.ralsatix.dyd.applicationclass.FullCutActivitys;
import com.ralsatix.dyd.applicationclass.FullGiftActivity;
import com.ralsatix.dyd.applicationclass.ShopCartInfo;

import java.io.Serializable;
import java.util.List;

/**
 * <p/>
 * comment : 提交订单获取订单详情
 */
public class ShopActivityInfo implements Serializable{

    /**
     * Gson fills this field from the JSON key shopInfo rather than shop. Renaming the field keeps
     * the mapping, but changing the annotation breaks it.
     */
    @SerializedName("shopInfo")
    private ShopCartInfo shop;//商铺信息

    /**
     * Without an annotation, Gson maps this field under its own name. Its setter stores the given
     * list reference as is.
     */
    private List<FullCutActivitys> decCashActivitys;

    private List<FullGiftActivity> fullGrantActivitys;

    private List<CashCoupon> couponInfoList;

    public ShopCartInfo getShop() {
        return shop;
    }

    public void setShop(ShopCartInfo shop) {
        this.shop = shop;
    }

    public List<FullCutActivitys> getDecCashActivitys() {
        return decCashActivitys;
    }

    public void setDecCashActivitys(List<FullCutActivitys> decCashActivitys) {
        this.decCashActivitys = decCashActivitys;
    }

    public List<FullGiftActivity> getFullGrantActivitys() {
        return fullGrantActivitys;
    }

    public void setFullGrantActivitys(List<FullGiftActivity> fullGrantActivitys) {
        this.fullGrantActivitys = fullGrantActivitys;
    }

    public List<CashCoupon> getCouponInfoList() {
        return couponInfoList;
    }

    public void setCouponInfoList(List<CashCoupon> couponInfoList) {
        this.couponInfoList = couponInfoList;
    }
}
