/*
 * Serializable record of five values, set and read through accessors that do no checks, so any
 * string may be null. hyzt is a primitive int and reads 0 when never set. toString puts every
 * value in single quotes, giving for example hyzt='0' for an unset hyzt.
 */
package com.ralsatix.dyd.applicationclass;

import java.io.Serializable;

public class InvitedMember implements Serializable{
    private String yhtx;
    private String yhxm;
    private String zcsj;
    private String yhzh;
    private int hyzt;

    public String getYhtx() {
        return yhtx;
    }

    public void setYhtx(String yhtx) {
        this.yhtx = yhtx;
    }

    public String getYhxm() {
        return yhxm;
    }

    public void setYhxm(String yhxm) {
        this.yhxm = yhxm;
    }

    public String getZcsj() {
        return zcsj;
    }

    public void setZcsj(String zcsj) {
        this.zcsj = zcsj;
    }

    public String getYhzh() {
        return yhzh;
    }

    public void setYhzh(String yhzh) {
        this.yhzh = yhzh;
    }

    public int getHyzt() {
        return hyzt;
    }

    public void setHyzt(int hyzt) {
        this.hyzt = hyzt;
    }

    @Override
    public String toString() {
        return "InvitedMember{" +
                "yhtx='" + yhtx + '\'' +
                ", yhxm='" + yhxm + '\'' +
                ", zcsj='" + zcsj + '\'' +
                ", yhzh='" + yhzh + '\'' +
                ", hyzt='" + hyzt + '\'' +
                '}';
    }
}
