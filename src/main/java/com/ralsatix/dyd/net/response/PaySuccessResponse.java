package com.ralsatix.dyd.net.response;

/**
 * <p/>
 * comment : 支付成功返回实体
 */
public class PaySuccessResponse extends BaseResponse {

    private PaySuccessOrderInfoResponse data;

    public PaySuccessOrderInfoResponse getData() {
        return data;
    }

    public void setData(PaySuccessOrderInfoResponse data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Appends data through string concatenation, which yields "null" when data is null.
        return "OrderDetailResponse{" +
                "data=" + data +
                '}';
    }
}
