/*
 * Plain holder of the buy-again data, with getters only and no setters. Fields left unfilled keep
 * the Java defaults, which are 0.0 for numbers and null for objects.
 */
package com.ralsatix.dyd.net.response;

import com.ralsatix.dyd.applicationclass.ShopGoods;

import java.util.List;

/**
 * Description : 再次购买（/Order/BuyAgain）返回的 data：上次下单时的收货位置
 * （经纬度、省市区、详细地址、地区编码 dqbm）、要放回购物车的商品 goods 和满赠商品 fullGifts。
 * data 中的 shopInfo 由调用方单独读取。
 */
public class OrderDetailBuyAgainResponse {

    /**
     * These are doubles, so an absent coordinate reads as 0.0 rather than null.
     */
    private double latitude;
    private double longitude;
    private String province;
    private String city;
    private String area;
    private String address;
    private String dqbm;
    /**
     * The goods list uses BuyAgainGoods while fullGifts uses ShopGoods; either list may be null.
     */
    private List<BuyAgainGoods> goods;
    private List<ShopGoods> fullGifts;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getAddress() {
        return address;
    }

    public String getDqbm() {
        return dqbm;
    }

    public List<BuyAgainGoods> getGoods() {
        return goods;
    }

    public List<ShopGoods> getFullGifts() {
        return fullGifts;
    }
}
