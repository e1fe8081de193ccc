/*
 * Represents a banner item in the home list, holding the clickable images that Gson reads from the
 * data key. It reports ITEM_BANNER as its type and passes validate whenever the image list is
 * non-empty, with no upper limit on its size.
 */
package com.ralsatix.dyd.applicationclass.home;

import com.cytetor.lib.base.utils.ObjectUtil;
import com.google.gson.annotations.SerializedName;
import com.ralsatix.dyd.applicationclass.AbsHomeItem;
import com.ralsatix.dyd.applicationclass.ClickedImageInfo;

import java.util.List;

public class HomeItemBanner extends AbsHomeItem {
    @SerializedName("data")
    private List<ClickedImageInfo> mBannersData;

    public HomeItemBanner() {
    }

    public HomeItemBanner(List<ClickedImageInfo> banners) {
        mBannersData = banners;
    }

    public List<ClickedImageInfo> getBannersData() {
        return mBannersData;
    }

    @Override
    public int getItemType() {
        return ITEM_BANNER;
    }

    @Override
    public boolean validate() {
        // One image is enough, and individual images are not checked here, unlike the group item,
        // which validates its image.
        return !ObjectUtil.isEmpty(mBannersData);
    }
}
