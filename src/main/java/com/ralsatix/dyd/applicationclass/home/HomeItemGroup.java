/*
 * Represents a single-image home list item that Gson reads from the data key as one object rather
 * than a list, and reports ITEM_GROUP as its type.
 */
package com.ralsatix.dyd.applicationclass.home;

import com.google.gson.annotations.SerializedName;
import com.ralsatix.dyd.applicationclass.AbsHomeItem;
import com.ralsatix.dyd.applicationclass.ClickedImageInfo;

public class HomeItemGroup extends AbsHomeItem {
    @SerializedName("data")
    private ClickedImageInfo mJoinGroupWebImage;

    public HomeItemGroup() {
    }

    public HomeItemGroup(ClickedImageInfo joinGroupWebImage) {
        mJoinGroupWebImage = joinGroupWebImage;
    }

    public ClickedImageInfo getJoinGroupWebImage() {
        return mJoinGroupWebImage;
    }

    @Override
    public int getItemType() {
        return ITEM_GROUP;
    }

    @Override
    public boolean validate() {
        // The checks run left to right, so a null image stops evaluation before getLink is called;
        // the image must also have a non-null link and pass its own validate.
        return (mJoinGroupWebImage != null && mJoinGroupWebImage.getLink() != null && mJoinGroupWebImage.validate());
    }
}
