package com.ralsatix.dyd.applicationclass;

import java.util.List;

/**
 * Search history row. The keyword list can be replaced through the setter after construction.
 */
public class GoodsSearchListItemSearchHistory implements GoodsSearchListItem {
    List<String> searchHistoryList;


    public GoodsSearchListItemSearchHistory(List<String> searchHistoryList) {
        this.searchHistoryList = searchHistoryList;
    }

    public List<String> getSearchHistoryList() {
        return searchHistoryList;
    }

    public void setSearchHistoryList(List<String> searchHistoryList) {
        this.searchHistoryList = searchHistoryList;
    }

    @Override
    public int getItemType() {
        return ITEM_TYPE_SEARCH_HISTORY;
    }
}
