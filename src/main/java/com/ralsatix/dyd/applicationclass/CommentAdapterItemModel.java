/*
 * Holds one row of the comment-entry screen as public fields: order and goods identifiers, text,
 * score, price, attached pictures and the row's position. It also turns its pictures into an array
 * of image URIs.
 */
package com.ralsatix.dyd.applicationclass;

import com.cytetor.lib.base.utils.ObjectUtil;

import java.util.List;

public class CommentAdapterItemModel {
    public String oid;//订单id
    public String goodsId;//商品id
    public String content;//内容
    public String score;//评分
    public String imgPath;//hearder 图片Uri
    public String goodsNmae;//商品名称
    public double goodsPrice;//商品价格
    public List<CommentPicModel> listPic;//评论图
    public int index; //对应订单的序列号
    public int sfyxpj;//是否已经评价过

    /**
     * Returns null, not an empty array, when ObjectUtil.isEmpty reports listPic empty. Otherwise
     * it fills one slot per picture in list order; for example, two pictures give a length-2 array
     * of their bigPicUri values, any of which may be null if never set.
     */
    public String[] getImageUrls() {
        String[] uris = null;
        if (!ObjectUtil.isEmpty(listPic)) {
            uris = new String[listPic.size()];
            for (int i = 0; i < uris.length; i++) {
                uris[i] = listPic.get(i).getBigPicUri();
            }
        }
        return uris;
    }

    @Override
    public String toString() {
        return "CommentAdapterItemModel{" +
                "oid='" + oid + '\'' +
                ", goodsId='" + goodsId + '\'' +
                ", content='" + content + '\'' +
                ", score='" + score + '\'' +
                ", imgPath='" + imgPath + '\'' +
                ", goodsNmae='" + goodsNmae + '\'' +
                ", goodsPrice=" + goodsPrice +
                ", listPic=" + listPic +
                ", index=" + index +
                ", sfyxpj=" + sfyxpj +
                '}';
    }
}
