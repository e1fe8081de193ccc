package com.ralsatix.dyd.adapter;

import android.view.View;

import com.ralsatix.dyd.applicationclass.ShopGoods;

/**
 * The add callback's return value decides whether the add animation runs; false skips it.
 */
public interface OnListGoodsAmountChangeListenerV32 extends OnGoodsAmountChangeListenerV32 {
    /**
     *
     * @param sg 返回商品
     * @param animView 动画视图
     * @return true表示加商品添加成功可以执行动画了，false表示加入购物车操作失败了，不能运行动画
     */
    public boolean onAddAmountChanged(ShopGoods sg, View animView);
}
