/*
 * Holds one goods record as a plain bean of 29 fields (5 doubles, 12 ints, 12 strings) with
 * getters and setters, and makes it a Parcelable so Android can pass it between components.
 * writeToParcel flattens the fields in one fixed sequence, and the protected Parcel constructor,
 * reached through CREATOR, reads them back in that same sequence. Nothing in the parcel marks
 * where one field ends, so the write list and the read list must stay in lockstep. toString is for
 * logging only and plays no part in transport.
 */
package com.ralsatix.dyd.net.response;

import android.os.Parcel;
import android.os.Parcelable;

public class GoodsResponse implements Parcelable {

    /**
     * Every field starts at 0 or null, and no setter checks its argument, so a null string or a
     * negative int goes into the parcel unchanged.
     */
    private double lsj;
    private String spmc;
    private String jldw;
    private String ggxh;
    private String sptp;
    private String sptm;
    private int thsp;
    private int spsl;
    private double spje;
    private int sftj;
    private int sfzg;
    private double ylsj;
    private String oid;
    private String spid;
    private double zdthje;
    private String thid;
    private int sfyxpj;
    private int sfsqth;
    private String thsqlx;
    private String stateinfo;
    /**
     * isSelected is declared here, but it is written after sfyxth and yxthyxq in writeToParcel;
     * the Parcel constructor must match that parcel position, not this declaration order.
     */
    private int isSelected;
    private int sfyxth;
    private String yxthyxq;
    private String mark;
    private int sfzp;
    private int hdlx;
    private int showoriginalprice;
    private int sfys;
    private double hyj;

    /**
     * Declaring the Parcel constructor removes Java's implicit no-arg constructor, so this
     * explicit empty one is what keeps new GoodsResponse() available; it leaves every field at 0
     * or null.
     */
    public GoodsResponse() {
    }

    public double getLsj() {
        return lsj;
    }

    public void setLsj(double lsj) {
        this.lsj = lsj;
    }

    public String getJldw() {
        return jldw;
    }

    public void setJldw(String jldw) {
        this.jldw = jldw;
    }

    public String getSpmc() {
        return spmc;
    }

    public void setSpmc(String spmc) {
        this.spmc = spmc;
    }

    public String getGgxh() {
        return ggxh;
    }

    public void setGgxh(String ggxh) {
        this.ggxh = ggxh;
    }

    public String getSptp() {
        return sptp;
    }

    public void setSptp(String sptp) {
        this.sptp = sptp;
    }

    public String getSptm() {
        return sptm;
    }

    public void setSptm(String sptm) {
        this.sptm = sptm;
    }

    public int getThsp() {
        return thsp;
    }

    public void setThsp(int thsp) {
        this.thsp = thsp;
    }

    public int getSpsl() {
        return spsl;
    }

    public void setSpsl(int spsl) {
        this.spsl = spsl;
    }

    public double getSpje() {
        return spje;
    }

    public void setSpje(double spje) {
        this.spje = spje;
    }

    public int getSftj() {
        return sftj;
    }

    public void setSftj(int sftj) {
        this.sftj = sftj;
    }

    public int getSfzg() {
        return sfzg;
    }

    public void setSfzg(int sfzg) {
        this.sfzg = sfzg;
    }

    public double getYlsj() {
        return ylsj;
    }

    public void setYlsj(double ylsj) {
        this.ylsj = ylsj;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getSpid() {
        return spid;
    }

    public void setSpid(String spid) {
        this.spid = spid;
    }

    public double getZdthje() {
        return zdthje;
    }

    public void setZdthje(double zdthje) {
        this.zdthje = zdthje;
    }

    public String getThid() {
        return thid;
    }

    public void setThid(String thid) {
        this.thid = thid;
    }

    public int getSfyxpj() {
        return sfyxpj;
    }

    public void setSfyxpj(int sfyxpj) {
        this.sfyxpj = sfyxpj;
    }

    public int getSfsqth() {
        return sfsqth;
    }

    public void setSfsqth(int sfsqth) {
        this.sfsqth = sfsqth;
    }

    public String getThsqlx() {
        return thsqlx;
    }

    public void setThsqlx(String thsqlx) {
        this.thsqlx = thsqlx;
    }

    public String getStateinfo() {
        return stateinfo;
    }

    public void setStateinfo(String stateinfo) {
        this.stateinfo = stateinfo;
    }

    public int getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }

    public int getSfyxth() {
        return sfyxth;
    }

    public void setSfyxth(int sfyxth) {
        this.sfyxth = sfyxth;
    }

    public String getYxthyxq() {
        return yxthyxq;
    }

