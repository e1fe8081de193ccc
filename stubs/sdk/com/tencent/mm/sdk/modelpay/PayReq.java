// Stand-in for the old WeChat SDK's PayReq (com.tencent.mm.sdk.modelpay); not the vendor's code.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * A pay-by-WeChat request (command type 5) with the prepaid order the server signed.
 */
public class PayReq extends BaseReq {

    public static final int COMMAND_PAY_BY_WX = 5;

    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;

    @Override
    public int getType() {
        return COMMAND_PAY_BY_WX;
    }
}
