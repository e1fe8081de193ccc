/*
 * Requests system configuration for a city code, optionally with coordinates; the endpoint is the
 * same one DefaultMapReq calls with a fixed key.
 */
package com.ralsatix.dyd.net.request;

import com.ralsatix.dyd.net.http.BaseRequest;

public class SystemConfigReq extends BaseRequest {

    public SystemConfigReq(String cityCode) {
        add("key_change_location", "");
        add("dqbm", cityCode);

    }

    public SystemConfigReq(String cityCode, double latitude, double longitude) {
        // Chaining first guarantees that key_change_location and dqbm are added before the
        // coordinates.
        this(cityCode);

        setLatitude(latitude);
        setLongitude(longitude);
    }

    public void setLatitude(double latitude) {
        add("latitude", latitude);
    }

    public void setLongitude(double longitude) {
        add("longitude", longitude);
    }

    @Override
    public String getUrl() {
        return "/Common/FGetSystemConfig";
    }
}
