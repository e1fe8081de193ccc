/*
 * Wraps a list of IngenuityGoods as data on the same-package BaseResponse; data stays null until
 * set, and toString shows only that list, not base fields.
 */
package com.ralsatix.dyd.net.response;

import com.ralsatix.dyd.applicationclass.IngenuityGoods;

import java.util.List;

public class IngenuityListResponse extends BaseResponse{

    private List<IngenuityGoods> data;

    public List<IngenuityGoods> getData() {
        return data;
    }

    public void setData(List<IngenuityGoods> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "IngenuityListResponse{" +
                "data=" + data +
                '}';
    }
}
