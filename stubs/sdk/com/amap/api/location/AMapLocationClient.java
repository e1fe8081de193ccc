// Stand-in for the AMap location SDK's AMapLocationClient (com.amap.api.location); not the vendor's
// code. Each startLocation answers one fix from the platform (see DeviceLocator).
package com.amap.api.location;

import android.content.Context;

public class AMapLocationClient {

    /** The client API's code for a missing location permission, which the app checks for. */
    private static final int ERROR_NO_PERMISSION = 12;

    private final Context mContext;
    private AMapLocationListener mListener;
    private AMapLocationClientOption mOption = new AMapLocationClientOption();

    public AMapLocationClient(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option != null ? option : new AMapLocationClientOption();
    }

    public void startLocation() {
        DeviceLocator.cancel(mListener);
        DeviceLocator.requestOnce(mContext, true, mOption.isNeedAddress(), ERROR_NO_PERMISSION, mListener);
    }

    public void stopLocation() {
        DeviceLocator.cancel(mListener);
    }

    public void onDestroy() {
        DeviceLocator.cancel(mListener);
        mListener = null;
    }
}
