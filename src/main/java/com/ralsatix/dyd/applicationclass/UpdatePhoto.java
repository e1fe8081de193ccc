/*
 * Holds a record with an id, a type code, a double amount, a summary and a Date creation time,
 * read and written through plain accessors.
 */
package com.ralsatix.dyd.applicationclass;

import java.util.Date;

public class UpdatePhoto {

    private String f_id; // 编号【主键
    private String f_yzlx; // 验证类型;1:余额验证   2：消费积分验证
    private double f_bgje; // 变更金额
    private String f_zy; // 摘要
    private Date f_cjsj; // 创建时间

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

    /**
     * Returns the stored Date object itself, so a caller changing it changes this record too.
     */
    public Date getF_cjsj() {
        return f_cjsj;
    }

    public void setF_cjsj(Date f_cjsj) {
        this.f_cjsj = f_cjsj;
    }

    @Override
    public String toString() {
        // Output is labelled BusinessWaterInfo, so log lines for this class carry that name.
        return "BusinessWaterInfo{" +
                "f_id='" + f_id + '\'' +
                ", f_yzlx='" + f_yzlx + '\'' +
                ", f_bgje=" + f_bgje +
                ", f_zy='" + f_zy + '\'' +
                ", f_cjsj=" + f_cjsj +
                '}';
    }
}
