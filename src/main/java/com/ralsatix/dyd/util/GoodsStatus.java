/*
 * Integer codes, 0 to 6, for the purchasable state of a goods item, declared as interface
 * constants.
 */
package com.ralsatix.dyd.util;

public interface GoodsStatus {
    int ITEM_NORMAL = 0;
    int ITEM_OUT_OF_SELL = 1;
    int ITEM_HAS_BOUGHT = 2;
    int ITEM_NOT_BEGIN = 3;
    int ITEM_HAS_ENDED = 4;
    int ITEM_OFF_SHELF = 5;
    int ITEM_CAN_NOT_BUY = 6;
}
