/*
 * Holds clickable images from the data key for a home list item of type ITEM_SUPER_SURPRISE.
 */
package com.ralsatix.dyd.applicationclass.home;

import com.google.gson.annotations.SerializedName;
import com.ralsatix.dyd.applicationclass.AbsHomeItem;
import com.ralsatix.dyd.applicationclass.ClickedImageInfo;

import java.util.List;

public class HomeItemSuperSurprise extends AbsHomeItem {
    @SerializedName("data")
    private List<ClickedImageInfo> mWebImages;

    public HomeItemSuperSurprise() {
    }

    public HomeItemSuperSurprise(List<ClickedImageInfo> images) {
        mWebImages = images;
    }

    /**
     * Returns the list as decoded; this class does not override validate, so an empty or null list
     * is not rejected here.
     */
    public List<ClickedImageInfo> getWebImages() {
        return mWebImages;
    }

    @Override
    public int getItemType() {
        return ITEM_SUPER_SURPRISE;
    }
}
