/*
 * Reply listing the payment methods for member top-up as PaymentType items. toString prints the
 * list through each PaymentType's own toString, and those items can be sorted by their compareTo.
 */
package com.ralsatix.dyd.net.response;

import java.util.List;

/**
 * comment : 会员充值支付方式接口 (/VipBussiness/FGetVipChargeType) 返回结果
 */
public class MemberPaymentResponse extends BaseResponse {

    private List<PaymentType> data;

    public List<PaymentType> getData() {
        return data;
    }

    public void setData(List<PaymentType> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "MemberPaymentResponse{" +
                "data=" + data +
                '}';
    }
}
