/*
 * A Serializable record of a membership package with its name, price and length in days, holding
 * plain values with getters, setters and a toString.
 */
package com.ralsatix.dyd.applicationclass;

import java.io.Serializable;

public class MemberPackage implements Serializable {

    private String tcmc;//	套餐名称
    /**
     * Reads as 0.0 when unset, and a double cannot hold every decimal price exactly.
     */
    private double tcjg;//	套餐价格
    /**
     * Reads as 0 when unset; nothing here rejects negative values.
     */
    private int yxts;//	套餐有效天数

    public String getTcmc() {
        return tcmc;
    }

    public void setTcmc(String tcmc) {
        this.tcmc = tcmc;
    }

    public double getTcjg() {
        return tcjg;
    }

    public void setTcjg(double tcjg) {
        this.tcjg = tcjg;
    }

    public int getYxts() {
        return yxts;
    }

    public void setYxts(int yxts) {
        this.yxts = yxts;
    }

    @Override
    public String toString() {
        return "MemberPackage{" +
                "tcmc='" + tcmc + '\'' +
                ", tcjg=" + tcjg +
                ", yxts=" + yxts +
                '}';
    }
}
