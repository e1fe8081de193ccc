/*
 * Carries a list of GiftsListItemGoods as data beside the shared status fields; its toString
 * prints the list only, without the inherited code or msg.
 */
package com.ralsatix.dyd.net.response;

import com.ralsatix.dyd.applicationclass.GiftsListItemGoods;

import java.util.List;

public class GiftGoodsInfoResponse extends BaseResponse {

    private List<GiftsListItemGoods> data;

    public List<GiftsListItemGoods> getData() {
        return data;
    }

    public void setData(List<GiftsListItemGoods> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "GiftGoodsInfoResponse{" +
                "data=" + data +
                '}';
    }
}
