package com.ralsatix.dyd.adapter;

import com.ralsatix.dyd.applicationclass.ShopGoods;

/**
 * Unlike the older version, the decrease callback returns whether it succeeded.
 */
public interface OnGoodsAmountChangeListenerV32 {
    /**
     *
     * @param sg 返回商品
     * @return true表示减成功了，false表示减失败了
     */
    public boolean onSubAmountChanged(ShopGoods sg);
}
