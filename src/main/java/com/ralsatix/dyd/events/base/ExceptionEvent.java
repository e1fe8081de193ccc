package com.ralsatix.dyd.events.base;

/**
 * What went wrong in a failed request: a status code (-1 when none was given) and a message.
 */
public class ExceptionEvent {

    private int mStatusCode = -1;

    private String mErrorMsg;

    public ExceptionEvent(String errorMsg) {
        mErrorMsg = errorMsg;
    }

    public ExceptionEvent(int statusCode, String errorMsg) {
        mStatusCode = statusCode;
        mErrorMsg = errorMsg;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    @Override
    public String toString() {
        return "ExceptionEvent{statusCode=" + mStatusCode + ", errorMsg='" + mErrorMsg + "'}";
    }
}
