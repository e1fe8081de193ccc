/*
 * Asks the host to show a favorable-goods list window for a strategy, with its subsidy tip and
 * goods.
 */
package com.ralsatix.dyd.func;

import com.ralsatix.dyd.applicationclass.ShopGoods;

import java.util.List;

public interface OnShowFavorableListener {
    void showFavorableListWindow(String useStrategyId, String subsidyTip, List<ShopGoods> tryReduceList);
}
