/*
 * Detail-list row of type ITEM_TYPE_GOODS_NAME that carries the name, subtitle, prices, quantity
 * text and display flags for one goods entry. The ten-argument constructor sets every value once,
 * and getters read them back; nothing is derived or checked here.
 */
package com.ralsatix.dyd.applicationclass;

/**
 * 商品名称实体类
 */

public class GoodsDetailListItemName implements GoodsDetailListItem {
    private String goodsName;
    private String goodsNameSubTitle;//商品名称副标题
    /**
     * Prices are doubles, so arithmetic on them carries binary rounding; for example, 0.1 + 0.2
     * gives 0.30000000000000004.
     */
    private double goodsRealPrice;//商品现价格 显示红色的价格
    /**显示原价*/
    private double goodsOriginalPrice;//商品原价格
    private String goodsQuantity;//商品数量。500g等
    private String goodsMark;
    /**
     * Stored as an int, not a boolean, and never interpreted in this class.
     */
    private int showOriginalPrice;//是否显示原价
    /**
     * Flag read through isShowLine, kept separate from showOriginalPrice.
     */
    private boolean isShowLine;
    /**会员价*/
    private double memberPrice;
    /**是否有促销商品*/
    private boolean activity;

    /**
     * goodsRealPrice is the third argument and goodsOriginalPrice the fourth, both doubles. A call
     * that swaps them still compiles and silently exchanges the two prices. memberPrice, the ninth
     * argument, is a double too.
     */
    public GoodsDetailListItemName(String goodsName, String goodsNameSubTitle, double goodsRealPrice, double goodsOriginalPrice, String
        goodsQuantity, String goodsMark, int showOriginalPrice, boolean isShowLine, double memberPrice, boolean activity) {
        this.goodsName = goodsName;
        this.goodsNameSubTitle = goodsNameSubTitle;
        this.goodsRealPrice = goodsRealPrice;
        this.goodsQuantity = goodsQuantity;
        this.goodsMark = goodsMark;
        this.showOriginalPrice = showOriginalPrice;
        this.goodsOriginalPrice = goodsOriginalPrice;
        this.isShowLine = isShowLine;
        this.memberPrice = memberPrice;
        this.activity = activity;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsNameSubTitle() {
        return goodsNameSubTitle;
    }

    public double getGoodsRealPrice() {
        return goodsRealPrice;
    }

    public String getGoodsQuantity() {
        return goodsQuantity;
    }

    public String getGoodsMark() {
        return goodsMark;
    }

    public int getShowOriginalPrice() {
        return showOriginalPrice;
    }

    public double getGoodsOriginalPrice() {
        return goodsOriginalPrice;
    }

    public boolean isShowLine() {
        return isShowLine;
    }

    public double getMemberPrice() {
        return memberPrice;
    }

    public boolean isActivity() {
        return activity;
    }

    @Override
    public int getItemType() {
        return ITEM_TYPE_GOODS_NAME;
    }
}
