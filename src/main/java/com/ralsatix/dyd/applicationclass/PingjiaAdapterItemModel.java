/*
 * Per-item model for an adapter, holding public fields for one goods entry plus its attached
 * CommentPicModel pictures. getImageUrls exposes those pictures as a String array of big picture
 * URIs.
 */
package com.ralsatix.dyd.applicationclass;

import com.cytetor.lib.base.utils.ObjectUtil;

import java.util.List;

public class PingjiaAdapterItemModel {
    public String               oid;
    public String               goodsId;
    public String               content;
    public String               score; // 推荐指数
    public String               imgPath;
    public String               goodsNmae;
    public double               goodsPrice;
    public List<CommentPicModel> listPic;
    public int index=0;

    /**
     * Returns null, not an empty array, when ObjectUtil.isEmpty reports listPic empty. Otherwise
     * it fills one slot per picture in list order, so two pictures give a length-2 array of their
     * getBigPicUri values.
     */
    public String[] getImageUrls() {
        // The two isEmpty checks must agree, because the loop only runs when strings was
        // allocated.
        String []strings = ObjectUtil.isEmpty(listPic) ? null : new String[listPic.size()];
        if (!ObjectUtil.isEmpty(listPic)) {
            for (int i = 0; i < strings.length; i++) {
                strings[i] = listPic.get(i).getBigPicUri();
            }
        }
        return  strings;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("PingjiaAdapterItemModel{")
                .append("oid='").append(oid).append('\'').append(", ")
                .append("goodsId='").append(goodsId).append('\'').append(", ")
                .append("content='").append(content).append('\'').append(", ")
                .append("score='").append(score).append('\'').append(", ")
                .append("imgPath='").append(imgPath).append('\'').append(", ")
                .append("goodsNmae='").append(goodsNmae).append('\'').append(", ")
                .append("goodsPrice=").append(goodsPrice).append(", ")
                .append("listPic=").append(listPic).append(", ")
                .append("index=").append(index).append('}');
        return builder.toString();
    }
}
