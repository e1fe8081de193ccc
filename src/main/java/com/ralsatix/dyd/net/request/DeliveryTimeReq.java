/*
 * Builds the delivery-times query: the constructor adds the shop (shzh) and ddlx parameters, and
 * the optional coordinate setters add longitude and latitude, falling back to the app's current
 * logical location when given a non-positive value.
 */
package com.ralsatix.dyd.net.request;

import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.net.http.BaseRequest;

public class DeliveryTimeReq extends BaseRequest {

    public DeliveryTimeReq(String shzh, int ddlx) {
        add("shzh", shzh);
        add("ddlx", ddlx);
    }

    public void setLongitude(double longitude) {
        // Any value at or below zero, including 0.0, counts as unset; if no app location exists
        // either, no longitude is added at all.
        if (longitude <= 0) {
            if (DydApplication.sAppLogicLocation != null) {
                add("longitude", DydApplication.sAppLogicLocation.getLongitude());
            }
        } else {
            add("longitude", longitude);
        }
    }

    public void setLatitude(double latitude) {
        if (latitude <= 0) {
            if (DydApplication.sAppLogicLocation != null) {
                add("latitude", DydApplication.sAppLogicLocation.getLatitude());
            }
        } else {
            add("latitude", latitude);
        }
    }

    @Override
    public String getUrl() {
        return "/order/delivertimes";
    }
}
