/*
 * Wraps one WalletCommonParam as data beside the shared status fields; toString prints data and
 * then the base class text.
 */
package com.ralsatix.dyd.net.response;

import com.ralsatix.dyd.applicationclass.WalletCommonParam;

public class GetWalletCommParamResponse extends BaseResponse {
    private WalletCommonParam data;

    public WalletCommonParam getData() {
        return data;
    }

    public void setData(WalletCommonParam data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "GetWalletCommParamResponse{" +
                "data=" + data +
                "} " + super.toString();
    }
}
