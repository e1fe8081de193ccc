/*
 * Tags order-list rows with one of three int kinds, which getItemType returns.
 */
package com.ralsatix.dyd.applicationclass;

public interface OrderListListItem {
    int TYPE_ORDER_LIST_GOODS = 0x8891;
    int TYPE_ORDER_LIST_PROGRESS = 0x8892;
    int TYPE_ORDER_LIST_EMPTY = 0x8893;
    int getItemType();

}
