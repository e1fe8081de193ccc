/*
 * Holds the result of submitting an order: a String data value plus payMoney and goPay, alongside
 * the BaseResponse fields. Its toString uses the OrderResponse label, so its log output reads like
 * that class rather than this one.
 */
package com.ralsatix.dyd.net.response;

public class OrderSubmitResponse extends BaseResponse {
    private String data;
    private double payMoney;
    private int goPay;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public double getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(double payMoney) {
        this.payMoney = payMoney;
    }

    public int getGoPay() {
        return goPay;
    }

    public void setGoPay(int goPay) {
        this.goPay = goPay;
    }

    @Override
    public String toString() {
        return "OrderResponse{" +
                "data=" + data +
                ", payMoney=" + payMoney +
                ", goPay=" + goPay +
                '}';
    }
}
