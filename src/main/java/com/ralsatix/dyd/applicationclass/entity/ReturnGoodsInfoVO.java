/*
 * Holds one return-goods application as Gson decodes it: each @SerializedName key fills one field,
 * and the progress steps and message thread arrive as nested lists. The class has no logic beyond
 * accessors. Amounts, the date and the status are kept exactly as the server sends them, with the
 * requested refund held as text and the refundable ceiling held as a double. Only the
 * comment-permission flag is reinterpreted when read. Java serialization of an instance also needs
 * every element of its lists to be serializable.
 */
package com.ralsatix.dyd.applicationclass.entity;

import com.google.gson.annotations.SerializedName;
import com.ralsatix.dyd.applicationclass.ReturnGoodsMessage;
import com.ralsatix.dyd.applicationclass.ReturnGoodsProcess;

import java.io.Serializable;
import java.util.List;

public class ReturnGoodsInfoVO implements Serializable {


    /**
     * 退货申请详情
     */
    // 申请方式
    @SerializedName("sqlx")
    private int applyStyle;

    // 申请原因
    @SerializedName("thxxpzid")
    private int applyReasonId;

    // 申请原因名称
    @SerializedName("thyy")
    private String applyReason;

    // 申请说明
    @SerializedName("thsm")
    private String applyContent;

    // 申请退款金额
    @SerializedName("thje")
    private String applyPrice;

    // 最大可退金额
    @SerializedName("zdthje")
    private double maxApplyPrice;

    // 申请退款金额（提示语）
    @SerializedName("thjems")
    private String applyPriceMessage;

    // 退货凭证
    @SerializedName("thpz")
    private List<String> applyPic;

    // 是否允许评价 1：允许
    @SerializedName("sfyxpj")
    private int isAllowComment;

    // 是否已经评价
    @SerializedName("sfypj")
    private int isCommented;

    // 支付宝账户
    @SerializedName("zfbzh")
    private String alipayAccount;

    /**
     * 申请进度
     */
    @SerializedName("progressList")
    private List<ReturnGoodsProcess> processList;


    /**
     * 申请留言
     */
    @SerializedName("messageList")
    private List<ReturnGoodsMessage> messageList;


    /**
     * Stays the raw string from the sqsj key; no date parsing happens in this class.
     */
    @SerializedName("sqsj")
    private String date;

    /**
     * Raw code from the thzt key; this class gives its values no meaning.
     */
    @SerializedName("thzt")
    private int status;

    public int getApplyStyle() {
        return applyStyle;
    }

    public void setApplyStyle(int applyStyle) {
        this.applyStyle = applyStyle;
    }

    public String getApplyReason() {
        return applyReason;
    }

    public void setApplyReason(String applyReason) {
        this.applyReason = applyReason;
    }

    public String getApplyContent() {
        return applyContent;
    }

    public void setApplyContent(String applyContent) {
        this.applyContent = applyContent;
    }

    /**
     * Kept as the server's string, unlike the numeric ceiling from getMaxApplyPrice, so comparing
     * the two means the caller must parse this one first.
     */
    public String getApplyPrice() {
        return applyPrice;
    }

    public void setApplyPrice(String applyPrice) {
        this.applyPrice = applyPrice;
    }

    /**
     * Boxes the primitive field, so the result is never null; a response without zdthje gives 0.0.
     */
    public Double getMaxApplyPrice() {
        return maxApplyPrice;
    }

    /**
     * Unboxes its argument, so passing null throws NullPointerException; a plain double argument
     * resolves to the primitive overload further down instead.
     */
    public void setMaxApplyPrice(Double maxApplyPrice) {
        this.maxApplyPrice = maxApplyPrice;
    }

    public List<String> getApplyPic() {
        return applyPic;
    }

    public void setApplyPic(List<String> applyPic) {
        this.applyPic = applyPic;
    }

    public List<ReturnGoodsProcess> getProcessList() {
        return processList;
    }

    public void setProcessList(List<ReturnGoodsProcess> processList) {
        this.processList = processList;
    }

    public List<ReturnGoodsMessage> getMessageList() {
        return messageList;
    }

    public void setMessageList(List<ReturnGoodsMessage> messageList) {
        this.messageList = messageList;
    }

    public void setApplyReasonId(int applyReasonId) {
        this.applyReasonId = applyReasonId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsCommented() {
        return isCommented;
    }

    public void setIsCommented(int isCommented) {
        this.isCommented = isCommented;
    }

    public int getApplyReasonId() {
        return applyReasonId;
    }

    public String getApplyPriceMessage() {
        return applyPriceMessage;
    }

    public void setApplyPriceMessage(String applyPriceMessage) {
        this.applyPriceMessage = applyPriceMessage;
    }

    /**
     * Turns the raw code into a flag: 1 gives true, and 0, 2 or any other value gives false; the
     * setter takes the raw int, so callers write 1 to allow comments.
     */
    public Boolean getIsAllowComment() {
        return isAllowComment == 1;
    }

    public void setMaxApplyPrice(double maxApplyPrice) {
        this.maxApplyPrice = maxApplyPrice;
    }

    public void setIsAllowComment(int isAllowComment) {
        this.isAllowComment = isAllowComment;
    }

    public String getAlipayAccount() {
        return alipayAccount;
    }

    public void setAlipayAccount(String alipayAccount) {
        this.alipayAccount = alipayAccount;
    }

    @Override
    public String toString() {
        // Prints every field, the two lists through their own toString, and isAllowComment as the
        // raw int rather than the boolean the getter returns.
        return "ReturnGoodsInfoVO{" +
                "applyStyle=" + applyStyle +
                ", applyReasonId=" + applyReasonId +
                ", applyReason='" + applyReason + '\'' +
                ", applyContent='" + applyContent + '\'' +
                ", applyPrice='" + applyPrice + '\'' +
                ", maxApplyPrice=" + maxApplyPrice +
                ", applyPriceMessage='" + applyPriceMessage + '\'' +
                ", applyPic=" + applyPic +
                ", processList=" + processList +
                ", messageList=" + messageList +
                ", date='" + date + '\'' +
                ", status=" + status +
                ", isAllowComment=" + isAllowComment +
                ", isCommented=" + isCommented +
                ", alipayAccount='" + alipayAccount + '\'' +
                '}';
    }
}
