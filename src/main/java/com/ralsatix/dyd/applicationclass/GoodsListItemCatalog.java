/*
 * Goods-list row of type ITEM_TYPE_CATALOG that wraps one catalog object. The public final field
 * and getCatalog give the same reference.
 */
package com.ralsatix.dyd.applicationclass;

public class GoodsListItemCatalog implements GoodsListItem {

    public final CatalogBase catalog;

    public GoodsListItemCatalog(CatalogBase catalog) {
        this.catalog = catalog;
    }

    public CatalogBase getCatalog() {
        return catalog;
    }

    @Override
    public int getItemType() {
        return ITEM_TYPE_CATALOG;
    }
}
