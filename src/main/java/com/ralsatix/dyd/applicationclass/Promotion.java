/*
 * One shop promotion with its type and content, written to and read from a Parcel so it can be
 * passed between screens.
 */
package com.ralsatix.dyd.applicationclass;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 店铺的一个活动（ShopModel 的 hd 列表项），随 ShopModel 在页面间传递。
 */
public class Promotion implements Parcelable {

    public static final Parcelable.Creator<Promotion> CREATOR = new Parcelable.Creator<Promotion>() {
        @Override
        public Promotion createFromParcel(Parcel source) {
            return new Promotion(source);
        }

        @Override
        public Promotion[] newArray(int size) {
            return new Promotion[size];
        }
    };

    private String hdlx; // 活动类型
    private String hdnr; // 活动内容

    public Promotion() {
    }

    /**
     * Must read the strings in the order writeToParcel writes them, hdlx then hdnr; swapping
     * either side swaps the fields.
     */
    protected Promotion(Parcel in) {
        hdlx = in.readString();
        hdnr = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hdlx);
        dest.writeString(hdnr);
    }

    @Override
    public int describeContents() {
        // 0 because the contents hold no file descriptors.
        return 0;
    }
}
