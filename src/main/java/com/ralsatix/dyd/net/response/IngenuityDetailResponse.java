/*
 * Carries two payloads in one BaseResponse: a single IngenuityGoods in data and a list of
 * IngenuityTopic in data2. Either can be null until set. toString prints both but leaves out
 * whatever BaseResponse holds, because it does not call super.
 */
package com.ralsatix.dyd.net.response;

import com.ralsatix.dyd.applicationclass.IngenuityGoods;
import com.ralsatix.dyd.applicationclass.IngenuityTopic;

import java.util.List;

public class IngenuityDetailResponse extends BaseResponse {

    private IngenuityGoods data;            // 妙招商品数据

    private List<IngenuityTopic> data2;     // 妙招专题数据

    public IngenuityGoods getData() {
        return data;
    }

    public void setData(IngenuityGoods data) {
        this.data = data;
    }

    public List<IngenuityTopic> getData2() {
        return data2;
    }

    public void setData2(List<IngenuityTopic> data2) {
        this.data2 = data2;
    }

    @Override
    public String toString() {
        return "IngenuityDetailResponse{" +
                "data=" + data +
                ", data2=" + data2 +
                '}';
    }
}
