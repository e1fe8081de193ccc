/*
 * Pairs an OrderStatusCommonNode with an order status for an OrderStatusGroupEntityListItem list,
 * and always reports ORDER_STATUS_NODE_TYPE_COMMON. Both values are set once in the constructor
 * and have no setters.
 */
package com.ralsatix.dyd.applicationclass;

public class OrderStatusListItemCommon implements OrderStatusGroupEntityListItem {

    private OrderStatusCommonNode orderStatusNode;
    private int orderStatus;

    public OrderStatusListItemCommon(OrderStatusCommonNode orderStatusNode, int orderStatus) {
        this.orderStatusNode = orderStatusNode;
        this.orderStatus = orderStatus;
    }

    public OrderStatusCommonNode getOrderStatusNode() {
        return orderStatusNode;
    }

    @Override
    public int getItemType() {
        return ORDER_STATUS_NODE_TYPE_COMMON;
    }

    @Override
    public int getOrderStatus() {
        return orderStatus;
    }
}
