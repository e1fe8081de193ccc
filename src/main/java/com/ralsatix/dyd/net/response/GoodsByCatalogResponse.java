/*
 * Exposes a list of ShopGoods as the data of a BaseResponse. There is no setter, so the list stays
 * null unless something outside the class, such as reflection, fills it.
 */
package com.ralsatix.dyd.net.response;

import com.ralsatix.dyd.applicationclass.ShopGoods;

import java.util.List;

public class GoodsByCatalogResponse extends BaseResponse {
    private List<ShopGoods> data;

    public List<ShopGoods> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "GoodsByCatalogResponse{" +
                "data=" + data +
                "} " + super.toString();
    }
}
