// Stand-in for the AMap search SDK's GeocodeSearch (com.amap.api.services.geocoder); not the vendor's
// code. Geocodes over the stand-in POI list (standin/StandinPois).
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import standin.StandinPois;

import java.util.ArrayList;
import java.util.List;

/**
 * getFromLocationNameAsyn answers on the main thread with rCode 0 and the POI the address names (see
 * StandinPois.geocode), or an empty list.
 */
public class GeocodeSearch {

    /** Hears geocode answers; rCode 0 is success. */
    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private OnGeocodeSearchListener mListener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        mListener = listener;
    }

    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        final OnGeocodeSearchListener listener = mListener;
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                List<GeocodeAddress> addresses = new ArrayList<>();
                StandinPois.Poi poi = StandinPois.geocode(query.mLocationName, query.mCity);
                if (poi != null) {
                    addresses.add(new GeocodeAddress(poi));
                }
                listener.onGeocodeSearched(new GeocodeResult(addresses), 0);
            }
        });
    }
}
