package com.ralsatix.dyd.applicationclass.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 退换货原因（/Order/ReturnReason 的 data.returnReason 中的一项）：编号和名称，
 * 申请时作为 thxxpzid 和 thyy 提交。
 */
public class ReturnGoodsReasonVO implements Serializable {

    // 原因编号
    @SerializedName("thxxpzid")
    private int id;

    // 原因名称
    @SerializedName("thyy")
    private String reason;

    public int getId() {
        return id;
    }

    public String getReason() {
        return reason;
    }
}
