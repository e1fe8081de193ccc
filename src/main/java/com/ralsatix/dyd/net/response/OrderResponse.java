/*
 * Wraps one OrderAmountResponse as the data of a BaseResponse; toString prints that data in full
 * but leaves the base fields out.
 */
package com.ralsatix.dyd.net.response;

public class OrderResponse extends BaseResponse {
    private OrderAmountResponse data;

    public OrderAmountResponse getData() {
        return data;
    }

    public void setData(OrderAmountResponse data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "OrderResponse{" +
                "data=" + data +
                "}";
    }
}
