/*
 * A home row of type ITEM_COOPERATION_POS that carries one CooperationPos record, whose fields
 * Gson fills from the shzh, shmc, shbt and shtp JSON keys. The outer row only holds the record;
 * the nested class only stores and prints values.
 */
package com.ralsatix.dyd.applicationclass;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * shzh         varchar(24)  用户注册账号
 * shmc         varchar(24) 加盟消费商名称
 * shbt         varchar(500) 加盟消费商标题
 * shtp         varchar(500) 加盟消费商图片
 */
public class HomeItemCooperationPOS extends HomeItem {
    /**
     * Null until setData is called; getData returns the stored object itself.
     */
    private CooperationPos data;

    @Override
    public int getItemType() {
        return ITEM_COOPERATION_POS;
    }

    public CooperationPos getData() {
        return data;
    }

    public void setData(CooperationPos data) {
        this.data = data;
    }

    /**
     * Serializable because HomeItem is: Java serialization of the outer row would fail with
     * NotSerializableException if this field's type were not.
     */
    public static class CooperationPos implements Serializable{
        @SerializedName("shzh")
        private String posAccountId;
        @SerializedName("shmc")
        private String posName;
        @SerializedName("shbt")
        private String subTitle;
        @SerializedName("shtp")
        private String logoUrl;

        public String getLogoUrl() {
            return logoUrl;
        }

        public void setLogoUrl(String logoUrl) {
            this.logoUrl = logoUrl;
        }

        public String getPosAccountId() {
            return posAccountId;
        }

        public void setPosAccountId(String posAccountId) {
            this.posAccountId = posAccountId;
        }

        public String getPosName() {
            return posName;
        }

        public void setPosName(String posName) {
            this.posName = posName;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        @Override
        public String toString() {
            return "CooperationPos{" +
                    "posAccountId='" + posAccountId + '\'' +
                    ", posName='" + posName + '\'' +
                    ", subTitle='" + subTitle + '\'' +
                    ", logoUrl='" + logoUrl + '\'' +
                    '}';
        }
    }
}
