/*
 * A complaint reason mapped from tsyyid and tsyy by Gson; the id is what identifies the chosen
 * reason.
 */
package com.ralsatix.dyd.applicationclass.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 投诉原因（/Order/GetOrderComplainReasonList 的 data 中的一项）：编号和名称，
 * 投诉时编号作为 tsyyid 提交。
 */
public class OrderComplainReasonVO implements Serializable {

    // 原因编号
    @SerializedName("tsyyid")
    private int id;

    // 原因名称
    @SerializedName("tsyy")
    private String reason;

    /**
     * Reads 0 when tsyyid is missing from the reply.
     */
    public int getId() {
        return id;
    }

    public String getReason() {
        return reason;
    }
}
