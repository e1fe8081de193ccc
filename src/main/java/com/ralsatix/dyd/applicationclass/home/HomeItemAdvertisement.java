/*
 * Represents an advertisement block in the home list, decoded by Gson from a layout-mode number
 * and a list of clickable images. It reports ITEM_AD as its type. It overrides validate to accept
 * the block only when the image count matches what its mode requires. Four modes, 0 to 3, are
 * recognised.
 */
package com.ralsatix.dyd.applicationclass.home;

import com.cytetor.lib.base.utils.ObjectUtil;
import com.google.gson.annotations.SerializedName;
import com.ralsatix.dyd.applicationclass.AbsHomeItem;
import com.ralsatix.dyd.applicationclass.ClickedImageInfo;

import java.util.List;

public class HomeItemAdvertisement extends AbsHomeItem {
    /**
     * Layout mode from the mblx key; validate accepts only 0 to 3.
     */
    @SerializedName("mblx")
    private int mViewModeType;
    @SerializedName("data")
    private List<ClickedImageInfo> mAdvertisementImages;

    public HomeItemAdvertisement() {
    }

    /**
     * Stores both values unchecked; only validate compares the count against the mode.
     */
    public HomeItemAdvertisement(List<ClickedImageInfo> advertisementImages, int viewModeType) {
        mAdvertisementImages = advertisementImages;
        mViewModeType = viewModeType;
    }


    public int getViewModeType() {
        return mViewModeType;
    }

    public List<ClickedImageInfo> getAdvertisementImages() {
        return mAdvertisementImages;
    }

    @Override
    public int getItemType() {
        return ITEM_AD;
    }

    @Override
    public boolean validate() {
        // Starts true and is cleared by any failing check, so a single return covers every branch.
        boolean isValid = true;
        // An empty image list fails whatever the mode is.
        if (ObjectUtil.isEmpty(mAdvertisementImages)) {
            isValid = false;
        } else {
            // each view mode needs a fixed number of images
            if (0 == mViewModeType) {
                // Mode 0 takes exactly one image; with two images, for example, the block is
                // invalid.
                if (mAdvertisementImages.size() != 1) {
                    isValid = false;
                }
            } else if (1 == mViewModeType) {
                // Modes 1 and 2 both need exactly three images.
                if (mAdvertisementImages.size() != 3) {
                    isValid = false;
                }
            } else if (2 == mViewModeType) {
                if (mAdvertisementImages.size() != 3) {
                    isValid = false;
                }
            } else if (3 == mViewModeType) {
                // Mode 3 needs exactly four images.
                if (mAdvertisementImages.size() != 4) {
                    isValid = false;
                }
            } else {
                // Any other mode, such as 4 or -1, is rejected whatever the image count.
                isValid = false;
            }
        }
        return isValid;
    }
}
