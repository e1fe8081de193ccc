/*
 * Home list entry with no data of its own, identified only by ITEM_COOPERATION_POS_TITLE.
 */
package com.ralsatix.dyd.applicationclass;

/**
 *@info 合作POS机标题
 */
public class HomeItemCooperationPOSTitle extends HomeItem {

    @Override
    public int getItemType() {
        return ITEM_COOPERATION_POS_TITLE;
    }

}
