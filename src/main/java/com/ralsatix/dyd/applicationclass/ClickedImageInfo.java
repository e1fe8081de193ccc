/*
 * Pairs an image with a link, read by Gson from the keys "tp" and "djlj", and reports whether the
 * link can be followed.
 */
package com.ralsatix.dyd.applicationclass;

import com.cytetor.lib.base.utils.StringUtil;
import com.google.gson.annotations.SerializedName;

public class ClickedImageInfo {
    /**
     * 图片信息
     */
    @SerializedName("tp")
    private WebImageInfo mImageInfo;

    /**
     * 链接信息
     */
    @SerializedName(value = "djlj")
    private H5Link mLink;

    public WebImageInfo getImageInfo() {
        return mImageInfo;
    }

    public void setImageInfo(WebImageInfo imageInfo) {
        mImageInfo = imageInfo;
    }

    public H5Link getLink() {
        return mLink;
    }

    public void setLink(H5Link link) {
        mLink = link;
    }

    @Override
    public String toString() {
        return "ClickedImageInfo{" +
                "mImageInfo=" + mImageInfo +
                ", mLink=" + mLink +
                '}';
    }

    /**
     * Returns true only when a link is present and StringUtil.isNullorBlank reports its H5 URL as
     * neither null nor blank. The image is not checked, so an entry with no image can still
     * validate.
     */
    public boolean validate() {
        return mLink != null && !StringUtil.isNullorBlank(mLink.getH5Url());
    }
}
