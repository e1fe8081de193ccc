/*
 * Detail-list row of type ITEM_TYPE_GOODS_EVALUATION. It holds an evaluation object, a top-show
 * flag, an int goods type and a bookmark string, all set once in the constructor. The see-detail
 * text is the only mutable field, and it stays null until setSeeDetailText is called.
 */
package com.ralsatix.dyd.applicationclass;

public class GoodsDetailListItemEvaluation implements GoodsDetailListItem {
    private ItemDetailGoodsEvaluation goodsEvaluation;
    private boolean isTopShow;
    /**
     * Plain int passed through unchanged; no range is checked here.
     */
    private int goodsType;
    private String bookMark;
    private String seeDetailText;

    public GoodsDetailListItemEvaluation(ItemDetailGoodsEvaluation goodsEvaluation, boolean isTopShow, int goodsType, String bookMark) {
        this.goodsEvaluation = goodsEvaluation;
        this.isTopShow = isTopShow;
        this.goodsType = goodsType;
        this.bookMark = bookMark;
    }

    public ItemDetailGoodsEvaluation getGoodsEvaluation() {
        return goodsEvaluation;
    }

    public boolean isTopShow() {
        return isTopShow;
    }

    public String getSeeDetailText() {
        return seeDetailText;
    }

    public void setSeeDetailText(String seeDetailText) {
        this.seeDetailText = seeDetailText;
    }

    public int getGoodsType() {
        return goodsType;
    }

    public String getBookMark() {
        return bookMark;
    }

    @Override
    public int getItemType() {
        return ITEM_TYPE_GOODS_EVALUATION;
    }
}
