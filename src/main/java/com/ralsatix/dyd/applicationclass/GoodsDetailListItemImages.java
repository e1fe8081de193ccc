/*
 * Detail-list row of type ITEM_TYPE_GOODS_IMAGE that carries a string list named spft, an int
 * goods type, a bookmark and a goods mark. All four come from the constructor, and only the goods
 * mark can be replaced later, through setGoodsMark.
 */
package com.ralsatix.dyd.applicationclass;

import java.util.List;

public class GoodsDetailListItemImages implements GoodsDetailListItem {
    private List<String> spft;
    private int goodsType;
    private String bookMark;
    private String goodsMark;

    public GoodsDetailListItemImages(List<String> spft, int goodsType, String bookMark, String goodsMark) {
        this.spft = spft;
        this.goodsType = goodsType;
        this.bookMark = bookMark;
        this.goodsMark = goodsMark;
    }

    public List<String> getSpft() {
        return spft;
    }

    public int getGoodsType() {
        return goodsType;
    }

    public String getBookMark() {
        return bookMark;
    }

    public String getGoodsMark() {
        return goodsMark;
    }

    /**
     * The class's only setter; it lets the mark change after the row is built without building a
     * new row.
     */
    public void setGoodsMark(String goodsMark) {
        this.goodsMark = goodsMark;
    }


    @Override
    public int getItemType() {
        return ITEM_TYPE_GOODS_IMAGE;
    }
}
