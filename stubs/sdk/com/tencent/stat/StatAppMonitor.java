// Stand-in for the Tencent MTA analytics SDK's StatAppMonitor (com.tencent.stat); not the vendor's
// code. It only holds the values; nothing is reported anywhere.
package com.tencent.stat;

/**
 * One measured call of a server interface.
 */
public class StatAppMonitor {

    private final String mInterfaceName;
    private long mMillisecondsConsume;
    private int mReturnCode;
    private long mReqSize;
    private long mRespSize;
    private int mResultType;

    public StatAppMonitor(String interfaceName) {
        mInterfaceName = interfaceName;
    }

    public void setMillisecondsConsume(long milliseconds) {
        mMillisecondsConsume = milliseconds;
    }

    public void setReturnCode(int returnCode) {
        mReturnCode = returnCode;
    }

    public void setReqSize(long reqSize) {
        mReqSize = reqSize;
    }

    public void setRespSize(long respSize) {
        mRespSize = respSize;
    }

    public void setResultType(int resultType) {
        mResultType = resultType;
    }

    @Override
    public String toString() {
        return mInterfaceName + " " + mMillisecondsConsume + "ms code=" + mReturnCode + " req=" + mReqSize
                + " resp=" + mRespSize + " result=" + mResultType;
    }
}
