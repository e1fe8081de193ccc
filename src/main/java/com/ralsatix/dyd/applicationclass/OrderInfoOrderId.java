/*
 * Holds one line entry of an order as a plain bean, collected in OrderInfo's oid list, with
 * getters and setters that read and write fields directly. Some field names match OrderInfo's but
 * have different types: cjsj is a java.util.Date here and a String there, and fkfs is a String
 * here and an int there. toString prints every field in declaration order and puts quotes around
 * String values only.
 */
package com.ralsatix.dyd.applicationclass;

import java.io.Serializable;
import java.util.Date;

/**
 * Serializable, and its only non-String, non-primitive field is a Date, which is also
 * Serializable, so an entry can travel inside a serialized OrderInfo.
 */
public class OrderInfoOrderId implements Serializable {
    private String tid;
    private String oid;
    private double spje;
    private String spid;
    private String sptm;
    private String shzh;
    private int ddzt;
    /**
     * This is a mutable Date held by reference. The getter hands back this same object, so calling
     * setTime on the result changes this entry.
     */
    private Date cjsj;
    private String spmc;
    private double lsj;
    private String jldw;
    private String fkfs;
    private String zje;
    private String sptp;
    /**
     * A float, so fractional values are allowed. A whole value prints with a trailing .0 in
     * toString, so 2 shows as spsl=2.0.
     */
    private float spsl;
    private String ggxh;
    private int thsp;
    private int sfzg;
    private double ylsj;
    private int sftj;
    private double zdthje;//退货总金额
    /**
     * ReturnGoodsProcess maps the JSON key of this same name, thid, onto its returnId field.
     */
    private String thid;//退货ID
    private int sfyxpj;
    private int sfsqth;
    private String thsqlx;//退货申请类型
    private String stateinfo;
    private int sfyxth;
    private String mark; //备注
    /**
     * An entry that never has sfzp set keeps the int default 0, which is the comment's "no" value.
     */
    private int sfzp;//是否赠品 1是0否
    /**
     * An int flag like the sf-prefixed ones; nothing in this class limits its values.
     */
    private int showoriginalprice;
    private double hyj;
    public String getTid() {
        return tid;
    }

    public float getSpsl() {
        return spsl;
    }

    public void setSpsl(float spsl) {
        this.spsl = spsl;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }
    public double getSpje() {
        return spje;
    }

    public void setSpje(double spje) {
        this.spje = spje;
    }

    public String getSptm() {
        return sptm;
    }

    public void setSptm(String sptm) {
        this.sptm = sptm;
    }

    public String getShzh() {
        return shzh;
    }

    public void setShzh(String shzh) {
        this.shzh = shzh;
    }

    public int getDdzt() {
        return ddzt;
    }

    public void setDdzt(int ddzt) {
        this.ddzt = ddzt;
    }

    public Date getCjsj() {
        return cjsj;
    }

    public void setCjsj(Date cjsj) {
        this.cjsj = cjsj;
    }

    public String getSpmc() {
        return spmc;
    }

    public void setSpmc(String spmc) {
        this.spmc = spmc;
    }

    public String getJldw() {
        return jldw;
    }

    public void setJldw(String jldw) {
        this.jldw = jldw;
    }

    public String getFkfs() {
        return fkfs;
    }

    public void setFkfs(String fkfs) {
        this.fkfs = fkfs;
    }

    public String getZje() {
        return zje;
    }

    public void setZje(String zje) {
        this.zje = zje;
    }

    public String getSptp() {
        return sptp;
    }

    public void setSptp(String sptp) {
        this.sptp = sptp;
    }

    public String getGgxh() {
        return ggxh;
    }

    public void setGgxh(String ggxh) {
        this.ggxh = ggxh;
    }

    public int getThsp() {
        return thsp;
    }

    public void setThsp(int thsp) {
        this.thsp = thsp;
    }

    public int getSfzg() {
        return sfzg;
    }

    public void setSfzg(int sfzg) {
        this.sfzg = sfzg;
    }

    /**
     * The setter comes before the getter here, but order of declaration has no effect.
     */
    public void setLsj(double lsj) {
        this.lsj = lsj;
    }

    public double getLsj() {
        return lsj;
    }

    public double getYlsj() {
        return ylsj;
    }

    public void setYlsj(double ylsj) {
        this.ylsj = ylsj;
    }
    public int getSftj() {
        return sftj;
    }
    public void setSftj(int sftj) {
        this.sftj = sftj;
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
    public int getSfyxth() {
        return sfyxth;
    }
    public void setSfyxth(int sfyxth) {
        this.sfyxth = sfyxth;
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
    public double getHyj() {
        return hyj;
    }
    public void setHyj(double hyj) {
        this.hyj = hyj;
    }
    /**
     * cjsj prints through Date.toString, or as null when unset, and it is not quoted. The doubles
     * use Java's default formatting, so 0.1 + 0.2 stored in spje would show
     * spje=0.30000000000000004.
     */
    @Override
    public String toString() {
        return "OrderInfoOrderId{" +
                "tid='" + tid + '\'' +
                ", oid='" + oid + '\'' +
                ", spje=" + spje +
                ", spid='" + spid + '\'' +
                ", sptm='" + sptm + '\'' +
                ", shzh='" + shzh + '\'' +
                ", ddzt=" + ddzt +
                ", cjsj=" + cjsj +
                ", spmc='" + spmc + '\'' +
                ", lsj=" + lsj +
                ", jldw='" + jldw + '\'' +
                ", fkfs='" + fkfs + '\'' +
                ", zje='" + zje + '\'' +
                ", sptp='" + sptp + '\'' +
                ", spsl=" + spsl +
                ", ggxh='" + ggxh + '\'' +
                ", thsp=" + thsp +
                ", sfzg=" + sfzg +
                ", ylsj=" + ylsj +
                ", sftj=" + sftj +
                ", zdthje=" + zdthje +
                ", thid='" + thid + '\'' +
                ", sfyxpj=" + sfyxpj +
                ", sfsqth=" + sfsqth +
                ", thsqlx='" + thsqlx + '\'' +
                ", stateinfo='" + stateinfo + '\'' +
                ", sfyxth=" + sfyxth +
                ", mark='" + mark + '\'' +
                ", sfzp=" + sfzp +
                ", showoriginalprice=" + showoriginalprice +
                ", hyj=" + hyj +
                '}';
    }
}
