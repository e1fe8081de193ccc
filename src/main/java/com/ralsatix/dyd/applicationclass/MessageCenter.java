/*
 * One message-center message with title, text, send time, read state, and a jump type with its
 * parameter. Only the read state has a setter, so it is the one field changed after loading.
 */
package com.ralsatix.dyd.applicationclass;

/**
 * 消息中心的一条消息。tzdz 决定点击后的去向（MessageCenterAdapter），csz 为该去向的参数
 * （订单号、网址或 tid）。
 */
public class MessageCenter {
    /**
     * 消息 id（读、删消息时作为 xxid 发送）
     */
    private String id;
    private String xxbt; // 消息标题
    private String xxnr; // 消息内容
    private String fssj; // 发送时间
    private int xxzt; // 消息状态：0 未读，1 已读
    private int tzdz; // 跳转地址类型
    private String csz; // 参数值

    public String getId() {
        return id;
    }

    public String getXxbt() {
        return xxbt;
    }

    public String getXxnr() {
        return xxnr;
    }

    public String getFssj() {
        return fssj;
    }

    public int getXxzt() {
        return xxzt;
    }

    /**
     * Changes the read state locally, e.g. to 1 once the message is opened.
     */
    public void setXxzt(int xxzt) {
        this.xxzt = xxzt;
    }

    public int getTzdz() {
        return tzdz;
    }

    public String getCsz() {
        return csz;
    }

    @Override
    public String toString() {
        // Leaves out the content and send time.
        return "MessageCenter{" +
                "id='" + id + '\'' +
                ", xxbt='" + xxbt + '\'' +
                ", xxzt=" + xxzt +
                ", tzdz=" + tzdz +
                ", csz='" + csz + '\'' +
                '}';
    }
}
