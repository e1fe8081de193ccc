/*
 * Wraps two lists taken from a JSON payload: stock entries under the key goodstock and state
 * entries under the key goodstate. Gson's SerializedName maps these keys onto Java field names
 * that differ from them.
 */
package com.ralsatix.dyd.applicationclass;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 购物车商品 库存信息,即剩余份数
 */
public class ShopGoodsStockInfo implements Serializable {

    /**
     * 商品库存集合
     */
    @SerializedName("goodstock")
    private List<GoodsStock> goodsStockList;
    /**
     * 物品状态
     */
    @SerializedName("goodstate")
    private List<GoodsStateInfo> goodsStateList;


    /**
     * Gson leaves the field null when the goodstock key is absent from the JSON, so callers should
     * expect null as well as an empty list.
     */
    public List<GoodsStock> getGoodsStockList() {
        return goodsStockList;
    }

    public void setGoodsStockList(List<GoodsStock> goodsStockList) {
        this.goodsStockList = goodsStockList;
    }

    public List<GoodsStateInfo> getGoodsStateList() {
        return goodsStateList;
    }

    public void setGoodsStateList(List<GoodsStateInfo> goodsStateList) {
        this.goodsStateList = goodsStateList;
    }

    @Override
    public String toString() {
        return "ShopGoodsStockInfo{" +
                "goodsStockList=" + goodsStockList +
                ", goodsStateList=" + goodsStateList +
                '}';
    }
}
