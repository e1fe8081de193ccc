/*
 * Holds a goods item's remaining stock together with its spid, isActivity flag, hdlx code and
 * gmspid. Gson maps these fields, with the spkcl key filling stock. The item can be passed between
 * Android components as a Parcelable, and writing and reading the Parcel follow one shared field
 * order.
 */
package com.ralsatix.dyd.applicationclass;

import android.os.Parcel;
import android.os.Parcelable;

import com.cytetor.lib.base.utils.StringUtil;
import com.google.gson.annotations.SerializedName;

public class GoodsStock implements Parcelable {

    public static final Parcelable.Creator<GoodsStock> CREATOR = new Parcelable.Creator<GoodsStock>() {
        @Override
        public GoodsStock createFromParcel(Parcel source) {
            return new GoodsStock(source);
        }

        @Override
        public GoodsStock[] newArray(int size) {
            return new GoodsStock[size];
        }
    };
    private String spid; // 商品pid
    @SerializedName("spkcl")
    private int stock; // 商品剩余的可用库存
    private int isActivity;
    private int hdlx; // 活动类型
    private String gmspid; // 购买商品pid

    /**
     * 商品pid
     */
    public String getSpid() {
        return spid;
    }

    /**
     * 商品pid
     */
    public void setSpid(String spid) {
        this.spid = spid;
    }

    /**
     * 商品剩余的可用库存
     */
    public int getStock() {
        return stock;
    }

    /**
     * 商品剩余的可用库存
     */
    public void setStock(int stock) {
        this.stock = stock;
    }

    public int getIsActivity() {
        return isActivity;
    }

    public void setIsActivity(int isActivity) {
        this.isActivity = isActivity;
    }

    /**
     * 活动类型
     */
    public int getHdlx() {
        return hdlx;
    }

    /**
     * 活动类型
     */
    public void setHdlx(int hdlx) {
        this.hdlx = hdlx;
    }

    public String getGmspid() {
        // Gives "0" in place of a null or blank gmspid, as checked by StringUtil.isNullorBlank.
        // The field itself keeps whatever value was set.
        return StringUtil.isNullorBlank(gmspid) ? "0" : gmspid;
    }

    public void setGmspid(String gmspid) {
        this.gmspid = gmspid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written as spid, stock, hdlx, gmspid, isActivity, which differs from the
        // order they are declared in. The private constructor reads this same sequence, so both
        // must change together.
        dest.writeString(this.spid);
        dest.writeInt(this.stock);
        dest.writeInt(this.hdlx);
        dest.writeString(this.gmspid);
        dest.writeInt(this.isActivity);
    }

    public GoodsStock() {
    }

    private GoodsStock(Parcel in) {
        this.spid = in.readString();
        this.stock = in.readInt();
        this.hdlx = in.readInt();
        this.gmspid = in.readString();
        this.isActivity = in.readInt();
    }
}
