// Stand-in for the AMap search SDK's PoiItem (com.amap.api.services.core); not the vendor's code. Made
// from a POI of the stand-in list (standin/StandinPois).
package com.amap.api.services.core;

import standin.StandinPois;

public class PoiItem {

    private final StandinPois.Poi mPoi;
    private final int mDistance;

    /** distance: meters from the search centre, or -1 when the search had none. */
    public PoiItem(StandinPois.Poi poi, int distance) {
        mPoi = poi;
        mDistance = distance;
    }

    public String getPoiId() {
        return mPoi.id;
    }

    public String getTitle() {
        return mPoi.name;
    }

    /** The street address. */
    public String getSnippet() {
        return mPoi.address;
    }

    public LatLonPoint getLatLonPoint() {
        return new LatLonPoint(mPoi.lat, mPoi.lng);
    }

    public int getDistance() {
        return mDistance;
    }

    public String getTypeDes() {
        return mPoi.type;
    }

    /** The list keeps no web sites. */
    public String getWebsite() {
        return "";
    }

    public String getAdCode() {
        return mPoi.adcode;
    }

    /** The district name. */
    public String getAdName() {
        return mPoi.district;
    }

    public String getCityName() {
        return mPoi.city;
    }

    public String getProvinceName() {
        return mPoi.province;
    }
}
