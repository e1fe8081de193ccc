/*
 * Holds the detail of one order as private String and double values, plus a goodlist of nested
 * Goods line items. Goods exposes a getter and setter for each of its fields. Its toString prints
 * every Goods field as comma-separated name=value pairs.
 */
package com.ralsatix.dyd.applicationclass;

import java.util.List;

public class OrderDetailInfo {

    private String tid;
    private String shzh;
    private String yhzh;
    private String ddzt;
    /**
     * Line items of the order, each a Goods; the list is not initialised, so it stays null until
     * assigned.
     */
    private List<OrderDetailInfo.Goods> goodlist;
    /**
     * Unlike most order values, which are held as Strings, ordercoupons is a double and defaults
     * to 0.0.
     */
    private double ordercoupons;
    private String ddbz;
    private String cjsj;
    private String shsj;
    private String zje;
    private String yf;
    private String fkfs;
    private String jdsj;
    private String shygsj;
    private String shygxm;
    private String shrxm;
    private String shrsj;
    private String shrcs;
    private String shrdz;
    private String shrdq;
    private String qrsh;
    private String pjsj;
    private String pjnr;
    private String pjjg;
    private String state;

    private String shrsf;
    private String shmc;


    /**
     * Line item; spsl, spje and lsj are doubles, so they default to 0.0, while the String fields
     * default to null.
     */
    public static class Goods {

        private String spmc;
        private String ggxh;
        private String sptp;
        private String sptm;
        private double spsl;
        private double spje;
        private String jldw;
        private double lsj;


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

        public double getSpsl() {
            return spsl;
        }

        public void setSpsl(double spsl) {
            this.spsl = spsl;
        }

        public double getSpje() {
            return spje;
        }

        public void setSpje(double spje) {
            this.spje = spje;
        }


        @Override
        public String toString() {
            // The output has no class-name prefix and follows the order lsj, jldw, spmc, ggxh,
            // sptp, sptm, spsl, spje. For example, an spsl of 2 prints as "spsl=2.0" and a null
            // jldw prints as "jldw=null".
            StringBuilder builder = new StringBuilder();
            builder.append("lsj=").append(lsj)
                    .append(", ")
                    .append("jldw=").append(jldw)
                    .append(", ")
                    .append("spmc=").append(spmc)
                    .append(", ")
                    .append("ggxh=").append(ggxh)
                    .append(", ")
                    .append("sptp=").append(sptp)
                    .append(", ")
                    .append("sptm=").append(sptm)
                    .append(", ")
                    .append("spsl=").append(spsl)
                    .append(", ")
                    .append("spje=").append(spje);

            return builder.toString();
        }
    }

}
