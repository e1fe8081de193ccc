/*
 * Response model whose data field holds a list of ShopGoods, reached through a getter and setter
 * on top of BaseResponse.
 */
package com.ralsatix.dyd.net.response;

import com.ralsatix.dyd.applicationclass.ShopGoods;

import java.util.List;

/**
 * 异步货物信息
 * */

public class SpareGoodsResponse extends BaseResponse{
    private List<ShopGoods> data;

    public List<ShopGoods> getData() {
        return data;
    }

    public void setData(List<ShopGoods> data) {
        this.data = data;
    }
}
