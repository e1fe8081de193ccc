/*
 * Wraps one ShopGoodsStockInfo as data on top of the same-package BaseResponse; unlike its
 * siblings, its toString appends super.toString(), so base fields also appear in logs.
 */
package com.ralsatix.dyd.net.response;

import com.ralsatix.dyd.applicationclass.ShopGoodsStockInfo;

public class GoodsStockResponse extends BaseResponse {

    private ShopGoodsStockInfo data;

    public ShopGoodsStockInfo getData() {
        return data;
    }

    public void setData(ShopGoodsStockInfo data) {
        this.data = data;
    }

    @Override
    public String toString() {

        return "GoodsStockResponse{" +
                "data=" + data +
                "} " + super.toString();
    }
}
