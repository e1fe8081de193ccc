/*
 * A home-page goods tile with name, image, sale price and original price. The activity flag
 * decides whether the original price is shown; there are no setters, so values come only from
 * deserialization.
 */
package com.ralsatix.dyd.applicationclass.entity;

import java.io.Serializable;

/**
 * 首页商品列表（超值必备）的一项：名称、图片、售价、原价；活动商品才显示原价。
 */
public class BaseGoodsVO implements Serializable {

    private String goodsName;
    private String goodsImg;
    private double onSalePrice;
    private double originalPrice;
    private boolean activity;

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public double getOnSalePrice() {
        return onSalePrice;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public boolean isActivity() {
        return activity;
    }
}
