/*
 * Holds one return-process entry read by Gson. @SerializedName maps the short JSON keys thid,
 * sqlx, lylx and lynr onto readable field names, and lynr is parsed into a nested
 * ReturnGoodsProcessDetail. serverTime has no annotation, so it is read from a key of the same
 * name. The getters and setters only pass values through.
 */
package com.ralsatix.dyd.applicationclass;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReturnGoodsProcess implements Serializable{
    /**
     * Reads the key thid, the same name OrderInfoOrderId uses for its field.
     */
    @SerializedName("thid")
    private String returnId;//退货ID
    @SerializedName("sqlx")
    private int applyStyle;//申请类型 1-申请 2-卖家  3-快递
    @SerializedName("lylx")
    private int messageStyle;//留言类型（2-快递留言，1-其他留言）
    @SerializedName("lynr")
    private ReturnGoodsProcessDetail messageDetail;//留言内容
    private long serverTime;
    public String getReturnId() {
        return returnId;
    }

    public void setReturnId(String returnId) {
        this.returnId = returnId;
    }

    public int getApplyStyle() {
        return applyStyle;
    }

    public void setApplyStyle(int applyStyle) {
        this.applyStyle = applyStyle;
    }

    public int getMessageStyle() {
        return messageStyle;
    }

    public void setMessageStyle(int messageStyle) {
        this.messageStyle = messageStyle;
    }

    public ReturnGoodsProcessDetail getMessageDetail() {
        return messageDetail;
    }

    public void setMessageDetail(ReturnGoodsProcessDetail messageDetail) {
        this.messageDetail = messageDetail;
    }
    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    /**
     * Prints the Java field names rather than the JSON keys, and messageDetail through its own
     * toString.
     */
    @Override
    public String toString() {
        return "ReturnGoodsProcess{" +
                "returnId='" + returnId + '\'' +
                ", applyStyle=" + applyStyle +
                ", messageStyle=" + messageStyle +
                ", messageDetail=" + messageDetail +
                ", serverTime=" + serverTime +
                '}';
    }
}
