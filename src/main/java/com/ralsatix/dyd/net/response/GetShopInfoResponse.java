/*
 * Carries one ShopModeV3 as the data of a BaseResponse; toString shows only that data and leaves
 * the base fields out.
 */
package com.ralsatix.dyd.net.response;

import com.ralsatix.dyd.applicationclass.ShopModeV3;

public class GetShopInfoResponse extends BaseResponse {
    private ShopModeV3 data;

    public ShopModeV3 getData() {
        return data;
    }

    public void setData(ShopModeV3 data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "GetShopInfoResponse{" +
                "data=" + data +
                '}';
    }
}
