/*
 * Describes one delivery address: the account and address number, the recipient's name and phone,
 * each level of location, a default payment method and a flag for whether the address can be
 * served. It is a plain bean, not a BaseResponse, and is held as shdz inside OrderAmountResponse.
 * Only the flag has a Gson name mapping and a default other than zero or null.
 */
package com.ralsatix.dyd.net.response;

import com.google.gson.annotations.SerializedName;

public class ReceiveAddrResponse {
    private String yhzh;//用户账号
    private int dzxh;//地址序号
    private String shrxm;//收货人姓名
    private String shrsj;//收货人手机号
    private String shrsf;//收货人省份
    private String shrcs;//收货人城市
    private String shrdq;//收货人地区
    private String shrdz;//收货人地址
    private int mrzffs;//默认支付方式
    /**
     * Gson reads and writes this flag under the JSON key sfky, not under the field name. The class
     * has an implicit no-argument constructor, so Gson runs this initialiser, and a body without
     * sfky leaves the flag true.
     */
    @SerializedName(value = "sfky")
    private boolean inWidthIn = true;//地址是否在配送范围内

    public String getYhzh() {
        return yhzh;
    }

    public void setYhzh(String yhzh) {
        this.yhzh = yhzh;
    }

    public int getDzxh() {
        return dzxh;
    }

    public void setDzxh(int dzxh) {
        this.dzxh = dzxh;
    }

    public String getShrxm() {
        return shrxm;
    }

    public void setShrxm(String shrxm) {
        this.shrxm = shrxm;
    }

    public String getShrsj() {
        return shrsj;
    }

    public void setShrsj(String shrsj) {
        this.shrsj = shrsj;
    }

    public String getShrsf() {
        return shrsf;
    }

    public void setShrsf(String shrsf) {
        this.shrsf = shrsf;
    }

    public String getShrcs() {
        return shrcs;
    }

    public void setShrcs(String shrcs) {
        this.shrcs = shrcs;
    }

    public String getShrdq() {
        return shrdq;
    }

    public void setShrdq(String shrdq) {
        this.shrdq = shrdq;
    }

    public String getShrdz() {
        return shrdz;
    }

    public void setShrdz(String shrdz) {
        this.shrdz = shrdz;
    }

    public int getMrzffs() {
        return mrzffs;
    }

    public void setMrzffs(int mrzffs) {
        this.mrzffs = mrzffs;
    }

    public boolean isInWidthIn() {
        return inWidthIn;
    }

    public void setInWidthIn(boolean inWidthIn) {
        this.inWidthIn = inWidthIn;
    }

    @Override
    public String toString() {
        // Labels itself ReceiveAddrObject and prints the flag under its Java name inWidthIn rather
        // than sfky; strings are unquoted.
        return "ReceiveAddrObject{" +
                "yhzh=" + yhzh +
                ", dzxh=" + dzxh +
                ", shrxm=" + shrxm +
                ", shrsj=" + shrsj +
                ", shrsf=" + shrsf +
                ", shrcs=" + shrcs +
                ", shrdq=" + shrdq +
                ", shrdz=" + shrdz +
                ", mrzffs=" + mrzffs +
                ", inWidthIn=" + inWidthIn +
                "}";
    }
}
