/*
 * Holds the clickable images for a merged home list block, read by Gson from the data key, and
 * reports ITEM_MERGE as its type. Besides the constructor, a setter can replace the image list, so
 * the item's validity can change after it is built.
 */
package com.ralsatix.dyd.applicationclass.home;

import com.cytetor.lib.base.utils.ObjectUtil;
import com.google.gson.annotations.SerializedName;
import com.ralsatix.dyd.applicationclass.AbsHomeItem;
import com.ralsatix.dyd.applicationclass.ClickedImageInfo;

import java.util.List;

public class HomeItemMerge extends AbsHomeItem {

    @SerializedName("data")
    private List<ClickedImageInfo> mHomeMergeData;

    public HomeItemMerge() {

    }

    public HomeItemMerge(List<ClickedImageInfo> clickedImageInfos) {
        mHomeMergeData = clickedImageInfos;
    }

    public List<ClickedImageInfo> getmHomeMergeData() {
        return mHomeMergeData;
    }

    /**
     * validate reads the current list on every call, so replacing the list after a passing check
     * can make the item invalid.
     */
    public void setmHomeMergeData(List<ClickedImageInfo> mHomeMergeData) {
        this.mHomeMergeData = mHomeMergeData;
    }

    @Override
    public int getItemType() {
        return ITEM_MERGE;
    }

    @Override
    public boolean validate() {
        // Requires exactly three images; a list of two or four fails, as does an empty list.
        return !ObjectUtil.isEmpty(mHomeMergeData) && mHomeMergeData.size() == 3;
    }
}
