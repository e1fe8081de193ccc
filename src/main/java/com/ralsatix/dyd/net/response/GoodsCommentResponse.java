/*
 * Carries a list of CommentGoods as data beside the shared status fields; toString prints the
 * list, then the base class text.
 */
package com.ralsatix.dyd.net.response;

import com.google.gson.annotations.SerializedName;
import com.ralsatix.dyd.applicationclass.CommentGoods;

import java.util.List;

public class GoodsCommentResponse extends BaseResponse {
    /**
     * The annotation names the key data, the same as the field name, so the JSON mapping is what
     * the field name alone would give.
     */
    @SerializedName("data")
    private List<CommentGoods> data;

    public List<CommentGoods> getData() {
        return data;
    }

    public void setData(List<CommentGoods> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "GoodsCommentResponse{" +
                "data=" + data +
                "} " + super.toString();
    }
}
