/*
 * Response model that adds one ShopActivityInfo, data, to BaseResponse; its toString prints only
 * that field.
 */
package com.ralsatix.dyd.net.response;

public class ShopActiviyResponse extends BaseResponse{
    private ShopActivityInfo data;

    public ShopActivityInfo getData() {
        return data;
    }

    public void setData(ShopActivityInfo data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ShopActiviyResponse{" +
                "data=" + data +
                '}';
    }
}
