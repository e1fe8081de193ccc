/*
 * Detail-list row of type ITEM_TYPE_SHOP_TELL that holds three strings: a description, a shop-tell
 * text and a shop photo path. All are set by the constructor and are read-only afterwards.
 */
package com.ralsatix.dyd.applicationclass;

public class GoodsDetailListItemShopTell implements GoodsDetailListItem {
    private String description;
    private String shopTell;
    private String shopPhotoPath;

    /**
     * The arguments are all Strings, in the order description, shopTell, shopPhotoPath, so a call
     * with two of them swapped still compiles.
     */
    public GoodsDetailListItemShopTell(String description, String shopTell, String shopPhotoPath) {
        this.description = description;
        this.shopTell = shopTell;
        this.shopPhotoPath = shopPhotoPath;
    }

    public String getDescription() {
        return description;
    }

    public String getShopTell() {
        return shopTell;
    }

    public String getShopPhotoPath() {
        return shopPhotoPath;
    }

    @Override
    public int getItemType() {
        return ITEM_TYPE_SHOP_TELL;
    }
}
