/*
 * Serializable holder for twelve values, each stored and returned unchanged by a plain setter and
 * getter with no checks, so null strings are kept as given. Nothing here computes or links fields.
 * The numeric fields are primitives, so one never set reads as 0, which looks the same as an
 * explicit 0. toString joins all twelve values into one line.
 */
package com.ralsatix.dyd.applicationclass;

import java.io.Serializable;

public class IngenuityGoods implements Serializable {
    private int id;
    private int dqbm;
    private String spmc;
    private String sptm;
    private String dtlj;
    private String xtlj;
    private String sptp;
    private int ydrs;
    private String sssj;
    /**
     * Held as a long, so ids past the int limit of 2147483647 still fit. ItemDetail keeps its spid
     * as a String, so matching the two needs a conversion such as Long.parseLong.
     */
    private long spid;
    private int hdlx;
    private String zqbt;  //专区标题

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDqbm() {
        return dqbm;
    }

    public void setDqbm(int dqbm) {
        this.dqbm = dqbm;
    }

    public String getSpmc() {
        return spmc;
    }

    public void setSpmc(String spmc) {
        this.spmc = spmc;
    }

    public String getSptm() {
        return sptm;
    }

    public void setSptm(String sptm) {
        this.sptm = sptm;
    }

    public String getDtlj() {
        return dtlj;
    }

    public void setDtlj(String dtlj) {
        this.dtlj = dtlj;
    }

    public String getXtlj() {
        return xtlj;
    }

    public void setXtlj(String xtlj) {
        this.xtlj = xtlj;
    }

    public String getSptp() {
        return sptp;
    }

    public void setSptp(String sptp) {
        this.sptp = sptp;
    }

    public int getYdrs() {
        return ydrs;
    }

    public void setYdrs(int ydrs) {
        this.ydrs = ydrs;
    }

    public String getSssj() {
        return sssj;
    }

    public void setSssj(String sssj) {
        this.sssj = sssj;
    }

    public long getSpid() {
        return spid;
    }

    public void setSpid(long spid) {
        this.spid = spid;
    }

    public int getHdlx() {
        return hdlx;
    }

    public void setHdlx(int hdlx) {
        this.hdlx = hdlx;
    }

    public String getZqbt() {
        return zqbt;
    }

    public void setZqbt(String zqbt) {
        this.zqbt = zqbt;
    }

    /**
     * String values are printed inside single quotes and numbers bare, so a null spmc shows as
     * spmc='null' and an unset id shows as id=0.
     */
    @Override
    public String toString() {
        return "IngenuityGoods{" +
                "id=" + id +
                ", dqbm=" + dqbm +
                ", spmc='" + spmc + '\'' +
                ", sptm='" + sptm + '\'' +
                ", dtlj='" + dtlj + '\'' +
                ", xtlj='" + xtlj + '\'' +
                ", sptp='" + sptp + '\'' +
                ", ydrs=" + ydrs +
                ", sssj='" + sssj + '\'' +
                ", spid=" + spid +
                ", hdlx=" + hdlx +
                ", zqbt='" + zqbt + '\'' +
                '}';
    }
}
