/*
 * Holds one advertisement entry that Gson fills from JSON, binding the server keys ggtp, url,
 * picWidth and picHeight to an image address, a target URL and the picture's width and height.
 */
package com.ralsatix.dyd.applicationclass.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HomeAdVO implements Serializable{

    @SerializedName("ggtp")
    private String adImg;

    @SerializedName("url")
    private String actionUrl;

    /**
     * Width and height are primitive longs, so a key absent from the JSON leaves them at 0 rather
     * than null.
     */
    @SerializedName("picWidth")
    private long width;

    @SerializedName("picHeight")
    private long height;

    public String getAdImg() {
        return adImg;
    }

    public void setAdImg(String adImg) {
        this.adImg = adImg;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public long getWidth() {
        return width;
    }

    public void setWidth(long width) {
        this.width = width;
    }

    public long getHeight() {
        return height;
    }

    public void setHeight(long height) {
        this.height = height;
    }
}
