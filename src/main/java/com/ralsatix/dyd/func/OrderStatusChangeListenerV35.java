package com.ralsatix.dyd.func;

import android.content.Context;
import android.view.View;

/**
 * 订单状态相关的回调
 */
public interface OrderStatusChangeListenerV35{

    /**
     * 查询订单的状态
     */
    public void queryOrderStatus();

    /**
     * 展示申诉方式的选择列表
     */
    public void selectComplainMethod();

    /**
     * 处理底部按钮的点击
     * @param seq 标识点击的按钮的索引
     */
    public void executeRelativeAction(int seq, View clickView);

    /**
     * 根据状态跟踪设置底部文字提示
     */
    public void accordingToStateTrack(Context context, int seq, int useStrategyId);
}
