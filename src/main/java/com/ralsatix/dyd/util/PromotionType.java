/*
 * Shared integer codes for the two promotion kinds.
 */
package com.ralsatix.dyd.util;

public interface PromotionType {

    /* 限时折扣 */
    public static final int LIMIT_TIME_TYPE = 1;

    /* 引进优惠 */
    public static final int IMPORTED_TYPE = 2;

}
