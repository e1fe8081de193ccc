// Stand-in for the old AMap location SDK's AMapLocException (com.amap.api.location.core); not the
// vendor's code.
package com.amap.api.location.core;

/**
 * The error of a location request; code 0 means none.
 */
public class AMapLocException extends Exception {

    private final int mErrorCode;

    public AMapLocException(int errorCode, String errorMessage) {
        super(errorMessage);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
