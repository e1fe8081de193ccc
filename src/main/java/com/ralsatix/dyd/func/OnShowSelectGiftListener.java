/*
 * Host callbacks that open or refresh gift selection windows for buy-give and full-give
 * strategies, keyed by strategy id. A further callback reports a gift's checked state changing
 * within a shop model.
 */
package com.ralsatix.dyd.func;

import com.ralsatix.dyd.applicationclass.ShopGoods;

import java.util.List;

public interface OnShowSelectGiftListener {
    void showBuyGiveSelectGiftWindow(List<ShopGoods> giftList, String useStrategyId, ShopGoods goods, int num);

    void showFullGiveSelectGiftWindow(String useStrategyId, float subsidyAmount);

    void showUpdateFullGiveSelectGiftWindow(String s, String useStrategyId, float subsidyAmount);

    void showUpdateBuyGiveSelectGiftWindow(List<ShopGoods> giftList, String useStrategyId, String tipsMessage, String subsidyTip);

    void onGiftGoodsChanged(String shopModelId, ShopGoods data, boolean checked);
}
