/*
 * Sends a location's origin city code, coordinates and joined region names to the area-code
 * endpoint.
 */
package com.ralsatix.dyd.net.request;

import com.ralsatix.dyd.applicationclass.XXLocation;
import com.ralsatix.dyd.net.http.BaseRequest;

public class GetAreaCodeReq extends BaseRequest {

    public GetAreaCodeReq(XXLocation locationinfo) {
        add("dqbm",locationinfo.originCityCode);
        add("jd",locationinfo.getLongitude());
        add("wd",locationinfo.getLatitude());
        add("key_change_location","");
        // Parts join with no separator, and a null part becomes the text "null".
        add("address",locationinfo.province+locationinfo.city+locationinfo.district);
    }

    @Override
    public String getUrl() {
        return "/Common/GetAreaCode";
    }
}
