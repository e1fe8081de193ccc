/*
 * Holds a photo URI, user and shop names, a list of image strings, a message and a like count, set
 * and read through plain accessors with no checks.
 */
package com.ralsatix.dyd.applicationclass;

import java.util.List;

public class ShareOrder {

    private String headerPhotoUri;
    private String UserName;
    private String shopName;
    /**
     * The setter stores the caller's list and the getter returns it, so both sides share one list.
     */
    private List<String> shareImageList;
    private String shareMessage;
    private int userLikeCount;

    public String getHeaderPhotoUri() {
        return headerPhotoUri;
    }

    public void setHeaderPhotoUri(String headerPhotoUri) {
        this.headerPhotoUri = headerPhotoUri;
    }

    public String getUserName() {
        return UserName;
    }

    /**
     * The field differs from the parameter only in case, so the bare assignment needs no this.
     */
    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public List<String> getShareImageList() {
        return shareImageList;
    }

    public void setShareImageList(List<String> shareImageList) {
        this.shareImageList = shareImageList;
    }

    public String getShareMessage() {
        return shareMessage;
    }

    public void setShareMessage(String shareMessage) {
        this.shareMessage = shareMessage;
    }

    public int getUserLikeCount() {
        return userLikeCount;
    }

    public void setUserLikeCount(int userLikeCount) {
        this.userLikeCount = userLikeCount;
    }

    @Override
    public String toString() {
        // UserName prints without quotes while userLikeCount, though an int, prints inside them;
        // shareImageList uses the list's own toString, e.g. '[a, b]'.
        return "ShareOrder{" +
                "" +
                "  headerPhotoUri='" + headerPhotoUri + '\'' +
                ", UserName=" + UserName +
                ", shopName='" + shopName + '\'' +
                ", shareImageList='" + shareImageList + '\'' +
                ", shareMessage='" + shareMessage + '\'' +
                ", userLikeCount='" + userLikeCount + '\'' +
                '}';
    }
}
