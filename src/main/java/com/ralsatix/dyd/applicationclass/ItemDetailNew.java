/*
 * Pairs one ItemDetail with one ItemDetailGoodsEvaluation. Each stays null until its setter runs,
 * and toString embeds both through their own toString, printing null for an unset part.
 */
package com.ralsatix.dyd.applicationclass;

public class ItemDetailNew {

    private ItemDetail goods;
    private ItemDetailGoodsEvaluation goodsEvaluation;

    public ItemDetail getGoods() {
        return goods;
    }

    public void setGoods(ItemDetail goods) {
        this.goods = goods;
    }

    public ItemDetailGoodsEvaluation getGoodsEvaluation() {
        return goodsEvaluation;
    }

    public void setGoodsEvaluation(ItemDetailGoodsEvaluation goodsEvaluation) {
        this.goodsEvaluation = goodsEvaluation;
    }

    @Override
    public String toString() {
        return "ItemDetailNew{" +
                "goods=" + goods +
                ", goodsEvaluation=" + goodsEvaluation +
                '}';
    }
}
