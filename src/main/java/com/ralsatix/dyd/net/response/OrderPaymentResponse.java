/*
 * Wraps one OrderPayment as the data of a BaseResponse. data starts null unless set, and toString
 * then prints data=null.
 */
package com.ralsatix.dyd.net.response;

/**
 * comment : 获取订单支付方式接口返回结果
 */
public class OrderPaymentResponse extends BaseResponse {

    private OrderPayment data;

    public OrderPayment getData() {
        return data;
    }

    public void setData(OrderPayment data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "OrderPaymentResponse{" +
                "data=" + data +
                '}';
    }
}
