/*
 * Response model that adds a ShopModeV3, read by Gson from the JSON key data, to BaseResponse;
 * toString appends the inherited text.
 */
package com.ralsatix.dyd.net.response;

import com.google.gson.annotations.SerializedName;
import com.ralsatix.dyd.applicationclass.ShopModeV3;

public class ShopInfoResponse extends BaseResponse {
    @SerializedName(value = "data")
    public ShopModeV3 data;


    @Override
    public String toString() {
        return "ShopInfoResponse{" +
                "data=" + data +
                "} " + super.toString();
    }
}
