/*
 * Goods-list row of type ITEM_TYPE_GOODS that holds one goods object in a public mutable field.
 * The no-argument constructor leaves that field null.
 */
package com.ralsatix.dyd.applicationclass;

public class GoodsListItemGoods implements GoodsListItem {

    public ShopGoods goods;

    public GoodsListItemGoods() {
    }

    public GoodsListItemGoods(ShopGoods goods) {
        this.goods = goods;
    }

    @Override
    public int getItemType() {
        return ITEM_TYPE_GOODS;
    }
}
