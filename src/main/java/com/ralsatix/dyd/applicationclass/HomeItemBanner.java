/*
 * A banner row of type ITEM_BANNER holding a list of banners, plus a nested HomeBanner type that
 * Gson fills from JSON keys such as Area, Pic and Link. The nested type derives two values from
 * its link lazily: the first call to getLink or isNeedLogin parses the link's parameters once, may
 * replace the link with an embedded url and records whether login is needed, and later calls reuse
 * that result.
 */
package com.ralsatix.dyd.applicationclass;

import com.google.gson.annotations.SerializedName;
import com.ralsatix.dyd.util.UrlUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeItemBanner extends HomeItem{
    /**
     * Elements are the package-level HomeBanner type, named in full because the simple name here
     * resolves to the nested HomeBanner class.
     */
    public List<com.ralsatix.dyd.applicationclass.HomeBanner> mHomeBanners = new ArrayList<>();

    @Override
    public int getItemType() {
        return HomeItem.ITEM_BANNER;
    }

    public static class HomeBanner implements Serializable {

        /**
         * Parameter names and the login value looked for in the parsed link; the value match
         * ignores case.
         */
        private static final String IMAGE_LINK_URL_LABEL = "url";
        private static final String NEED_LOGIN = "1";
        private static final String NEED_LOGIN_LABEL = "needlogin";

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
         * Gson accepts either StartTime or the same key with a trailing space; when writing JSON
         * it uses StartTime.
         */
        @SerializedName(value = "StartTime", alternate = {"StartTime "})
        private String startDate;
        @SerializedName("EndTime")
        private String endDate;
        @SerializedName("Sort")
        private int sortIndex;
        @SerializedName("Type")
        private int bannerType;

        /**
         * Not marked transient, so Java serialization keeps them: an object written after
         * extraction comes back with extracted true and the rewritten link, and is not parsed
         * again.
         */
        private boolean extracted = false;
        private boolean isNeedLogin = false;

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
            // Extraction runs before the read, so the first call may replace link with the url
            // parameter; toString before that shows the raw value.
            checkExtract();
            return link;
        }

        /**
         * A link set after extraction has run is not parsed, since extracted stays true.
         */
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

        public boolean isNeedLogin(){
            // Triggers the same one-time parse as getLink, so calling this first also rewrites
            // link.
            checkExtract();
            return isNeedLogin;
        }

        private void checkExtract(){
            if(!extracted)
                extractParams();
        }

        // 从链接参数中解析是否需要登录以及实际跳转地址
        private void extractParams(){
            // Example: if the map holds needlogin to 1 and url to X, isNeedLogin becomes true and
            // link becomes X; a map with neither key leaves both unchanged.
            HashMap<String,String> params = UrlUtil.extractParams(link);
            if(params.containsKey(NEED_LOGIN_LABEL)){
                // A present key with any value other than 1, or a null value, sets isNeedLogin
                // false because equalsIgnoreCase returns false.
                isNeedLogin = NEED_LOGIN.equalsIgnoreCase(params.get(NEED_LOGIN_LABEL));
            }
            if(params.containsKey(IMAGE_LINK_URL_LABEL))
                this.setLink(params.get(IMAGE_LINK_URL_LABEL));
            // Set last so a second call to checkExtract skips the parse; if parsing throws, the
            // flag stays false and the next getter retries.
            extracted = true;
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
                    '}';
        }
    }
}
