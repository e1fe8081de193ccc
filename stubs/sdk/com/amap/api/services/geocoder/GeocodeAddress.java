// Stand-in for the AMap search SDK's GeocodeAddress (com.amap.api.services.geocoder); not the vendor's
// code. Made from the stand-in POI the address names.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

import standin.StandinPois;

public class GeocodeAddress {

    private final StandinPois.Poi mPoi;

    GeocodeAddress(StandinPois.Poi poi) {
        mPoi = poi;
    }

    public LatLonPoint getLatLonPoint() {
        return new LatLonPoint(mPoi.lat, mPoi.lng);
    }

    /** Province, city, district and street address in one, e.g. 江苏省南京市玄武区中山东路321号. */
    public String getFormatAddress() {
        return mPoi.province + mPoi.city + mPoi.district + mPoi.address;
    }

    public String getProvince() {
        return mPoi.province;
    }

    public String getCity() {
        return mPoi.city;
    }

    public String getDistrict() {
        return mPoi.district;
    }

    public String getAdcode() {
        return mPoi.adcode;
    }
}
