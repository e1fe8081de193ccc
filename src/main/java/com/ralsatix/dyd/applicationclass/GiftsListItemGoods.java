/*
 * A gift row: the shop goods fields plus a select status, listed as a goods-type item.
 */
package com.ralsatix.dyd.applicationclass;

/**
 * 赠品选择列表中的一个赠品：商品本身加上选择状态（SelectGiftFragment 的 STATUS_*：0 可选、
 * 1 可换、2 已选、3 售罄）。
 */
public class GiftsListItemGoods extends ShopGoods implements GoodsListItem {

    /**
     * Starts at 0 on construction until setSelectStatus changes it.
     */
    private int selectStatus;

    public GiftsListItemGoods() {
    }

    /**
     * 把 src 的商品字段复制到 dst（见 {@link ShopGoods#updateFromSrc(ShopGoods)}），选择状态不变
     */
    public static void copyFields(GiftsListItemGoods dst, ShopGoods src) {
        dst.updateFromSrc(src);
    }

    public int getSelectStatus() {
        return selectStatus;
    }

    public void setSelectStatus(int selectStatus) {
        this.selectStatus = selectStatus;
    }

    @Override
    public int getItemType() {
        return ITEM_TYPE_GOODS;
    }
}
