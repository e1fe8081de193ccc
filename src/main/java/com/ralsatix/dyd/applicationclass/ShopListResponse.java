/*
 * Carries a list of shop entries together with the fields of BaseResponse.
 */
package com.ralsatix.dyd.applicationclass;

import com.ralsatix.dyd.net.response.BaseResponse;

import java.util.List;

/**
 * 店铺列表响应
 */
public class ShopListResponse extends BaseResponse {
    /**
     * Prints "null" for data when it has not been set.
     */
    @Override
    public String toString() {
        // BaseResponse's own text is appended right after the list with no separator, and only one
        // closing brace follows, so the opening data brace is never matched.
        return "ShopListResponse{" +
                "data={" + String.valueOf(data) + super.toString() +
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
