// Stand-in for the AMap search SDK's RegeocodeAddress (com.amap.api.services.geocoder); not the
// vendor's code. Read only in the app's reverse-geocode callback, which this stand-in never calls, so no
// instance is ever made.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {

    private RegeocodeAddress() {
    }

    public StreetNumber getStreetNumber() {
        return null;
    }

    public String getProvince() {
        return null;
    }

    public String getCity() {
        return null;
    }

    public String getDistrict() {
        return null;
    }
}
