/*
 * Parameterless request whose only behaviour is naming the user-address fetch endpoint.
 */
package com.ralsatix.dyd.net.request;

import com.ralsatix.dyd.net.http.BaseRequest;

public class HistoryOrderAddrReq extends BaseRequest {

    @Override
    public String getUrl() {
        return "/User/GetUserAddress";
    }
}
