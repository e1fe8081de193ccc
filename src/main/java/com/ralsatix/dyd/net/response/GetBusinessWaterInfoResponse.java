/*
 * Carries a list of BusinessWater records on top of the shared status fields; the setter keeps the
 * list reference as given, and toString appends the base status text.
 */
package com.ralsatix.dyd.net.response;

import com.ralsatix.dyd.applicationclass.BusinessWater;

import java.util.List;

public class GetBusinessWaterInfoResponse extends BaseResponse {
    private List<BusinessWater> data;

    public List<BusinessWater> getData() {
        return data;
    }

    public void setData(List<BusinessWater> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "GetBusinessWaterInfoResponse{" +
                "data=" + data +
                "} " + super.toString();
    }
}
