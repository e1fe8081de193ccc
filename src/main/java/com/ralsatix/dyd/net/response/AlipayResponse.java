/*
 * Holds the server's Alipay reply, with data read as one plain string.
 */
package com.ralsatix.dyd.net.response;

/**
 * Description : 支付宝支付参数，data 为交给 PayTask.pay 的订单信息串
 */
public class AlipayResponse extends BaseResponse {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
