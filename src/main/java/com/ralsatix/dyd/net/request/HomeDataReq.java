/*
 * Builds the /Home/AppHome request, copying location parameters from the application-wide
 * sAppLogicLocation when it is constructed.
 */
package com.ralsatix.dyd.net.request;

import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.net.http.BaseRequest;

public class HomeDataReq extends BaseRequest {

    public HomeDataReq() {
        super();
        // With no location set, longitude, latitude and dqbm are all left out of the request.
        if (DydApplication.sAppLogicLocation != null) {
            add("longitude", DydApplication.sAppLogicLocation.getLongitude());
            add("latitude", DydApplication.sAppLogicLocation.getLatitude());
            add("dqbm", DydApplication.sAppLogicLocation.cityCode);
        }
    }

    @Override
    public String getUrl() {
        return "/Home/AppHome";
    }
}
