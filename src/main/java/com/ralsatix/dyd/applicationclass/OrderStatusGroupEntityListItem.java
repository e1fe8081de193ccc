/*
 * Tags order status entries with one of four node kinds, and each entry also carries the order
 * status it belongs to.
 */
package com.ralsatix.dyd.applicationclass;

public interface OrderStatusGroupEntityListItem {
    int ORDER_STATUS_NODE_TYPE_COMMON = 1;
    int ORDER_STATUS_NODE_TYPE_GROUPON = 2;
    int ORDER_STATUS_NODE_TYPE_COUNTDOWN =3;
    int ORDER_STATUS_NODE_TYPE_GROUPON_COUNTDOWN =4;

    int getItemType();

    int getOrderStatus();
}
