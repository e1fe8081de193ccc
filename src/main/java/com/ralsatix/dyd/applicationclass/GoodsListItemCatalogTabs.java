/*
 * A goods-list row of type ITEM_TYPE_CATALOG_TABS that carries a list of CatalogBase entries.
 */
package com.ralsatix.dyd.applicationclass;

import java.util.List;

public class GoodsListItemCatalogTabs implements GoodsListItem {
    private final List<CatalogBase> mCatalogs;

    /**
     * Keeps the caller's list itself, so later changes to it show through getCatalogs.
     */
    public GoodsListItemCatalogTabs(List<CatalogBase> catalogs){
        mCatalogs = catalogs;
    }

    public List<CatalogBase> getCatalogs() {
        return mCatalogs;
    }

    @Override
    public int getItemType() {
        return ITEM_TYPE_CATALOG_TABS;
    }
}
