/*
 * Describes one payment option and the order it leads to: a pay type with icon and text resource
 * ids, the amount and VIP days being paid for, and an order id. Unlike MemberInfo and
 * MemberPackage, it is not Serializable.
 */
package com.ralsatix.dyd.applicationclass;

public class MemberPayment {
    private int payType;//pay type
    private int payIconId;//pay icon res id
    private int payTextId;//pay text res id
    /**
     * paymentAmount and paymentDays are set separately, and nothing here checks that the two
     * match.
     */
    private double paymentAmount;//应该支付的金额
    private int paymentDays;//支付金额对应的VIP天数

    private String orderId;

    /**
     * Leaves each int at 0, the amount at 0.0 and orderId null; the setters fill them in later.
     */
    public MemberPayment() {

    }

    /**
     * Sets only the three display fields. paymentAmount, paymentDays and orderId keep their
     * defaults of 0.0, 0 and null until their setters run.
     */
    public MemberPayment(int payType, int payIconId, int payTextId) {
        this.payType = payType;
        this.payIconId = payIconId;
        this.payTextId = payTextId;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getPayIconId() {
        return payIconId;
    }

    public void setPayIconId(int payIconId) {
        this.payIconId = payIconId;
    }

    public int getPayTextId() {
        return payTextId;
    }

    public void setPayTextId(int payTextId) {
        this.payTextId = payTextId;
    }

    public double getPaymentAmount() {
        return paymentAmount;
    }

    public void setPaymentAmount(double paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getPaymentDays() {
        return paymentDays;
    }

    public void setPaymentDays(int paymentDays) {
        this.paymentDays = paymentDays;
    }

    @Override
    public String toString() {
        return "MemberPayment{" +
                "payType=" + payType +
                ", payIconId=" + payIconId +
                ", payTextId=" + payTextId +
                ", paymentAmount=" + paymentAmount +
                ", paymentDays=" + paymentDays +
                ", orderId='" + orderId + '\'' +
                '}';
    }
}
