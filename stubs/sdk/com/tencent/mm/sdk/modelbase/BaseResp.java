// Stand-in for the old WeChat SDK's BaseResp (com.tencent.mm.sdk.modelbase); not the vendor's code.
package com.tencent.mm.sdk.modelbase;

/**
 * WeChat's answer to a request: errCode 0 is done, the ErrCode values say why not.
 */
public abstract class BaseResp {

    /** Result codes; the app switches on them, so they are compile-time constants. */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
        int ERR_UNSUPPORT = -5;
    }

    public int errCode;
    public String errStr;

    public abstract int getType();
}
