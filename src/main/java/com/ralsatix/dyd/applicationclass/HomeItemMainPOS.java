/*
 * Home list entry carrying main POS data: a list of MainPosInfo accounts and a list of
 * MainPosCategory entries, reported through getItemType as ITEM_MAIN_POS. The three nested
 * Serializable classes are Gson targets. Their @SerializedName keys map short JSON names onto
 * readable fields, and all three share the "shzh" key for posAccount, so records can be matched by
 * account. MainPosGoods keeps its "sfxq" flag as a raw int and turns it into a boolean by
 * comparing it with the outer SHOW_IN_DETAIL_PAGE constant.
 */
package com.ralsatix.dyd.applicationclass;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *@info 首页主POS机模块
 */
public class HomeItemMainPOS extends HomeItem {

    /**
     * The single "sfxq" value that means shown in the detail page; getShowInDetailPage compares
     * against it, so any other value reads as false.
     */
    private static final int SHOW_IN_DETAIL_PAGE = 0;

    @Override
    public int getItemType() {
        return ITEM_MAIN_POS;
    }

    /**
     * Both lists start empty rather than null, so callers can iterate or add without a null check
     * unless the field is reassigned.
     */
    public List<MainPosInfo> mainPos = new ArrayList<>();

    public List<MainPosCategory> categories = new ArrayList<>();

    public static class MainPosInfo implements Serializable {

        public MainPosInfo() {

        }

        /**
         * The posId argument is stored as posAccount, the same field that JSON fills from "shzh".
         */
        public MainPosInfo(String posId, String posName) {
            this.posAccount = posId;
            this.posName = posName;
        }

        @SerializedName("shzh")
        private String posAccount;
        @SerializedName("shmc")
        private String posName;


        public String getPosAccount() {
            return posAccount;
        }

        public void setPosAccount(String posAccount) {
            this.posAccount = posAccount;
        }

        public String getPosName() {
            return posName;
        }

        public void setPosName(String posName) {
            this.posName = posName;
        }

        @Override
        public String toString() {
            return "MainPosInfo{" +
                    "posAccount='" + posAccount + '\'' +
                    ", posName='" + posName + '\'' +
                    '}';
        }
    }

    /**
     * Category of a POS account; HomePage.GoodsInfo reuses this class for its "category" list.
     */
    public static class MainPosCategory implements Serializable {

        @SerializedName("shzh")
        private String posAccount;
        @SerializedName("lmxh")
        private String categoryId;
        @SerializedName("lmmc")
        private String categroyName;
        @SerializedName("lmms")
        private String desc;
        @SerializedName("lmtp")
        private String imageUrl;


        public String getPosAccount() {
            return posAccount;
        }

        public void setPosAccount(String posAccount) {
            this.posAccount = posAccount;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public String getCategroyName() {
            return categroyName;
        }

        public void setCategroyName(String categroyName) {
            this.categroyName = categroyName;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        @Override
        public String toString() {
            return "MainPosCategory{" +
                    "posAccount='" + posAccount + '\'' +
                    ", categoryId='" + categoryId + '\'' +
                    ", categroyName='" + categroyName + '\'' +
                    ", desc='" + desc + '\'' +
                    ", imageUrl='" + imageUrl + '\'' +
                    '}';
        }
    }

    public static class MainPosGoods implements Serializable {
        @SerializedName("shzh")
        private String posAccount;

        @SerializedName("spid")
        private String goodsId;

        @SerializedName("spmc")
        private String goodsName;

        @SerializedName("spms")
        private String goodsDesc;

        @SerializedName("sptp")
        private String goodsImageUrl;

        /**
         * Primitive float, so an absent "lsj" key leaves it at 0.0 rather than null.
         */
        @SerializedName("lsj")
        private float goodsPrice;

        /**
         * 0：是在详情中显示
         */
        @SerializedName("sfxq")
        private int showInDetailPage;

        public String getPosAccount() {
            return posAccount;
        }

        public void setPosAccount(String posAccount) {
            this.posAccount = posAccount;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getGoodsDesc() {
            return goodsDesc;
        }

        public void setGoodsDesc(String goodsDesc) {
            this.goodsDesc = goodsDesc;
        }

        public String getGoodsImageUrl() {
            return goodsImageUrl;
        }

        public void setGoodsImageUrl(String goodsImageUrl) {
            this.goodsImageUrl = goodsImageUrl;
        }

        public float getGoodsPrice() {
            return goodsPrice;
        }

        public void setGoodsPrice(float goodsPrice) {
            this.goodsPrice = goodsPrice;
        }

        /**
         * Returns true only when the raw value equals 0: 0 gives true and 1 gives false. An object
         * whose flag was never set also holds 0 and therefore reports true.
         */
        public boolean getShowInDetailPage() {
            return showInDetailPage == SHOW_IN_DETAIL_PAGE;
        }

        /**
         * Takes the raw int, not a boolean, so setShowInDetailPage(0) is how a caller marks the
         * goods as shown in detail.
         */
        public void setShowInDetailPage(int showInDetailPage) {
            this.showInDetailPage = showInDetailPage;
        }

        @Override
        public String toString() {
            // Prints the raw int flag rather than the boolean that getShowInDetailPage returns.
            return "MainPosGoods{" +
                    "posAccount='" + posAccount + '\'' +
                    ", goodsId='" + goodsId + '\'' +
                    ", goodsName='" + goodsName + '\'' +
                    ", goodsDesc='" + goodsDesc + '\'' +
                    ", goodsImageUrl='" + goodsImageUrl + '\'' +
                    ", goodsPrice=" + goodsPrice +
                    ", showInDetailPage=" + showInDetailPage +
                    '}';
        }
    }
}
