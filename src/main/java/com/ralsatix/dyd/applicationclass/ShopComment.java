/*
 * Holds one comment on a shop as private fields, with a getter and setter for each and a toString
 * that lists every field in declaration order, shpjhfsj last. The pjtpurl array is handed over by
 * reference in both directions. The numeric fields pjjg and shsfhfpj fall back to 0 when never
 * set.
 */
package com.ralsatix.dyd.applicationclass;

import java.util.Arrays;

public class ShopComment {

    private String shzh;
    private String yhzh;
    private String yhxm;
    private String yhlx;
    /**
     * Primitive float, so an unset value reads as 0.0 rather than null.
     */
    private float pjjg;
    private String pjnr;
    private String pjsj;
    private String f_pjshsj;
    private String[] pjtpurl;
    private String pjxgsj;
    /**
     * Primitive int, so a missing value reads as 0.
     */
    private int shsfhfpj;
    private String shpjhfnr;

    public String getShzh() {
        return shzh;
    }

    public void setShzh(String shzh) {
        this.shzh = shzh;
    }

    public String getYhzh() {
        return yhzh;
    }

    public void setYhzh(String yhzh) {
        this.yhzh = yhzh;
    }

    public String getYhxm() {
        return yhxm;
    }

    public void setYhxm(String yhxm) {
        this.yhxm = yhxm;
    }

    public String getYhlx() {
        return yhlx;
    }

    public void setYhlx(String yhlx) {
        this.yhlx = yhlx;
    }

    public float getPjjg() {
        return pjjg;
    }

    public void setPjjg(float pjjg) {
        this.pjjg = pjjg;
    }

    public String getPjnr() {
        return pjnr;
    }

    public void setPjnr(String pjnr) {
        this.pjnr = pjnr;
    }

    public String getPjsj() {
        return pjsj;
    }

    public void setPjsj(String pjsj) {
        this.pjsj = pjsj;
    }

    public String getF_pjshsj() {
        return f_pjshsj;
    }

    public void setF_pjshsj(String f_pjshsj) {
        this.f_pjshsj = f_pjshsj;
    }

    /**
     * Returns the stored array itself, so changes a caller makes to its elements show up in this
     * object and in toString.
     */
    public String[] getPjtpurl() {
        return pjtpurl;
    }

    /**
     * Keeps the caller's array without copying; a null argument is stored as is and later printed
     * as "null".
     */
    public void setPjtpurl(String[] pjtpurl) {
        this.pjtpurl = pjtpurl;
    }

    public String getPjxgsj() {
        return pjxgsj;
    }

    public void setPjxgsj(String pjxgsj) {
        this.pjxgsj = pjxgsj;
    }

    public int getShsfhfpj() {
        return shsfhfpj;
    }

    public void setShsfhfpj(int shsfhfpj) {
        this.shsfhfpj = shsfhfpj;
    }

    public String getShpjhfnr() {
        return shpjhfnr;
    }

    public void setShpjhfnr(String shpjhfnr) {
        this.shpjhfnr = shpjhfnr;
    }

    public String getShpjhfsj() {
        return shpjhfsj;
    }

    public void setShpjhfsj(String shpjhfsj) {
        this.shpjhfsj = shpjhfsj;
    }

    /**
     * Declared after its accessors, which Java allows; it is still a normal instance field and
     * defaults to null.
     */
    private String shpjhfsj;


    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // pjtpurl goes through Arrays.toString, which prints its element values, so an array
        // holding "a" and "b" appears as [a, b]. Appending the array directly would print only its
        // type and identity hash.
        builder.append("ShopComment{")
                .append("shzh='").append(shzh).append('\'').append(", ")
                .append("yhzh='").append(yhzh).append('\'').append(", ")
                .append("yhxm='").append(yhxm).append('\'').append(", ")
                .append("yhlx='").append(yhlx).append('\'').append(", ")
                .append("pjjg=").append(pjjg).append(", ")
                .append("pjnr='").append(pjnr).append('\'').append(", ")
                .append("pjsj='").append(pjsj).append('\'').append(", ")
                .append("f_pjshsj=").append(f_pjshsj).append('\'').append(", ")
                .append("pjtpurl=").append(Arrays.toString(pjtpurl)).append('\'').append(", ")
                .append("pjxgsj=").append(pjxgsj).append('\'').append(", ")
                .append("shsfhfpj=").append(shsfhfpj).append('\'').append(", ")
                .append("shpjhfnr=").append(shpjhfnr).append('\'').append(", ")
                .append("shpjhfsj=").append(shpjhfsj).append('\'').append('}');
        return builder.toString();
    }
}
