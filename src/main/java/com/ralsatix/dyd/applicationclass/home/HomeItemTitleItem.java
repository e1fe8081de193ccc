/*
 * Describes a title row whose heading text, item type and show-more flag all come from the
 * constructor.
 */
package com.ralsatix.dyd.applicationclass.home;

import com.ralsatix.dyd.applicationclass.AbsHomeItem;

public class HomeItemTitleItem extends AbsHomeItem {

    private String titleName;
    /**
     * Returned by getItemType, so one class serves whatever type the caller passes; the
     * no-argument constructor leaves it at 0 and the title null.
     */
    private int itemType;
    private boolean showMore;

    public HomeItemTitleItem() {

    }

    public HomeItemTitleItem(String titleName, int itemType, boolean showMore) {
        this.titleName = titleName;
        this.itemType = itemType;
        this.showMore = showMore;
    }

    public String getTitleName() {
        return titleName;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public boolean isShowMore() {
        return showMore;
    }
}
