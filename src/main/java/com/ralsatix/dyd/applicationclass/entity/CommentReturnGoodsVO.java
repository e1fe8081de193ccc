/*
 * A return or exchange review mapped from the server's short JSON keys by Gson's SerializedName.
 * It is read-only and has no setters.
 */
package com.ralsatix.dyd.applicationclass.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 退换货评价详情（/Order/ReturnOrderEvaluationInfo 的 data.returnMessageInfo）：
 * 评价结果（1 差评，2 中评，3 好评）、评价内容和评价时间。
 */
public class CommentReturnGoodsVO implements Serializable {

    // 评价结果
    @SerializedName("pjjg")
    private int grade;

    // 评价内容
    @SerializedName("pjnr")
    private String content;

    // 评价时间 yyyy-MM-dd HH:mm:ss
    @SerializedName("pjsj")
    private String date;

    /**
     * A missing pjjg field leaves the int at its default 0, which is outside the 1 to 3 grade
     * range.
     */
    public int getGrade() {
        return grade;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }
}
