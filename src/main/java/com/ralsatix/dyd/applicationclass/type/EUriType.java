/*
 * Int-coded enum; getValue returns a constant's code and valueOf(int) turns a code back into its
 * constant.
 */
package com.ralsatix.dyd.applicationclass.type;

/**
 * @description <web跳转的Uri类型>
 */

public enum EUriType {

    URI_TYPE_UNKNOWN(0), URI_TYPE_WEB_NORMAL(1), URI_TYPE_WEB_PARAMS(2), URI_TYPE_ACTION(3),;

    private int mValue = 0;

    private EUriType(int Value) {
        mValue = Value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Unknown codes, e.g. 9, and code 0 both yield URI_TYPE_UNKNOWN, so the result alone cannot
     * tell an unrecognised code from 0.
     */
    public static EUriType valueOf(int value) {
        switch (value) {
            case 0:
                return URI_TYPE_UNKNOWN;
            case 1:
                return URI_TYPE_WEB_NORMAL;
            case 2:
                return URI_TYPE_WEB_PARAMS;
            case 3:
                return URI_TYPE_ACTION;
            default:
                return URI_TYPE_UNKNOWN;
        }
    }

}
