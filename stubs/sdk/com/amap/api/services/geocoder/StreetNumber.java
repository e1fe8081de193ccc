// Stand-in for the AMap search SDK's StreetNumber (com.amap.api.services.geocoder); not the vendor's
// code. The app reads it only in its reverse-geocode callback, which this stand-in never calls (the app
// asks for no reverse geocode here), so no instance is ever made.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class StreetNumber {

    private StreetNumber() {
    }

    public LatLonPoint getLatLonPoint() {
        return null;
    }

    public String getStreet() {
        return null;
    }

    public String getNumber() {
        return null;
    }
}
