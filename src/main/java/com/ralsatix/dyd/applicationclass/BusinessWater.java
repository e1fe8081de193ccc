/*
 * Plain holder for five server values, four strings and one double, with getter and setter pairs
 * and a toString that prints every field.
 */
package com.ralsatix.dyd.applicationclass;

public class BusinessWater {

    private String f_id;
    private String f_yzlx;
    /**
     * Stored as a double, so decimal values can carry binary rounding error when summed or
     * compared.
     */
    private double f_bgje;
    private String f_zy;
    private String f_cjsj;

    public String getF_id() {
        return f_id;
    }

    public void setF_id(String f_id) {
        this.f_id = f_id;
    }

    public String getF_yzlx() {
        return f_yzlx;
    }

    public void setF_yzlx(String f_yzlx) {
        this.f_yzlx = f_yzlx;
    }

    public double getF_bgje() {
        return f_bgje;
    }

    public void setF_bgje(double f_bgje) {
        this.f_bgje = f_bgje;
    }

    public String getF_zy() {
        return f_zy;
    }

    public void setF_zy(String f_zy) {
        this.f_zy = f_zy;
    }

    public String getF_cjsj() {
        return f_cjsj;
    }

    public void setF_cjsj(String f_cjsj) {
        this.f_cjsj = f_cjsj;
    }

    /**
     * Lists all five fields with the strings quoted; a null string prints as 'null'.
     */
    @Override
    public String toString() {
        return "BusinessWater{" +
                "f_id='" + f_id + '\'' +
                ", f_yzlx='" + f_yzlx + '\'' +
                ", f_bgje=" + f_bgje +
                ", f_zy='" + f_zy + '\'' +
                ", f_cjsj='" + f_cjsj + '\'' +
                '}';
    }
}
