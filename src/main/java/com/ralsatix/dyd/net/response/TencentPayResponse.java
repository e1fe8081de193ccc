/*
 * Carries one TencentPayModel as the data of a BaseResponse, with accessors only and no toString
 * of its own.
 */
package com.ralsatix.dyd.net.response;

import com.ralsatix.dyd.applicationclass.TencentPayModel;

public class TencentPayResponse extends BaseResponse {
    private TencentPayModel data;

    public TencentPayModel getData() {
        return data;
    }

    public void setData(TencentPayModel data) {
        this.data = data;
    }
}
