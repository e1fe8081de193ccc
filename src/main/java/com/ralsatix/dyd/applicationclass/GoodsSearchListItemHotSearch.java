/*
 * Search-list row of type ITEM_TYPE_HOT_SEARCH that wraps a list of hot search strings. The list
 * comes from the constructor and can be replaced whole through setHotSearchContentList. Both keep
 * the caller's list by reference.
 */
package com.ralsatix.dyd.applicationclass;

import java.util.List;

public class GoodsSearchListItemHotSearch implements GoodsSearchListItem {
    List<String> hotSearchContentList;


    public GoodsSearchListItemHotSearch(List<String> hotSearchContentList) {
        this.hotSearchContentList = hotSearchContentList;
    }

    public List<String> getHotSearchContentList() {
        return hotSearchContentList;
    }

    public void setHotSearchContentList(List<String> hotSearchContentList) {
        this.hotSearchContentList = hotSearchContentList;
    }

    @Override
    public int getItemType() {
        return ITEM_TYPE_HOT_SEARCH;
    }
}
