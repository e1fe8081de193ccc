/*
 * Pairs an OrderStatusGroupOnNode with an order status for an OrderStatusGroupEntityListItem list,
 * and always reports ORDER_STATUS_NODE_TYPE_GROUPON. Both values are set once in the constructor
 * and have no setters.
 */
package com.ralsatix.dyd.applicationclass;

public class OrderStatusListItemGroupOn implements OrderStatusGroupEntityListItem {
    private OrderStatusGroupOnNode orderStatusNode;
    private int orderStatus;

    public OrderStatusListItemGroupOn(OrderStatusGroupOnNode orderStatusNode, int orderStatus) {
        this.orderStatusNode = orderStatusNode;
        this.orderStatus = orderStatus;
    }

    @Override
    public int getItemType() {
        return ORDER_STATUS_NODE_TYPE_GROUPON;
    }

    @Override
    public int getOrderStatus() {
        return orderStatus;
    }

    public OrderStatusGroupOnNode getOrderStatusNode() {
        return orderStatusNode;
    }
}
