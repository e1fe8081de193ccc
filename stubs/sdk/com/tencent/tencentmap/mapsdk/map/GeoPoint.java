// Stand-in for the old Tencent map SDK's GeoPoint (com.tencent.tencentmap.mapsdk.map); not the vendor's
// code.
package com.tencent.tencentmap.mapsdk.map;

/**
 * A point in micro-degrees (degrees times 1E6).
 */
public class GeoPoint {

    private final int mLatitudeE6;
    private final int mLongitudeE6;

    public GeoPoint(int latitudeE6, int longitudeE6) {
        mLatitudeE6 = latitudeE6;
        mLongitudeE6 = longitudeE6;
    }

    public int getLatitudeE6() {
        return mLatitudeE6;
    }

    public int getLongitudeE6() {
        return mLongitudeE6;
    }

    @Override
    public String toString() {
        return mLatitudeE6 + "," + mLongitudeE6;
    }
}
