/*
 * Response model for shop comments: Gson fills a CommentGoods list from the JSON key data and a
 * ShopCommentScore from data2.
 */
package com.ralsatix.dyd.net.response;

import com.google.gson.annotations.SerializedName;
import com.ralsatix.dyd.applicationclass.CommentGoods;
import com.ralsatix.dyd.applicationclass.type.ShopCommentScore;

import java.util.List;

public class ShopCommentsResponse extends BaseResponse {
    @SerializedName(value = "data")
    public List<CommentGoods> data;
    @SerializedName(value = "data2")
    public ShopCommentScore data2;

    @Override
    public String toString() {
        // data2 is left out of this text; the inherited part follows the closing brace.
        return "ShopCommentsResponse{" +
                "data=" + data +
                "} " + super.toString();
    }
}
