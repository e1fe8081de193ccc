/*
 * Holds a page url and title that Gson reads from the keys Url and Title. It has plain getters and
 * setters and no Parcel support, and toString prints both fields.
 */
package com.ralsatix.dyd.applicationclass;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class H5Link {

    @SerializedName("Url")
    private String mH5Url;

    @SerializedName("Title")
    private String mPageTitle;


    public H5Link() {
    }

    public String getH5Url() {
        return mH5Url;
    }

    public String getPageTitle() {
        return mPageTitle;
    }

    public void setH5Url(String h5Url) {
        mH5Url = h5Url;
    }

    public void setPageTitle(String pageTitle) {
        mPageTitle = pageTitle;
    }

    @Override
    public String toString() {
        return "H5Link{" +
                "mH5Url='" + mH5Url + '\'' +
                ", mPageTitle='" + mPageTitle + '\'' +
                '}';
    }
}
