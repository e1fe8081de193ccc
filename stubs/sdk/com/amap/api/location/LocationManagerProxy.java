// Stand-in for the old AMap location SDK's LocationManagerProxy (com.amap.api.location); not the
// vendor's code. Each requestLocationData answers one fix from the platform (see DeviceLocator).
package com.amap.api.location;

import android.content.Context;

public class LocationManagerProxy {

    /** The old API's code for a missing location permission, which the app checks for. */
    private static final int ERROR_NO_PERMISSION = 33;

    private final Context mContext;
    private boolean mGpsEnabled;

    private LocationManagerProxy(Context context) {
        mContext = context;
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(
                context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    /** Whether the GPS provider's fix counts too. */
    public void setGpsEnable(boolean enable) {
        mGpsEnabled = enable;
    }

    /** One fix (with address) for the listener, whatever the provider name and intervals. */
    public void requestLocationData(String provider, long minTime, float minDistance,
                                    AMapLocationListener listener) {
        DeviceLocator.cancel(listener);
        DeviceLocator.requestOnce(mContext, mGpsEnabled, true, ERROR_NO_PERMISSION, listener);
    }

    public void removeUpdates(AMapLocationListener listener) {
        DeviceLocator.cancel(listener);
    }
}
