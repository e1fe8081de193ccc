/*
 * An item with no data that reports the blank-footer type constant.
 */
package com.ralsatix.dyd.applicationclass;

public class MemberZoneFooterItem extends AbsMemberZoneItem {

    @Override
    public int getItemType() {
        return ITEM_FOOTER_BLANK;
    }

}
