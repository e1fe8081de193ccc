/*
 * Describes one shop by number, name and intro text plus a selection flag, on top of BaseResponse.
 * As a Parcelable it carries only the four fields declared here, so anything BaseResponse holds is
 * lost on a round trip through a Parcel.
 */
package com.ralsatix.dyd.applicationclass;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralsatix.dyd.net.response.BaseResponse;

/**
 * 店铺信息
 */
public class ShopInfoResponse extends BaseResponse implements Parcelable {
    /**
     * 商户编号
     */
    private String shzh;
    /**
     * 商户名称
     */
    private String shmc;
    /**
     * 商户简介 ,采用截取操作
     */
    private String shjj;
    /**
     * 选择状态
     */
    private boolean isChecked;

    public String getShzh() {
        return shzh;
    }

    public void setShzh(String shzh) {
        this.shzh = shzh;
    }

    public String getShmc() {
        return shmc;
    }

    public void setShmc(String shmc) {
        this.shmc = shmc;
    }

    public String getShjj() {
        return shjj;
    }

    public void setShjj(String shjj) {
        this.shjj = shjj;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    @Override
    public String toString() {
        return "ShopInfoResponse{" +
                "shzh=" + shzh +
                ", shmc=" + shmc +
                ", shjj=" + shjj +
                ", isChecked=" + isChecked +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.shzh);
        dest.writeString(this.shmc);
        dest.writeString(this.shjj);
        // The flag is stored as an int, 1 for true and 0 for false; the constructor below maps
        // only 1 back to true.
        dest.writeInt(this.isChecked ? 1 : 0);
    }

    /**
     * This is the only constructor declared here, so the class has no public no-argument
     * constructor, and its reads must follow the write order shzh, shmc, shjj, flag.
     */
    private ShopInfoResponse(Parcel in) {
        this.shzh = in.readString();
        this.shmc = in.readString();
        this.shjj = in.readString();
        this.isChecked = in.readInt() == 1;
    }

    /**
     * Android rebuilds instances through the private Parcel constructor; newArray returns an array
     * whose slots are all null.
     */
    public static final Creator<ShopInfoResponse> CREATOR = new Creator<ShopInfoResponse>() {
        @Override
        public ShopInfoResponse createFromParcel(Parcel source) {
            return new ShopInfoResponse(source);
        }

        @Override
        public ShopInfoResponse[] newArray(int size) {
            return new ShopInfoResponse[size];
        }
    };
}
