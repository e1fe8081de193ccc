/*
 * A countdown node of the order status: its type, the amount due, a message, an icon number and
 * the countdown end time in milliseconds, with getters only.
 */
package com.ralsatix.dyd.applicationclass;

import java.io.Serializable;

/**
 * 订单状态的倒计时节点（nodes 中 type 为 3 或 4）：待付金额、说明、左侧图标序号，
 * 以及倒计时的截止时间（服务器时间，毫秒）。type 4 的倒计时按时间格式显示。
 */
public class OrderStatusCountDownNode implements Serializable {

    /**
     * Kept in the node so one class serves both countdown types; the display checks it to pick the
     * format.
     */
    private int type;
    private double price;
    private String message;
    private int picNumber;
    private long countdown;

    public int getType() {
        return type;
    }

    public double getPrice() {
        return price;
    }

    public String getMessage() {
        return message;
    }

    public int getPicNumber() {
        return picNumber;
    }

    public long getCountdown() {
        return countdown;
    }
}
