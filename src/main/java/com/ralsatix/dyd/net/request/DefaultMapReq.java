package com.ralsatix.dyd.net.request;

import com.ralsatix.dyd.net.http.BaseRequest;

public class DefaultMapReq extends BaseRequest {

    public DefaultMapReq() {
        // Shares SystemConfigReq's endpoint and differs from it only by this fixed key parameter.
        add("key", "MapUser");
    }

    @Override
    public String getUrl() {
        return "/Common/FGetSystemConfig";
    }
}
