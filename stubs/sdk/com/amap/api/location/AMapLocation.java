// Stand-in for the AMap location SDK's AMapLocation (com.amap.api.location), in the mix of the old
// (getAMapException) and new (getErrorCode) API the app uses; not the vendor's code.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

/**
 * A fix (the platform's, see DeviceLocator) with the address of the nearest stand-in POI, or an error:
 * error code 0 means a fix.
 */
public class AMapLocation extends Location {

    private int mErrorCode;
    private String mErrorInfo;
    private String mPoiName;
    private String mProvince;
    private String mCity;
    private String mDistrict;
    private String mRoad;
    private String mAdCode;

    public AMapLocation(String provider) {
        super(provider);
    }

    AMapLocation(Location fix) {
        super(fix);
    }

    void setError(int errorCode, String errorInfo) {
        mErrorCode = errorCode;
        mErrorInfo = errorInfo;
    }

    void setAddress(String poiName, String province, String city, String district, String road, String adCode) {
        mPoiName = poiName;
        mProvince = province;
        mCity = city;
        mDistrict = district;
        mRoad = road;
        mAdCode = adCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorInfo() {
        return mErrorInfo;
    }

    /** The old API's error object; never null, its code is 0 for a fix. */
    public AMapLocException getAMapException() {
        return new AMapLocException(mErrorCode, mErrorInfo);
    }

    public String getPoiName() {
        return mPoiName;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getCity() {
        return mCity;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public String getRoad() {
        return mRoad;
    }

    public String getStreet() {
        return mRoad;
    }

    public String getAdCode() {
        return mAdCode;
    }
}
