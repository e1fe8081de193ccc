/*
 * Holds the data for one GroupOn order status node: a GroupBuyMemberInfo list, title texts, a
 * message list, OrderStatusButtonType buttons and int counts, each with a plain getter and setter.
 * Gson is used only for the @SerializedName on picNumber, and by Gson's default naming the other
 * fields map from keys that match their own names. OrderStatusListItemGroupOn wraps one of these
 * together with an order status so it can be shown as a list item. Every list stays null until its
 * setter runs, and each getter returns the stored list itself.
 */
package com.ralsatix.dyd.applicationclass;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class OrderStatusGroupOnNode implements Serializable {
    private List<GroupBuyMemberInfo> memberInfoList;
    private String title;
    private String extendTitle;
    private List<String> msgList;
    private int typ;
    /**
     * The annotation pins the JSON key to picNumber, so renaming this Java field keeps parsing
     * working. No other field here has that guard.
     */
    @SerializedName("picNumber")
    private int picNumber;
    private List<OrderStatusButtonType> btns;
    private int lackNumbers;

    public List<GroupBuyMemberInfo> getMemberInfoList() {
        return memberInfoList;
    }

    public void setMemberInfoList(List<GroupBuyMemberInfo> memberInfoList) {
        this.memberInfoList = memberInfoList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExtendTitle() {
        return extendTitle;
    }

    public void setExtendTitle(String extendTitle) {
        this.extendTitle = extendTitle;
    }

    public List<String> getMsgList() {
        return msgList;
    }

    public void setMsgList(List<String> msgList) {
        this.msgList = msgList;
    }

    public int getTyp() {
        return typ;
    }

    public void setTyp(int typ) {
        this.typ = typ;
    }

    public int getPicNumber() {
        return picNumber;
    }

    public void setPicNumber(int picNumber) {
        this.picNumber = picNumber;
    }

    public List<OrderStatusButtonType> getBtns() {
        return btns;
    }

    public void setBtns(List<OrderStatusButtonType> btns) {
        this.btns = btns;
    }

    public int getLackNumbers() {
        return lackNumbers;
    }

    public void setLackNumbers(int lackNumbers) {
        this.lackNumbers = lackNumbers;
    }

    /**
     * Lists print through their own toString, or as null when unset. Only the two String fields
     * are quoted.
     */
    @Override
    public String toString() {
        return "OrderStatusGroupOnNode{" +
                "memberInfoList=" + memberInfoList +
                ", title='" + title + '\'' +
                ", extendTitle='" + extendTitle + '\'' +
                ", msgList=" + msgList +
                ", typ=" + typ +
                ", picNumber=" + picNumber +
                ", btns=" + btns +
                ", lackNumbers=" + lackNumbers +
                '}';
    }
}
