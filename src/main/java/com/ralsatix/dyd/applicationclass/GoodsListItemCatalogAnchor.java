/*
 * A data-free goods-list row reporting the ITEM_TYPE_SHOP_CATALOG_ANCHOR type inherited from
 * GoodsListItem.
 */
package com.ralsatix.dyd.applicationclass;

public class GoodsListItemCatalogAnchor implements GoodsListItem {

    @Override
    public int getItemType() {
        return ITEM_TYPE_SHOP_CATALOG_ANCHOR;
    }
}
