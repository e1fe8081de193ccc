/*
 * Holds a list of AgreeUrlResponse items as the data of a BaseResponse; toString prints only that
 * list and leaves the base fields out.
 */
package com.ralsatix.dyd.net.response;

import java.util.List;

public class AgreementResponse extends BaseResponse {
    private List<AgreeUrlResponse> data;

    public List<AgreeUrlResponse> getData() {
        return data;
    }

    public void setData(List<AgreeUrlResponse> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "AgreementResponse{" +
                " data = "+data+"}";
    }
}
