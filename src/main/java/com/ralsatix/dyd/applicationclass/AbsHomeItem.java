/*
 * Base for list entries: each subclass reports one of the type codes below through getItemType and
 * carries a sort order that Gson fills. Entries sort in ascending order of that value through
 * compareTo. The validate method lets a subclass reject an entry, and by default it accepts every
 * entry.
 */
package com.ralsatix.dyd.applicationclass;

import com.google.gson.annotations.SerializedName;

public abstract class AbsHomeItem implements Comparable<AbsHomeItem>{
    public static final int ITEM_UNKNOW = -1;
    public static final int ITEM_BANNER = 1;
    public static final int ITEM_FUNCTION = 2;
    public static final int ITEM_SUPER_SURPRISE = 3;
    public static final int ITEM_GROUP = 4;
    public static final int ITEM_AD = 5;

    /**
     * Shop recommendation codes use the 600 range, while ITEM_GOODS_SHOP_RECO keeps the
     * single-digit value 6 alongside them.
     */
    public static final int ITEM_GOODS_SHOP_RECO_TITLE = 600;
    public static final int ITEM_GOODS_SHOP_RECO_1 = 601;
    public static final int ITEM_GOODS_SHOP_RECO_2 = 602;
    public static final int ITEM_GOODS_SHOP_RECO_3 = 603;
    public static final int ITEM_GOODS_SHOP_RECO_4 = 604;
    public static final int ITEM_GOODS_SHOP_RECO = 6;

    public static final int ITEM_GOODS_LIST = 7;
    public static final int ITEM_TIME_LINE = 8;
    public static final int ITEM_NO_SHOP = 9;

    public static final int ITEM_MERGE = 801;

    /**广告位*/
    public static final int ITEM_AD_LINE = 500;
    public static final int ITEM_AD_T_111 = 501;
    public static final int ITEM_AD_T_EQ_1 = 502;
    public static final int ITEM_AD_T_FOUR = 503;

    /**促销金列表title*/
    public static final int ITEM_PROMOTION_TITLE = 1000;
    public static final int ITEM_LIMIT_TIME_GOODS_LIST_ITEM = 1002;
    /**秒杀商品*/
    public static final int ITEM_SECKILL_GOODS_LIST_ITEM = 1102;

    /**限时团购*/
    public static final int ITEM_GROUP_PURCHASE_GOODS_TITLE = 1201;
    public static final int ITEM_GROUP_PURCHASE_GOODS_LIST_ITEM = 1202;

    /**推荐|商品列表title*/
    public static final int ITEM_GOODS_LIST_TITLE = 701;
    public static final int ITEM_GOODS_LIST_TAIL = 703;

    public static final int ITEM_COMMON_TITLE = 1401;

    public static final int ITEM_GOODS_LIST_ITEM = 702;
    /**带有标题的样式*/
    public static final int ITEM_NOMAL_TITLE = 1402;

    /**
     * Gson fills this from the JSON key px; a missing key leaves it at 0.
     */
    @SerializedName("px")
    private int mSortOrder;

    public abstract int getItemType();

    public int getSortOrder() {
        return mSortOrder;
    }

    public void setSortOrder(int sortOrder) {
        mSortOrder = sortOrder;
    }

    @Override
    public int compareTo(AbsHomeItem another) {
        // Sorts in ascending order: an item with order 3 compared against one with order 5 yields
        // -2, so it comes first; equal orders give 0.
        return mSortOrder - another.mSortOrder;
    }

    /**
     * By default every item is accepted; a subclass overrides this to filter out entries.
     */
    public boolean validate(){
        return true;
    }
}
