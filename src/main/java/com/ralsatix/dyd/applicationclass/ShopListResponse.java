package com.ralsatix.dyd.applicationclass;

import com.ralsatix.dyd.net.response.BaseResponse;

import java.util.List;

/**
 * 店铺列表响应
 */
public class ShopListResponse extends BaseResponse {
    /**
     * Calls data.toString() directly, so data must be set first or this throws
     * NullPointerException.
     */
    @Override
    public String toString() {
        return "ShopListResponse{" +
                "data={" + data.toString() + super.toString() +
                '}';
    }

    private List<ShopInfoResponse> data;

    public List<ShopInfoResponse> getData() {
        return data;
    }

    public void setData(List<ShopInfoResponse> data) {
        this.data = data;
    }
}
