// Stand-in for the old Tencent LBS search SDK's Location (com.tencent.lbssearch.object); not the
// vendor's code.
package com.tencent.lbssearch.object;

/**
 * A point in degrees, as floats.
 */
public class Location {

    public float lat;
    public float lng;

    public Location() {
    }

    public Location lat(float lat) {
        this.lat = lat;
        return this;
    }

    public Location lng(float lng) {
        this.lng = lng;
        return this;
    }
}
