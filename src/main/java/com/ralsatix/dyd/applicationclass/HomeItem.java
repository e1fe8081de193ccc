/*
 * Base for home-screen rows: each subclass reports one of the ITEM_ codes below from getItemType,
 * and Serializable lets Java serialization write the rows, provided their field types are
 * serializable too.
 */
package com.ralsatix.dyd.applicationclass;

import java.io.Serializable;

public abstract class HomeItem implements Serializable{

    public static final int ITEM_BANNER = 0;
    public static final int ITEM_FUNCTIONS = 1;
    public static final int ITEM_MAIN_POS = 2;
    public static final int ITEM_COOPERATION_POS = 3;
    public static final int ITEM_AD = 4;
    public static final int ITEM_COOPERATION_POS_TITLE = 5;
    public static final int ITEM_HOME_MAIN = 6;
    public static final int ITEM_DIVIDE_LINE = 7;

    /**
     * Kept apart from the 0 to 7 sequence above.
     */
    public static final int ITEM_HAS_NO_SHOP = 99;

    public abstract int getItemType();
}
