/*
 * Gson target for a response that carries a gift goods list under the JSON key giftgoodlist and a
 * title matched by its field name. Either field stays null when its key is absent.
 */
package com.ralsatix.dyd.applicationclass;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedList;

public class FullGoodsResponse {
    @SerializedName("giftgoodlist")
    private LinkedList<ShopGoods> giftgoodList;

    private String title;

    public LinkedList<ShopGoods> getGiftgoodList() {
        return giftgoodList;
    }

    public void setGiftgoodList(LinkedList<ShopGoods> giftgoodList) {
        this.giftgoodList = giftgoodList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
