// Stand-in for the old Weibo share SDK's BaseResponse (com.sina.weibo.sdk.api.share); not the vendor's
// code.
package com.sina.weibo.sdk.api.share;

/**
 * Weibo's answer to a share; the app reads errCode 0 done, 1 cancelled, 2 failed.
 */
public abstract class BaseResponse {

    public int errCode;
}