    public void setYxthyxq(String yxthyxq) {
        this.yxthyxq = yxthyxq;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public int getSfzp() {
        return sfzp;
    }

    public void setSfzp(int sfzp) {
        this.sfzp = sfzp;
    }

    public int getShoworiginalprice() {
        return showoriginalprice;
    }

    public void setShoworiginalprice(int showoriginalprice) {
        this.showoriginalprice = showoriginalprice;
    }

    public int getHdlx() {
        return hdlx;
    }

    public void setHdlx(int hdlx) {
        this.hdlx = hdlx;
    }

    public int getSfys() {
        return sfys;
    }

    public void setSfys(int sfys) {
        this.sfys = sfys;
    }

    public double getHyj() {
        return hyj;
    }

    public void setHyj(double hyj) {
        this.hyj = hyj;
    }

    @Override
    public String toString() {
        // Concatenates every field and wraps strings in quotes, so a null string shows as 'null';
        // jldw is listed before spmc here, unlike the parcel order, which does not affect
        // transport.
        return "GoodsResponse{" +
                "lsj=" + lsj +
                ", jldw='" + jldw + '\'' +
                ", spmc='" + spmc + '\'' +
                ", ggxh='" + ggxh + '\'' +
                ", sptp='" + sptp + '\'' +
                ", sptm='" + sptm + '\'' +
                ", thsp=" + thsp +
                ", spsl=" + spsl +
                ", spje=" + spje +
                ", sftj=" + sftj +
                ", sfzg=" + sfzg +
                ", ylsj=" + ylsj +
                ", oid='" + oid + '\'' +
                ", spid='" + spid + '\'' +
                ", zdthje=" + zdthje +
                ", thid='" + thid + '\'' +
                ", sfyxpj=" + sfyxpj +
                ", sfsqth=" + sfsqth +
                ", thsqlx='" + thsqlx + '\'' +
                ", stateinfo='" + stateinfo + '\'' +
                ", isSelected=" + isSelected +
                ", sfyxth=" + sfyxth +
                ", yxthyxq='" + yxthyxq + '\'' +
                ", mark='" + mark + '\'' +
                ", sfzp=" + sfzp +
                ", hdlx=" + hdlx +
                ", showoriginalprice=" + showoriginalprice +
                ", sfys=" + sfys +
                ", hyj=" + hyj +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings and primitives are written and none of them is a file
        // descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format, with each value placed right after the previous one. If
        // only one side swapped two ints such as showoriginalprice and hdlx, no error would be
        // raised but their values would silently trade places. A type mismatch, such as reading an
        // int where a string was written, would shift every later read.
        dest.writeDouble(this.lsj);
        // writeString accepts null and the matching readString returns null, so unset strings
        // survive the round trip.
        dest.writeString(this.spmc);
        dest.writeString(this.jldw);
        dest.writeString(this.ggxh);
        dest.writeString(this.sptp);
        dest.writeString(this.sptm);
        dest.writeInt(this.thsp);
        dest.writeInt(this.spsl);
        dest.writeDouble(this.spje);
        dest.writeInt(this.sftj);
        dest.writeInt(this.sfzg);
        dest.writeDouble(this.ylsj);
        dest.writeString(this.oid);
        dest.writeString(this.spid);
        dest.writeDouble(this.zdthje);
        dest.writeString(this.thid);
        dest.writeInt(this.sfyxpj);
        dest.writeInt(this.sfsqth);
        dest.writeString(this.thsqlx);
        dest.writeString(this.stateinfo);
        dest.writeInt(this.sfyxth);
        dest.writeString(this.yxthyxq);
        // isSelected travels between yxthyxq and mark, away from its declared position, and the
        // reader takes it from the same slot.
        dest.writeInt(this.isSelected);
        dest.writeString(this.mark);
        dest.writeInt(this.sfzp);
        // showoriginalprice goes before hdlx on the wire, the reverse of their declaration order.
        dest.writeInt(this.showoriginalprice);
        dest.writeInt(this.hdlx);
        dest.writeInt(this.sfys);
        // hyj is the last value written, so any field added later has to be written and read at
        // the same relative position on both sides.
        dest.writeDouble(hyj);
    }

    /**
     * Rebuilds an instance by reading values in exactly the writeToParcel sequence; because it is
     * protected, code outside this package and its subclasses obtains instances through CREATOR.
     */
    protected GoodsResponse(Parcel in) {
        this.lsj = in.readDouble();
        this.spmc = in.readString();
        this.jldw = in.readString();
        this.ggxh = in.readString();
        this.sptp = in.readString();
        this.sptm = in.readString();
        this.thsp = in.readInt();
        this.spsl = in.readInt();
        this.spje = in.readDouble();
        this.sftj = in.readInt();
        this.sfzg = in.readInt();
        this.ylsj = in.readDouble();
        this.oid = in.readString();
        this.spid = in.readString();
        this.zdthje = in.readDouble();
        this.thid = in.readString();
        this.sfyxpj = in.readInt();
        this.sfsqth = in.readInt();
        this.thsqlx = in.readString();
        this.stateinfo = in.readString();
        this.sfyxth = in.readInt();
        this.yxthyxq = in.readString();
        this.isSelected = in.readInt();
        this.mark = in.readString();
        this.sfzp = in.readInt();
        this.showoriginalprice = in.readInt();
        this.hdlx = in.readInt();
        this.sfys = in.readInt();
        this.hyj = in.readDouble();
    }

    /**
     * Android's Parcelable contract reads this public static CREATOR field to unparcel instances,
     * and createFromParcel simply delegates to the Parcel constructor.
     */
    public static final Creator<GoodsResponse> CREATOR = new Creator<GoodsResponse>() {
        @Override
        public GoodsResponse createFromParcel(Parcel source) {
            return new GoodsResponse(source);
        }

        @Override
        public GoodsResponse[] newArray(int size) {
            // Returns an array of the requested length with every slot null.
            return new GoodsResponse[size];
        }
    };
}
