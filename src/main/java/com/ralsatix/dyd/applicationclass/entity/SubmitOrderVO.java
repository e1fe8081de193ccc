/*
 * The result of building an order: its number, the amount due and whether payment should follow.
 */
package com.ralsatix.dyd.applicationclass.entity;

import java.io.Serializable;

/**
 * /order/BuildNewVersionV35 的 data：新订单号、应付金额，以及是否转去支付。
 */
public class SubmitOrderVO implements Serializable {

    /**
     * 订单号
     */
    private String orderNo;
    /**
     * 应付金额
     */
    private double payMoney;
    /**
     * 是否需要去支付（货到付款等为 false）
     */
    private boolean goPay;

    public String getOrderNo() {
        return orderNo;
    }

    /**
     * Held as a double, as the reply supplies it.
     */
    public double getPayMoney() {
        return payMoney;
    }

    public boolean isGoPay() {
        return goPay;
    }

    /**
     * For logging the reply.
     */
    @Override
    public String toString() {
        return "SubmitOrderVO{" +
                "orderNo='" + orderNo + '\'' +
                ", payMoney=" + payMoney +
                ", goPay=" + goPay +
                '}';
    }
}
