package com.ralsatix.dyd.applicationclass;

/**
 * Returns the literal below, not ITEM_TYPE_NO_SHOP.
 */
public class GoodsListItemNoShop extends AbsHomeItem {

    @Override
    public int getItemType() {
        return 9;
    }
}
