/*
 * Immutable record of one api call. All six values are set once in the constructor, held in final
 * fields and read back through getters, and the class has no setters.
 */
package com.ralsatix.dyd.util;

/**
 * One api call for the monitor statistics: path, sizes, HTTP status, duration and result
 * (1 logic success, 0 logic failure, -1 network failure).
 */
public class ApiMonitor {

    private final String mInterfaceName;
    private final long mReqSize;
    /**
     * Stored exactly as given; the constructor does not check it against the three result values
     * listed in the class comment.
     */
    private final int mResultType;
    private final int mStatusCode;
    private final long mRespSize;
    private final long mDuration;

    /**
     * resultType comes before statusCode and both are ints, so swapping those two arguments still
     * compiles. The same holds for the long arguments reqSize, respSize and duration.
     */
    public ApiMonitor(String interfaceName, long reqSize, int resultType, int statusCode, long respSize, long duration) {
        mInterfaceName = interfaceName;
        mReqSize = reqSize;
        mResultType = resultType;
        mStatusCode = statusCode;
        mRespSize = respSize;
        mDuration = duration;
    }

    public String getInterfaceName() {
        return mInterfaceName;
    }

    public long getReqSize() {
        return mReqSize;
    }

    public int getResultType() {
        return mResultType;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public long getRespSize() {
        return mRespSize;
    }

    public long getDuration() {
        return mDuration;
    }
}
