/*
 * Plain holder of nine values for one entry, set and read through accessors that do no checks.
 * Unlike ItemDetail it does not implement Serializable, and ItemDetailNew holds one next to an
 * ItemDetail. The getter for pjtps returns the stored list, so changes a caller makes reach this
 * object. shsfhfpj is a primitive int and reads 0 when never set.
 */
package com.ralsatix.dyd.applicationclass;

import java.util.List;

public class ItemDetailGoodsEvaluation {
    private String pjzs;
    private String pjsj;
    private String yhzh;
    private String pjnr;
    private String shpjhfnr;
    private int shsfhfpj;
    /**
     * Null until set. toString prints it through the list's own toString, giving text such as [x,
     * y].
     */
    private List<String> pjtps; //评价图片集合
    private String yhxm;
    private String txurl;

    public String getPjzs() {
        return pjzs;
    }

    public void setPjzs(String pjzs) {
        this.pjzs = pjzs;
    }

    public String getPjsj() {
        return pjsj;
    }

    public void setPjsj(String pjsj) {
        this.pjsj = pjsj;
    }

    public String getYhzh() {
        return yhzh;
    }

    public void setYhzh(String yhzh) {
        this.yhzh = yhzh;
    }

    public String getPjnr() {
        return pjnr;
    }

    public void setPjnr(String pjnr) {
        this.pjnr = pjnr;
    }

    public List<String> getPjtps() {
        return pjtps;
    }

    public void setPjtps(List<String> pjtps) {
        this.pjtps = pjtps;
    }

    public String getShpjhfnr() {
        return shpjhfnr;
    }

    public void setShpjhfnr(String shpjhfnr) {
        this.shpjhfnr = shpjhfnr;
    }

    public int getShsfhfpj() {
        return shsfhfpj;
    }

    public void setShsfhfpj(int shsfhfpj) {
        this.shsfhfpj = shsfhfpj;
    }

    public String getYhxm() {
        return yhxm;
    }

    public void setYhxm(String yhxm) {
        this.yhxm = yhxm;
    }

    public String getTxurl() {
        return txurl;
    }

    public void setTxurl(String txurl) {
        this.txurl = txurl;
    }

    /**
     * Puts each string value in single quotes but prints shsfhfpj and pjtps without quotes.
     */
    @Override
    public String toString() {
        return "ItemDetailGoodsEvaluation{" +
                "pjzs='" + pjzs + '\'' +
                ", pjsj='" + pjsj + '\'' +
                ", yhzh='" + yhzh + '\'' +
                ", pjnr='" + pjnr + '\'' +
                ", shpjhfnr='" + shpjhfnr + '\'' +
                ", shsfhfpj=" + shsfhfpj +
                ", pjtps=" + pjtps +
                ", yhxm='" + yhxm + '\'' +
                ", txurl='" + txurl + '\'' +
                '}';
    }
}
