/*
 * Goods-list row of type ITEM_TYPE_FUNCTION. Its function list starts empty, and callers fill it
 * through the live list that getFunctions returns.
 */
package com.ralsatix.dyd.applicationclass;

import java.util.ArrayList;
import java.util.List;

public class GoodsListItemFunctions implements GoodsListItem {
    List<AppFunction> mFunctions = new ArrayList<>();

    @Override
    public int getItemType() {
        return ITEM_TYPE_FUNCTION;
    }

    public List<AppFunction> getFunctions() {
        return mFunctions;
    }
}
