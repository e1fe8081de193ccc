/*
 * Holds two amounts for a shopping cart, a minimum order amount and a free-shipping threshold, and
 * passes them between Android components as a Parcelable.
 */
package com.ralsatix.dyd.applicationclass;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 启送金额
 */
public class ShopCartInfo implements Parcelable {
    /**
     * Rebuilds instances through the private Parcel constructor, which must read the two floats in
     * the same order that writeToParcel writes them.
     */
    public static final Parcelable.Creator<ShopCartInfo> CREATOR = new Parcelable.Creator<ShopCartInfo>() {
        @Override
        public ShopCartInfo createFromParcel(Parcel source) {
            return new ShopCartInfo(source);
        }

        @Override
        public ShopCartInfo[] newArray(int size) {
            return new ShopCartInfo[size];
        }
    };
    /**
     * 起送金额
     */
    private float qsje;
    /**
     * 满额免邮
     */
    private float meby;

    public float getQsje() {
        return qsje;
    }

    public void setQsje(float qsje) {
        this.qsje = qsje;
    }

    public float getMeby() {
        return meby;
    }

    public void setMeby(float meby) {
        this.meby = meby;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is qsje and then meby; if only this side or only the reading side changes, the
        // two amounts come back swapped without any error.
        dest.writeFloat(this.qsje);
        dest.writeFloat(this.meby);
    }

    public ShopCartInfo() {
    }

    private ShopCartInfo(Parcel in) {
        this.qsje = in.readFloat();
        this.meby = in.readFloat();
    }

}
