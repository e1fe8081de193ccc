/*
 * Holds the status of one goods item in the cart: a code, an activity flag, a prompt message, a
 * goods number and a state, and passes them between Android components as a Parcelable. The Parcel
 * layout puts goodstate right after isactivity, unlike the field declaration order, and both
 * writeToParcel and the private constructor follow that same layout.
 */
package com.ralsatix.dyd.applicationclass;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 购物车商品状态信息
 */
public class ShopGoodsStateInfo implements Parcelable {
    /**
     * 商品国条
     */
    public String sptm;
    /**
     * 是否活动商品
     */
    public int isactivity;
    /**
     * 提示信息
     */
    public String message;
    /**
     * 商品编号
     */
    public String spid;
    /**
     * 商品状态
     */
    public int goodstate;

    /**
     * Sets only three fields; spid stays null and goodstate stays 0 until they are assigned.
     */
    public ShopGoodsStateInfo(String sptm, int isactivity, String message) {
        this.sptm = sptm;
        this.isactivity = isactivity;
        this.message = message;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is sptm, isactivity, goodstate, message, spid. The reading constructor uses
        // this same order, so the two must change together or the fields shift into the wrong
        // slots.
        dest.writeString(this.sptm);
        dest.writeInt(this.isactivity);
        dest.writeInt(this.goodstate);
        dest.writeString(this.message);
        dest.writeString(this.spid);
    }

    public ShopGoodsStateInfo() {
    }

    private ShopGoodsStateInfo(Parcel in) {
        this.sptm = in.readString();
        this.isactivity = in.readInt();
        this.goodstate = in.readInt();
        this.message = in.readString();
        this.spid = in.readString();
    }

    /**
     * Android rebuilds instances through this creator; newArray returns an array of the requested
     * size with every slot null.
     */
    public static final Parcelable.Creator<ShopGoodsStateInfo> CREATOR = new Parcelable.Creator<ShopGoodsStateInfo>() {
        @Override
        public ShopGoodsStateInfo createFromParcel(Parcel source) {
            return new ShopGoodsStateInfo(source);
        }

        @Override
        public ShopGoodsStateInfo[] newArray(int size) {
            return new ShopGoodsStateInfo[size];
        }
    };

    @Override
    public String toString() {
        return "ShopGoodsStateInfo{" +
                "sptm='" + sptm + '\'' +
                ", isactivity=" + isactivity +
                ", message='" + message + '\'' +
                ", spid='" + spid + '\'' +
                ", goodstate=" + goodstate +
                '}';
    }
}
