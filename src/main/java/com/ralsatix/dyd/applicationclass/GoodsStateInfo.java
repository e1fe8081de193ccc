/*
 * Carries one goods item's state: ids, an hdlx code, a numeric goodsState and a stateMessage. Gson
 * fills these fields, renaming only the goodstate and statemsg keys. Parcelable support lets
 * instances move between Android components, with writeToParcel and the private Parcel constructor
 * sharing one field order that CREATOR depends on.
 */
package com.ralsatix.dyd.applicationclass;

import android.os.Parcel;
import android.os.Parcelable;

import com.cytetor.lib.base.utils.StringUtil;
import com.google.gson.annotations.SerializedName;

public class GoodsStateInfo implements Parcelable {

    /**
     * Android finds this static field by name to rebuild instances, and it hands the Parcel to the
     * private constructor.
     */
    public static final Parcelable.Creator<GoodsStateInfo> CREATOR = new Parcelable.Creator<GoodsStateInfo>() {

        @Override
        public GoodsStateInfo createFromParcel(Parcel source) {
            return new GoodsStateInfo(source);
        }

        @Override
        public GoodsStateInfo[] newArray(int size) {
            return new GoodsStateInfo[size];
        }
    };
    private String spid; // 商品id
    private int hdlx; // 活动类型
    private String gmspid; // 购买商品pid
    @SerializedName("goodstate")
    private int goodsState; // 商品状态
    @SerializedName("statemsg")
    private String stateMessage; // 状态消息

    public String getSpid() {
        return spid;
    }

    public void setSpid(String spid) {
        this.spid = spid;
    }

    public int getHdlx() {
        return hdlx;
    }

    public void setHdlx(int hdlx) {
        this.hdlx = hdlx;
    }

    /**
     * Returns the string "0" when StringUtil.isNullorBlank reports gmspid as null or blank, so
     * callers never get null here. The stored field keeps its raw value, which toString and
     * writeToParcel use.
     */
    public String getGmspid() {
        return StringUtil.isNullorBlank(gmspid) ? "0" : gmspid;
    }


    public void setGmspid(String gmspid) {
        this.gmspid = gmspid;
    }

    public int getGoodsState() {
        return goodsState;
    }

    public void setGoodsState(int goodsState) {
        this.goodsState = goodsState;
    }

    public String getStateMessage() {
        return stateMessage;
    }

    public void setStateMessage(String stateMessage) {
        this.stateMessage = stateMessage;
    }

    @Override
    public String toString() {
        return "GoodsStateInfo{" +
                "spid='" + spid + '\'' +
                ", hdlx=" + hdlx +
                ", gmspid='" + gmspid + '\'' +
                ", goodsState=" + goodsState +
                ", stateMessage='" + stateMessage + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is string, int, string, int, string, and the Parcel constructor reads this
        // exact sequence. Adding or moving a field means changing both methods together.
        dest.writeString(this.spid);
        dest.writeInt(this.hdlx);
        dest.writeString(this.gmspid);
        dest.writeInt(this.goodsState);
        dest.writeString(this.stateMessage);
    }

    public GoodsStateInfo() {
    }

    private GoodsStateInfo(Parcel in) {
        this.spid = in.readString();
        this.hdlx = in.readInt();
        this.gmspid = in.readString();
        this.goodsState = in.readInt();
        this.stateMessage = in.readString();
    }
}
