// Stand-in for the old WeChat SDK's PayResp (com.tencent.mm.sdk.modelpay); not the vendor's code.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * The answer to a PayReq; same command type (5), which the app's onResp checks.
 */
public class PayResp extends BaseResp {

    public PayResp() {
    }

    @Override
    public int getType() {
        return PayReq.COMMAND_PAY_BY_WX;
    }
}
