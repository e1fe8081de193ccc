/*
 * Marks a ClickedImageInfo as a ListItem whose item type is always TYPE_LIST_ITEM.
 */
package com.ralsatix.dyd.applicationclass;

public class IngenuityClickedImageInfo extends ClickedImageInfo implements ListItem {
    @Override
    public int getItemType() {
        return TYPE_LIST_ITEM;
    }
}
