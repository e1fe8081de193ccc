/*
 * A Serializable holder of two int fields, several message strings, a nested ShareInfo and a
 * double amount, with getters, setters and a toString. It does no computation: setters store what
 * they are given, and getters return it unchanged. toString renders each field in declaration
 * order and uses ShareInfo's own toString for the nested object.
 */
package com.ralsatix.dyd.applicationclass;

import java.io.Serializable;

/**
 * Java serialization also writes the nested ShareInfo, so a non-null shareInfo must be of a
 * Serializable type or writing throws NotSerializableException. No serialVersionUID is declared,
 * so the runtime computes one from the class shape. Adding or removing a field can then stop
 * earlier serialized copies from reading back.
 */
public class MemberInfo implements Serializable {

    private int hyzt;
    private String gqsj;
    private String yhmc;
    private String yhtx;
    private String ztms;
    private int sftxxf;
    private String invitationMsg;
    private String cooperationCompanyMsg;
    /**
     * Null until set; toString then prints "null" rather than failing, because string
     * concatenation accepts null.
     */
    private ShareInfo shareInfo;

    private String vipstatemsg;//	会员状态信息
    private String vipexperiencemsg;
    /**
     * Reads as 0.0 when unset; being a double, sums built from it can drift, as 0.1 + 0.2 gives
     * 0.30000000000000004 rather than 0.3.
     */
    private double hyyhje;//	开通会员优惠金额

    public int getHyzt() {
        return hyzt;
    }

    public void setHyzt(int hyzt) {
        this.hyzt = hyzt;
    }

    public String getGqsj() {
        return gqsj;
    }

    public void setGqsj(String gqsj) {
        this.gqsj = gqsj;
    }

    public String getYhmc() {
        return yhmc;
    }

    public void setYhmc(String yhmc) {
        this.yhmc = yhmc;
    }

    public String getYhtx() {
        return yhtx;
    }

    public void setYhtx(String yhtx) {
        this.yhtx = yhtx;
    }

    public String getZtms() {
        return ztms;
    }

    public void setZtms(String ztms) {
        this.ztms = ztms;
    }

    public int getSftxxf() {
        return sftxxf;
    }

    public void setSftxxf(int sftxxf) {
        this.sftxxf = sftxxf;
    }

    public String getInvitationMsg() {
        return invitationMsg;
    }

    public void setInvitationMsg(String invitationMsg) {
        this.invitationMsg = invitationMsg;
    }

    public String getCooperationCompanyMsg() {
        return cooperationCompanyMsg;
    }

    public void setCooperationCompanyMsg(String cooperationCompanyMsg) {
        this.cooperationCompanyMsg = cooperationCompanyMsg;
    }

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    public String getVipstatemsg() {
        return vipstatemsg;
    }

    public void setVipstatemsg(String vipstatemsg) {
        this.vipstatemsg = vipstatemsg;
    }

    public String getVipexperiencemsg() {
        return vipexperiencemsg;
    }

    public void setVipexperiencemsg(String vipexperiencemsg) {
        this.vipexperiencemsg = vipexperiencemsg;
    }

    public double getHyyhje() {
        return hyyhje;
    }

    public void setHyyhje(double hyyhje) {
        this.hyyhje = hyyhje;
    }

    @Override
    public String toString() {
        return "MemberInfo{" +
                "hyzt=" + hyzt +
                ", gqsj='" + gqsj + '\'' +
                ", yhmc='" + yhmc + '\'' +
                ", yhtx='" + yhtx + '\'' +
                ", ztms='" + ztms + '\'' +
                ", sftxxf=" + sftxxf +
                ", invitationMsg='" + invitationMsg + '\'' +
                ", cooperationCompanyMsg='" + cooperationCompanyMsg + '\'' +
                ", shareInfo=" + shareInfo +
                ", vipstatemsg='" + vipstatemsg + '\'' +
                ", vipexperiencemsg='" + vipexperiencemsg + '\'' +
                ", hyyhje=" + hyyhje +
                '}';
    }
}
