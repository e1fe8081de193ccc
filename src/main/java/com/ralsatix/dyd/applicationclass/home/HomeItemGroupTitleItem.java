/*
 * Describes a title row in the home list with heading text, a show-more flag and an h5Url string,
 * and always reports ITEM_GROUP_PURCHASE_GOODS_TITLE as its type.
 */
package com.ralsatix.dyd.applicationclass.home;

import com.ralsatix.dyd.applicationclass.AbsHomeItem;

public class HomeItemGroupTitleItem extends AbsHomeItem {

    private String titleName;
    private boolean showMore;
    private String h5Url;

    public HomeItemGroupTitleItem() {

    }

    /**
     * All three values are stored unchecked, and nothing ties h5Url to showMore, so a true flag
     * does not guarantee a non-null link.
     */
    public HomeItemGroupTitleItem(String titleName, boolean showMore, String h5Url) {
        this.titleName = titleName;
        this.showMore = showMore;
        this.h5Url = h5Url;
    }

    public String getTitleName() {
        return titleName;
    }

    @Override
    public int getItemType() {
        return ITEM_GROUP_PURCHASE_GOODS_TITLE;
    }

    public boolean isShowMore() {
        return showMore;
    }

    public String getH5Url() {
        return h5Url;
    }
}
