package com.ralsatix.dyd.net.request;

import com.ralsatix.dyd.net.http.BaseRequest;

public class DefaultMapReq extends BaseRequest {

    public DefaultMapReq() {
        // Shares SystemConfigReq's endpoint but sends only this fixed key parameter.
        add("key", "MapUser");
    }

    @Override
    public String getUrl() {
        return "/Common/FGetSystemConfig";
    }
}
