package com.ralsatix.dyd.applicationclass;

/**
 * Returns AbsHomeItem's ITEM_NO_SHOP, not GoodsListItem's ITEM_TYPE_NO_SHOP.
 */
public class GoodsListItemNoShop extends AbsHomeItem {

    @Override
    public int getItemType() {
        return ITEM_NO_SHOP;
    }
}
