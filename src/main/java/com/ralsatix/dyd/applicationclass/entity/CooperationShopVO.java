/*
 * A partner shop tile with id, name and image; the id selects which shop's goods list opens.
 */
package com.ralsatix.dyd.applicationclass.entity;

import java.io.Serializable;

/**
 * 首页的一个合作店铺（HomeDataVO 的 listTenantShop 列表项）：点击进入该店铺的商品列表。
 */
public class CooperationShopVO implements Serializable {

    private String shopId;
    private String shopName;
    private String shopImg;

    public String getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public String getShopImg() {
        return shopImg;
    }
}
