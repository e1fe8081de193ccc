// Stand-in for the AMap location SDK's AMapLocationListener (com.amap.api.location); not the vendor's
// code. Like the old API it is also a platform LocationListener; the plain-Location callback has an
// empty default because some implementers only take AMapLocation.
package com.amap.api.location;

import android.location.Location;
import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

    void onLocationChanged(AMapLocation location);

    @Override
    default void onLocationChanged(Location location) {
    }
}
