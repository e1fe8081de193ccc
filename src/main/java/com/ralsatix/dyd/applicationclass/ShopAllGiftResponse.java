/*
 * Carries a shop's full-reduction offers and gift offers, each as a map keyed by a string, plus a
 * popup title. Only the title has a setter, so both maps stay null unless something outside these
 * methods fills them.
 */
package com.ralsatix.dyd.applicationclass;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * 店铺满减和赠品列表
 */

public class ShopAllGiftResponse {

    private HashMap<String, FullGoodsResponse> fullgood;// 满减活动
    private HashMap<String, LinkedList<ShopGoods>> giftgood;// 赠品活动
    private String popuptitle; // 弹窗标题,满20免运费

    /**
     * Returns the field itself rather than a copy, so a caller that changes the returned map
     * changes this response.
     */
    public HashMap<String, FullGoodsResponse> getFullgood() {
        return fullgood;
    }

    /**
     * Same as getFullgood: returns the live map, or null if it was never filled.
     */
    public HashMap<String, LinkedList<ShopGoods>> getGiftgood() {
        return giftgood;
    }

    public String getPopuptitle() {
        return popuptitle;
    }

    public void setPopuptitle(String popuptitle) {
        this.popuptitle = popuptitle;
    }

    @Override
    public String toString() {
        return "ShopAllGiftResponse{" +
                "fullgood=" + fullgood +
                ", giftgood=" + giftgood +
                ", popuptitle='" + popuptitle + '\'' +
                '}';
    }
}
