// Part of the AMap location stand-in (com.amap.api.location); not the vendor's code. The "device":
// hands on the platform LocationManager's last known fix.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import standin.StandinPois;

/**
 * Reads the newest last known fix of the platform's providers and answers it, on the main thread, as
 * an AMapLocation with the address of the nearest stand-in POI (within 50 km). Without a location
 * permission it answers the permission error code of the API asking (12 for the client, 33 for the
 * old LocationManagerProxy); with no fix at all, the error code ERROR_NO_FIX.
 */
final class DeviceLocator {

    static final int ERROR_NO_FIX = 1;
    private static final double ADDRESS_RANGE_METERS = 50000;
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private DeviceLocator() {
    }

    /** Answers the listener once on the main thread; cancel with cancel(listener). */
    static void requestOnce(final Context context, final boolean gpsEnabled, final boolean needAddress,
                            final int permissionErrorCode, final AMapLocationListener listener) {
        if (listener == null) {
            return;
        }
        sMainHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                listener.onLocationChanged(locate(context, gpsEnabled, needAddress, permissionErrorCode));
            }
        }, listener, SystemClock.uptimeMillis());
    }

    static void cancel(AMapLocationListener listener) {
        if (listener != null) {
            sMainHandler.removeCallbacksAndMessages(listener);
        }
    }

    private static AMapLocation locate(Context context, boolean gpsEnabled, boolean needAddress,
                                       int permissionErrorCode) {
        boolean permitted = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        Location newest = null;
        if (permitted) {
            try {
                LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                if (manager != null) {
                    for (String provider : manager.getAllProviders()) {
                        if (!gpsEnabled && LocationManager.GPS_PROVIDER.equals(provider)) {
                            continue;
                        }
                        Location fix = manager.getLastKnownLocation(provider);
                        if (fix != null && (newest == null || fix.getTime() > newest.getTime())) {
                            newest = fix;
                        }
                    }
                }
            } catch (SecurityException e) {
                permitted = false;
            }
        }
        if (!permitted) {
            AMapLocation error = new AMapLocation("lbs");
            error.setError(permissionErrorCode, "缺少定位权限");
            return error;
        }
        if (newest == null) {
            AMapLocation error = new AMapLocation("lbs");
            error.setError(ERROR_NO_FIX, "暂无定位结果");
            return error;
        }
        AMapLocation location = new AMapLocation(newest);
        location.setError(0, "success");
        StandinPois.Poi poi = needAddress
                ? StandinPois.nearest(newest.getLatitude(), newest.getLongitude(), ADDRESS_RANGE_METERS) : null;
        if (poi != null) {
            location.setAddress(poi.name, poi.province, poi.city, poi.district, poi.road(), poi.adcode);
        }
        return location;
    }
}
