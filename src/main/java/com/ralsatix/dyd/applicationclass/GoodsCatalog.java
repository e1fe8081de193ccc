/*
 * Holds one goods catalog entry as four string fields with getters and setters; nothing here
 * checks or links the values, so any relation between entries is left to the code that reads them.
 */
package com.ralsatix.dyd.applicationclass;

public class GoodsCatalog {
    private String lmxh;
    private String lmmc;
    private String sjlmxh;
    private String lmtpmc;

    public String getLmxh() {
        return lmxh;
    }

    public void setLmxh(String lmxh) {
        this.lmxh = lmxh;
    }

    public String getLmmc() {
        return lmmc;
    }

    public void setLmmc(String lmmc) {
        this.lmmc = lmmc;
    }

    public String getSjlmxh() {
        return sjlmxh;
    }

    public void setSjlmxh(String sjlmxh) {
        this.sjlmxh = sjlmxh;
    }

    public String getLmtpmc() {
        return lmtpmc;
    }

    public void setLmtpmc(String lmtpmc) {
        this.lmtpmc = lmtpmc;
    }

    @Override
    public String toString() {
        // Prints all four fields in declaration order, each wrapped in single quotes.
        return "GoodsCatalog{" +
                "lmxh='" + lmxh + '\'' +
                ", lmmc='" + lmmc + '\'' +
                ", sjlmxh='" + sjlmxh + '\'' +
                ", lmtpmc='" + lmtpmc + '\'' +
                '}';
    }
}
