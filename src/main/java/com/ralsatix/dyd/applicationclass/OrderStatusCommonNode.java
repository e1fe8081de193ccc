/*
 * One plain node of the order status timeline: a title, an extra title, message lines, an icon
 * number and its buttons, with getters only.
 */
package com.ralsatix.dyd.applicationclass;

import java.io.Serializable;
import java.util.List;

/**
 * 订单状态的一个普通节点（nodes 中 type 为 1）：标题、附加标题、说明行、左侧图标序号和行内按钮。
 */
public class OrderStatusCommonNode implements Serializable {

    private String title;
    private String extendTitle;
    /**
     * These lists stay null when the data has none; nothing here replaces null with an empty list.
     */
    private List<String> msgList;
    private int picNumber;
    private List<OrderStatusButtonType> btns;

    public String getTitle() {
        return title;
    }

    public String getExtendTitle() {
        return extendTitle;
    }

    public List<String> getMsgList() {
        return msgList;
    }

    public int getPicNumber() {
        return picNumber;
    }

    public List<OrderStatusButtonType> getBtns() {
        return btns;
    }
}
