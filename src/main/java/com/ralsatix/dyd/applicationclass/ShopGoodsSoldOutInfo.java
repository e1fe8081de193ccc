/*
 * Holds one goods entry as six public fields, and copies them field by field into and out of an
 * Android Parcel. The three-argument constructor fills only sptm, isActivity and message, and the
 * rest keep their defaults until callers assign them.
 */
package com.ralsatix.dyd.applicationclass;

import android.os.Parcel;
import android.os.Parcelable;

public class ShopGoodsSoldOutInfo implements Parcelable {
    public String sptm;
    public int isActivity;
    public String message;
    public String spid;
    public int hdlx;
    public String gmspid;

    /**
     * Leaves spid and gmspid null and hdlx at 0; Parcel.writeString accepts null, so such an
     * instance still writes and reads back.
     */
    public ShopGoodsSoldOutInfo(String sptm, int isActivity, String message) {
        this.sptm = sptm;
        this.isActivity = isActivity;
        this.message = message;
    }

    public ShopGoodsSoldOutInfo() {
    }

    public static final Parcelable.Creator<ShopGoodsSoldOutInfo> CREATOR = new Parcelable.Creator<ShopGoodsSoldOutInfo>() {
        @Override
        public ShopGoodsSoldOutInfo createFromParcel(Parcel source) {
            return new ShopGoodsSoldOutInfo(source);
        }

        @Override
        public ShopGoodsSoldOutInfo[] newArray(int size) {
            return new ShopGoodsSoldOutInfo[size];
        }
    };

    /**
     * Provided for the CREATOR
     */
    private ShopGoodsSoldOutInfo(Parcel in) {
        // Reads in exactly the order writeToParcel writes: sptm, isActivity, message, spid, hdlx,
        // gmspid. Any field added or moved on one side must be mirrored on the other.
        this.sptm = in.readString();
        this.isActivity = in.readInt();
        this.message = in.readString();
        this.spid = in.readString();
        this.hdlx = in.readInt();
        this.gmspid = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sptm);
        dest.writeInt(this.isActivity);
        dest.writeString(this.message);
        dest.writeString(this.spid);
        dest.writeInt(this.hdlx);
        dest.writeString(this.gmspid);
    }

    @Override
    public String toString() {
        // Prints five of the six fields; gmspid does not appear in this string.
        return "ShopGoodsSoldOutInfo{" +
                "sptm='" + sptm + '\'' +
                ", isActivity=" + isActivity +
                ", message='" + message + '\'' +
                ", spid='" + spid + '\'' +
                ", hdlx=" + hdlx +
                '}';
    }
}
