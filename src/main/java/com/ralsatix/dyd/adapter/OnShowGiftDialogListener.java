/*
 * Callbacks for adding a goods gift by ShopGoods, or adding or changing a full gift by wszk_spdm.
 */
package com.ralsatix.dyd.adapter;

import com.ralsatix.dyd.applicationclass.ShopGoods;

public interface OnShowGiftDialogListener {
    public void onAddGoodsGiftClick(ShopGoods sg);

    public void onAddFullGiftClick(String wszk_spdm);

    public void onChangeFullGiftClick(String wszk_spdm);
}
