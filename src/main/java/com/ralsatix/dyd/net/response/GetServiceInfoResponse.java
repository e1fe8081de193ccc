/*
 * Wraps one ServiceInfo as data beside the shared status fields; toString prints data, then the
 * base class text.
 */
package com.ralsatix.dyd.net.response;

import com.ralsatix.dyd.applicationclass.ServiceInfo;

public class GetServiceInfoResponse extends BaseResponse {

    private ServiceInfo data;

    public ServiceInfo getData() {
        return data;
    }

    public void setData(ServiceInfo data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "GetServiceInfoResponse{" +
                "data=" + data +
                "} " + super.toString();
    }
}
