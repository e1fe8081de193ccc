/*
 * Int-coded enum in which each constant keeps its code; getValue returns the code and valueOf(int)
 * maps a code back to its constant.
 */
package com.ralsatix.dyd.applicationclass.type;

/**
 * @description <所列表的来源类型>
 */

public enum ELocationType {

    NEW_TYPE(0), HISTORY_TYPE(1), NEARBY_TYPE(2), HISTORY_ORDER_TYPE(3), SEARCH_TYPE(4),;

    private int mValue = 0;

    private ELocationType(int Value) {
        mValue = Value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Any code outside 0 to 4, such as 7 or -1, yields NEW_TYPE instead of an error; taking an int
     * keeps this method apart from the built-in valueOf(String).
     */
    public static ELocationType valueOf(int value) {
        switch (value) {
            case 0:
                return NEW_TYPE;
            case 1:
                return HISTORY_TYPE;
            case 2:
                return NEARBY_TYPE;
            case 3:
                return HISTORY_ORDER_TYPE;
            case 4:
                return SEARCH_TYPE;
            default:
                return NEW_TYPE;
        }
    }
}
