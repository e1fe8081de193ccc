/*
 * Order-list reply whose data is one page of OrderInfo. The data field is null until it is set, so
 * callers should check it.
 */
package com.ralsatix.dyd.net.response;

import com.ralsatix.dyd.applicationclass.OrderInfo;

import java.util.List;

/**
 * Description : 订单列表（一页），servertime 在 BaseResponse 中
 */
public class GetOrderListResponse extends BaseResponse {

    private List<OrderInfo> data;

    public List<OrderInfo> getData() {
        return data;
    }

    public void setData(List<OrderInfo> data) {
        this.data = data;
    }
}
