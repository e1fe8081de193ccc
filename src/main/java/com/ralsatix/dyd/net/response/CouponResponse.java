/*
 * Holds one coupon's fields and lets it cross Android component boundaries as a Parcelable.
 * writeToParcel writes the eight fields in a fixed order, and the private Parcel constructor,
 * reached through CREATOR, reads them back in that same order; the public no-argument constructor
 * leaves every field at its default.
 */
package com.ralsatix.dyd.net.response;

import android.os.Parcel;
import android.os.Parcelable;

public class CouponResponse implements Parcelable {
    public CouponResponse() {
    }


    public String getYhqbh() {
        return yhqbh;
    }

    public void setYhqbh(String yhqbh) {
        this.yhqbh = yhqbh;
    }

    public double getJe() {
        return je;
    }

    public void setJe(double je) {
        this.je = je;
    }

    public String getYxkssj() {
        return yxkssj;
    }

    public void setYxkssj(String yxkssj) {
        this.yxkssj = yxkssj;
    }

    public String getYxjssj() {
        return yxjssj;
    }

    public void setYxjssj(String yxjssj) {
        this.yxjssj = yxjssj;
    }

    public String getSfyx() {
        return sfyx;
    }

    public void setSfyx(String sfyx) {
        this.sfyx = sfyx;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public double getQyje() {
        return qyje;
    }

    public void setQyje(double qyje) {
        this.qyje = qyje;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    private String yhqbh;
    private double  je;
    private String  yxkssj;
    private String  yxjssj;
    private String  sfyx;
    private double  qyje;
    private int     type;
    /**
     * isChecked travels in the parcel and appears in toString just like the data fields.
     */
    private boolean isChecked;


    @Override
    public int describeContents() {
        // 0 reports that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reading constructor step by step; je and qyje are both
        // doubles, so swapping that pair would still read without error but put each amount in the
        // other's field.
        dest.writeString(this.yhqbh);
        dest.writeDouble(this.je);
        dest.writeString(this.yxkssj);
        dest.writeString(this.yxjssj);
        dest.writeString(this.sfyx);
        // The boolean goes out as the int 1 for true and 0 for false.
        dest.writeInt(this.isChecked ? 1 : 0);
        dest.writeDouble(this.qyje);
        dest.writeInt(this.type);
    }

    private CouponResponse(Parcel in) {
        this.yhqbh = in.readString();
        this.je = in.readDouble();
        this.yxkssj = in.readString();
        this.yxjssj = in.readString();
        this.sfyx = in.readString();
        // Only the value 1 reads back as true; any other int gives false.
        this.isChecked = in.readInt() == 1;
        this.qyje = in.readDouble();
        this.type=in.readInt();
    }

    /**
     * Android finds this static field by name to rebuild instances; newArray only allocates an
     * array of the given size filled with nulls.
     */
    public static final Creator<CouponResponse> CREATOR = new Creator<CouponResponse>() {
        @Override
        public CouponResponse createFromParcel(Parcel source) {
            return new CouponResponse(source);
        }

        @Override
        public CouponResponse[] newArray(int size) {
            return new CouponResponse[size];
        }
    };

    @Override
    public String toString() {
        return "CouponResponse{" + "yhqbh='" + yhqbh + '\'' + ", je=" + je + ", yxkssj='" + yxkssj + '\'' + ", yxjssj='" + yxjssj + '\'' + ", sfyx='" + sfyx + '\''
               + ", isChecked=" + isChecked + ", qyje=" + qyje + ", type=" + type + '}';
    }
}
