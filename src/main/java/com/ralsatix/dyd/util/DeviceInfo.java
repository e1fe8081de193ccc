package com.ralsatix.dyd.util;

import java.util.Map;

/**
 * What every request tells the server about the terminal: app version code, device id, maker
 * and model, and the token of the logged-in member ("" when nobody is logged in).
 */
public class DeviceInfo {

    public int appVersionCode;

    public String deviceId;

    public String deviceInfo;

    public String userToken;

    public void toParams(Map<String, Object> params) {
        params.put("appversion", appVersionCode);
        params.put("deviceid", deviceId == null ? "" : deviceId);
        params.put("deviceinfo", deviceInfo == null ? "" : deviceInfo);
        params.put("token", userToken == null ? "" : userToken);
    }
}
