/*
 * Base for list entries, each of which reports one of three type codes from 1401 to 1403.
 */
package com.ralsatix.dyd.applicationclass;

public abstract class AbsMemberZoneItem {

    public static final int ITEM_MEMBER_INFO = 1401;

    public static final int ITEM_GOODS_LIST = 1402;

    public static final int ITEM_FOOTER_BLANK = 1403;

    public abstract int getItemType();
}
