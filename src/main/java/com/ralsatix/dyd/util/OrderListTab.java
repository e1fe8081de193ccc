package com.ralsatix.dyd.util;

/**
 * Consecutive tab indexes from 0 to 4, with ALL_ORDERS_TAB at 0.
 */
public interface OrderListTab {
    /* Tabs: 0全部 1待付款 2待发货 3待收货 4待评价*/
    int ALL_ORDERS_TAB = 0;
    int WAIT_PAYMENT_TAB = 1;
    int WAIT_SEND_TAB = 2;
    int WAIT_CONFIRM_TAB = 3;
    int WAIT_EVALUATE_TAB = 4;

}
