/*
 * Describes a promotion title row with a title, a numeric id, a caller-chosen item type and a
 * show-more flag, all fixed at construction since the class has no setters.
 */
package com.ralsatix.dyd.applicationclass.home;

import com.ralsatix.dyd.applicationclass.AbsHomeItem;

public class PromotionItemTitleItem extends AbsHomeItem {

    private String title;
    /**
     * Stored and returned unchanged; nothing in this class uses it to build the title or the type.
     */
    private int id;
    private int itemType;
    private boolean showMore;

    public PromotionItemTitleItem() {

    }

    public PromotionItemTitleItem(String title, int id, int itemType, boolean showMore) {
        this.title = title;
        this.id = id;
        this.itemType = itemType;
        this.showMore = showMore;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public boolean isShowMore() {
        return showMore;
    }
}
