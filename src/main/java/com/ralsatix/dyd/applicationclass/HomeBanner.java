/*
 * Describes one home-page banner, deserialized by Gson from capitalized keys such as Pic, Link and
 * Sort, and Serializable as a whole object. The link may carry query parameters. The first call to
 * getLink or isNeedLogin parses them once through UrlUtil.extractParams, sets the login flag and
 * may replace link with an embedded target. The extracted flag records that this parse has run, so
 * later calls reuse the results.
 */
package com.ralsatix.dyd.applicationclass;

import com.google.gson.annotations.SerializedName;
import com.ralsatix.dyd.util.UrlUtil;

import java.io.Serializable;
import java.util.HashMap;

@SuppressWarnings("unused")
public class HomeBanner implements Serializable {

    private static final String NEED_LOGIN_LABEL = "needlogin", IMAGE_LINK_URL_LABEL = "url";

    @SerializedName("Area")
    private String area;
    @SerializedName("Cjrbh")
    private String creatorNo;
    @SerializedName("Cjrmc")
    private String creatorName;
    @SerializedName("Cjsj")
    private String createDate;
    @SerializedName("Content")
    private String content;
    @SerializedName("ID")
    private long bannerId;
    @SerializedName("Pic")
    private String iamge;
    @SerializedName("Link")
    private String link;
    /**
     * Gson accepts either the key with a trailing space or the plain StartTime key for this field.
     */
    @SerializedName(value = "StartTime ", alternate = {"StartTime"})
    private String startDate;
    @SerializedName("EndTime")
    private String endDate;
    @SerializedName("Sort")
    private int sortIndex;
    @SerializedName("Type")
    private int bannerType;
    @SerializedName("PicWidth")
    private int width;
    @SerializedName("PicHeight")
    private int height;


    /**
     * Guards the lazy parse of link. Once it is true, extractParams does not run again for this
     * instance, even if setLink later stores a new value.
     */
    private boolean extracted = false;

    public HomeBanner() {
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }


    public String getCreatorNo() {
        return creatorNo;
    }

    public void setCreatorNo(String creatorNo) {
        this.creatorNo = creatorNo;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getBannerId() {
        return bannerId;
    }

    public void setBannerId(long bannerId) {
        this.bannerId = bannerId;
    }

    public String getIamge() {
        return iamge;
    }

    public void setIamge(String iamge) {
        this.iamge = iamge;
    }

    public String getLink() {
        // Parsing first means that when the parsed map has a url entry X, this returns X rather
        // than the raw link. Before the first call the field still holds the raw value, which is
        // what toString prints.
        checkExtract();
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public int getBannerType() {
        return bannerType;
    }

    public void setBannerType(int bannerType) {
        this.bannerType = bannerType;
    }

    public boolean isNeedLogin() {
        // Stays false until a parse finds a needlogin entry that matches NEED_LOGIN.
        checkExtract();
        return isNeedLogin;
    }

    private boolean isNeedLogin = false;

    private void checkExtract() {
        if (!extracted)
            extractParams();
    }

    /**
     * Compared case-insensitively with the needlogin value. Any other value sets the flag false,
     * and a missing key leaves it at its current value, false by default.
     */
    private static final String NEED_LOGIN = "1";

    // Reads the login flag and the real target url from the link's query parameters
    private void extractParams() {
        // Both entries come from one map built from the link as it was before this call, so
        // replacing link below does not affect the needlogin lookup.
        HashMap<String, String> params = UrlUtil.extractParams(link);
        if (params.containsKey(NEED_LOGIN_LABEL)) {
            isNeedLogin = NEED_LOGIN.equalsIgnoreCase(params.get(NEED_LOGIN_LABEL));
        }

        if (params.containsKey(IMAGE_LINK_URL_LABEL)) {
            setLink(params.get(IMAGE_LINK_URL_LABEL));
        }
        // Set after both checks, so a link with neither key is still marked as parsed and left
        // unchanged.
        extracted = true;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return "HomeBanner{" +
                "area='" + area + '\'' +
                ", creatorNo='" + creatorNo + '\'' +
                ", creatorName='" + creatorName + '\'' +
                ", createDate='" + createDate + '\'' +
                ", content='" + content + '\'' +
                ", bannerId=" + bannerId +
                ", iamge='" + iamge + '\'' +
                ", link='" + link + '\'' +
                ", startDate='" + startDate + '\'' +
                ", endDate='" + endDate + '\'' +
                ", sortIndex=" + sortIndex +
                ", bannerType=" + bannerType +
                ", extracted=" + extracted +
                ", isNeedLogin=" + isNeedLogin +
                ", width=" + width +
                ", height=" + height +
                '}';
    }
}
