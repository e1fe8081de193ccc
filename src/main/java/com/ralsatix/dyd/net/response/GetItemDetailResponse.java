/*
 * Wraps one ItemDetailNew as data beside the shared status fields; toString prints data, then the
 * base class text, which omits servertime.
 */
package com.ralsatix.dyd.net.response;

import com.ralsatix.dyd.applicationclass.ItemDetailNew;

/**
 * Description ： 获取商品详情响应
 */
public class GetItemDetailResponse extends BaseResponse {
    private ItemDetailNew data;

    public ItemDetailNew getData() {
        return data;
    }

    public void setData(ItemDetailNew data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "GetItemDetailResponse{" +
                "data=" + data +
                "} " + super.toString();
    }
}
