/*
 * A goods-list row carrying no data that reports the fixed item type 1575.
 */
package com.ralsatix.dyd.applicationclass;

public class GoodsListItemActionBarHeader implements GoodsListItem{
    @Override
    public int getItemType() {
        return 1575;
    }
}
