/*
 * Declares the view-type codes for search-list rows and getItemType. The values reuse 0x8891 to
 * 0x8894 from GoodsDetailListItem.
 */
package com.ralsatix.dyd.applicationclass;

public interface GoodsSearchListItem {
        int ITEM_TYPE_HOT_SEARCH = 0x8891;
        int ITEM_TYPE_SEARCH_HISTORY = 0x8892;
        int ITEM_TYPE_RECOMMEND_GOODS_TITLE = 0x8893;
        int ITEM_TYPE_RECOMMEND_GOODS = 0x8894;

        int getItemType();
}
