/*
 * Holds one hot-goods entry for the home page as eighteen String fields with no Gson renames, so
 * JSON keys must match the field names exactly. Values that look numeric or time-like, such as
 * prices, counts and start and end times, stay as raw strings, and any parsing is left to callers.
 * Parcelable support lets an entry be passed between Android components, with writeToParcel and
 * the private constructor sharing one field order.
 */
package com.ralsatix.dyd.applicationclass;

import android.os.Parcel;
import android.os.Parcelable;

public class HomeHotGoods implements Parcelable {

    /**
     * Rebuilds entries through the private Parcel constructor. newArray only allocates an array of
     * nulls of the requested size.
     */
    public static final Parcelable.Creator<HomeHotGoods> CREATOR = new Parcelable.Creator<HomeHotGoods>() {
        @Override
        public HomeHotGoods createFromParcel(Parcel source) {
            return new HomeHotGoods(source);
        }

        @Override
        public HomeHotGoods[] newArray(int size) {
            return new HomeHotGoods[size];
        }
    };
    /**
     * Every field is a String whose only default is null. An absent JSON key or a null Parcel
     * string leaves the field null.
     */
    private String shzh; // 商户账号
    private String dhxh; // 定额券序号
    private String hdlx; // 活动类型
    private String kssj; //活动开始时间
    private String jssj; //活动结束时间
    private String sptm; // 商品条码
    private String spmc; // 商品名称
    private String spzj; // 推荐理由
    private String ggxh; // 规格型号
    private String jldw; // 计量单位
    /**
     * ylsj and lsj are two separate price strings. Nothing here compares them or checks that
     * either one is numeric.
     */
    private String ylsj; // 原来售价
    private String lsj; // 售价
    private String sptp; // 商品图片
    private String sptpxgsj; // 商品图片修改时间
    /**
     * hdzsl and mrxgsl are also kept as text, so a quantity check needs the caller to parse them
     * and handle null or non-numeric values.
     */
    private String hdzsl; // 总数量
    private String mrxgsl; // 每人限购
    private String spxl; // sequence
    private String sx; // 是否生效

    public String getShzh() {
        return shzh;
    }

    public void setShzh(String shzh) {
        this.shzh = shzh;
    }

    public String getDhxh() {
        return dhxh;
    }

    public void setDhxh(String dhxh) {
        this.dhxh = dhxh;
    }

    public String getHdlx() {
        return hdlx;
    }

    public void setHdlx(String hdlx) {
        this.hdlx = hdlx;
    }

    public String getKssj() {
        return kssj;
    }

    public void setKssj(String kssj) {
        this.kssj = kssj;
    }

    public String getJssj() {
        return jssj;
    }

    public void setJssj(String jssj) {
        this.jssj = jssj;
    }

    public String getSptm() {
        return sptm;
    }

    public void setSptm(String sptm) {
        this.sptm = sptm;
    }

    public String getSpmc() {
        return spmc;
    }

    public void setSpmc(String spmc) {
        this.spmc = spmc;
    }

    public String getSpzj() {
        return spzj;
    }

    public void setSpzj(String spzj) {
        this.spzj = spzj;
    }

    public String getGgxh() {
        return ggxh;
    }

    public void setGgxh(String ggxh) {
        this.ggxh = ggxh;
    }

    public String getJldw() {
        return jldw;
    }

    public void setJldw(String jldw) {
        this.jldw = jldw;
    }

    public String getYlsj() {
        return ylsj;
    }

    public void setYlsj(String ylsj) {
        this.ylsj = ylsj;
    }

    public String getLsj() {
        return lsj;
    }

    public void setLsj(String lsj) {
        this.lsj = lsj;
    }

    public String getSptp() {
        return sptp;
    }

    public void setSptp(String sptp) {
        this.sptp = sptp;
    }

    public String getSptpxgsj() {
        return sptpxgsj;
    }

    public void setSptpxgsj(String sptpxgsj) {
        this.sptpxgsj = sptpxgsj;
    }

    public String getHdzsl() {
        return hdzsl;
    }

    public void setHdzsl(String hdzsl) {
        this.hdzsl = hdzsl;
    }

    public String getMrxgsl() {
        return mrxgsl;
    }

    public void setMrxgsl(String mrxgsl) {
        this.mrxgsl = mrxgsl;
    }

    public String getSpxl() {
        return spxl;
    }

    public void setSpxl(String spxl) {
        this.spxl = spxl;
    }

    public String getSx() {
        return sx;
    }

    public void setSx(String sx) {
        this.sx = sx;
    }

    @Override
    public String toString() {
        // Each field is wrapped in quotes, so a null field appears as 'null' in the output.
        return "HomeHotGoods{" +
                "shzh='" + shzh + '\'' +
                ", dhxh='" + dhxh + '\'' +
                ", hdlx='" + hdlx + '\'' +
                ", kssj='" + kssj + '\'' +
                ", jssj='" + jssj + '\'' +
                ", sptm='" + sptm + '\'' +
                ", spmc='" + spmc + '\'' +
                ", spzj='" + spzj + '\'' +
                ", ggxh='" + ggxh + '\'' +
                ", jldw='" + jldw + '\'' +
                ", ylsj='" + ylsj + '\'' +
                ", lsj='" + lsj + '\'' +
                ", sptp='" + sptp + '\'' +
                ", sptpxgsj='" + sptpxgsj + '\'' +
                ", hdzsl='" + hdzsl + '\'' +
                ", mrxgsl='" + mrxgsl + '\'' +
                ", spxl='" + spxl + '\'' +
                ", sx='" + sx + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All eighteen fields are written as strings in declaration order, and the Parcel
        // constructor reads them back in that same order. Inserting a field into one list but not
        // the other shifts every later value.
        dest.writeString(this.shzh);
        dest.writeString(this.dhxh);
        dest.writeString(this.hdlx);
        dest.writeString(this.kssj);
        dest.writeString(this.jssj);
        dest.writeString(this.sptm);
        dest.writeString(this.spmc);
        dest.writeString(this.spzj);
        dest.writeString(this.ggxh);
        dest.writeString(this.jldw);
        dest.writeString(this.ylsj);
        dest.writeString(this.lsj);
        dest.writeString(this.sptp);
        dest.writeString(this.sptpxgsj);
        dest.writeString(this.hdzsl);
        dest.writeString(this.mrxgsl);
        dest.writeString(this.spxl);
        dest.writeString(this.sx);
    }

    public HomeHotGoods() {
    }

    private HomeHotGoods(Parcel in) {
        // Makes one read per field, mirroring writeToParcel. A Parcel with a different layout
        // would put values into the wrong fields without raising any error, because every slot is
        // a string.
        this.shzh = in.readString();
        this.dhxh = in.readString();
        this.hdlx = in.readString();
        this.kssj = in.readString();
        this.jssj = in.readString();
        this.sptm = in.readString();
        this.spmc = in.readString();
        this.spzj = in.readString();
        this.ggxh = in.readString();
        this.jldw = in.readString();
        this.ylsj = in.readString();
        this.lsj = in.readString();
        this.sptp = in.readString();
        this.sptpxgsj = in.readString();
        this.hdzsl = in.readString();
        this.mrxgsl = in.readString();
        this.spxl = in.readString();
        this.sx = in.readString();
    }
}
