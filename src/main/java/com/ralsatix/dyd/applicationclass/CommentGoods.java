/*
 * Holds one goods-level review as read from data: ids for the review, order and goods, the same
 * three order scores and average as Comment, text and reviewer details, the merchant reply, image
 * address lists in three sizes plus pjtpoldlist, the goods amount and the number of days a review
 * may still be changed. It implements Serializable so it can travel inside a Comment, and every
 * field is a String, a List of String or a primitive.
 */
package com.ralsatix.dyd.applicationclass;

import java.io.Serializable;
import java.util.List;

public class CommentGoods implements Serializable {
    private String tid;//评论id
    private String oid;//订单号
    private float ddsdpf;//订单速度评分
    private float ddfwpf;//订单服务评分
    private float ddzlpf;//订单质量评分
    private float pjjg;//平均评分

    private String yhzh;//用户帐号
    private String pjsj;//评论时间
    private String sptp;
    private String spmc;
    private String spid;
    private String shzh;
    private String sptm;

    /**
     * Stored as a String, so level values are compared as text, not as numbers.
     */
    private String pjjb;//评价级别，（P、0，1，2）


    private String pjnr;//评论内容

    /**
     * pjtp, pjtpmiddle and pjtpsmall are separate lists, and nothing in this class keeps their
     * sizes or order in step. Each may be null until set.
     */
    private List<String> pjtp;//评论图片地址l

    private List<String> pjtpmiddle;//评论图片中图地址l

    private List<String> pjtpsmall;//评论图片小图地址l

    private String shhf;//商家回复
    private int sfyxxgpj;//是否有效修改评价

    private List<String> pjtpoldlist;//用于接单评论 从订单获取图片


    /**
     * Primitive fields such as this one default to 0 when never set, which cannot be told apart
     * from a real 0.
     */
    private double spje;//商品金额(原始费用)

    /**
     * Held as a plain int count. Nothing in this class counts it down or relates it to pjsj, which
     * stays a String.
     */
    private int pjkxgts;//顾客可以修改评论天数

    public float getDdsdpf() {
        return ddsdpf;
    }

    public void setDdsdpf(float ddsdpf) {
        this.ddsdpf = ddsdpf;
    }

    public float getDdzlpf() {
        return ddzlpf;
    }

    public void setDdzlpf(float ddzlpf) {
        this.ddzlpf = ddzlpf;
    }

    public float getPjjg() {
        return pjjg;
    }

    public void setPjjg(float pjjg) {
        this.pjjg = pjjg;
    }

    public float getDdfwpf() {
        return ddfwpf;
    }

    public void setDdfwpf(float ddfwpf) {
        this.ddfwpf = ddfwpf;
    }

    public String getYhzh() {
        return yhzh;
    }

    public void setYhzh(String yhzh) {
        this.yhzh = yhzh;
    }

    public String getPjsj() {
        return pjsj;
    }

    public void setPjsj(String pjsj) {
        this.pjsj = pjsj;
    }

    public String getSptp() {
        return sptp;
    }

    public void setSptp(String sptp) {
        this.sptp = sptp;
    }

    public String getSpmc() {
        return spmc;
    }

    public void setSpmc(String spmc) {
        this.spmc = spmc;
    }

    public String getSpid() {
        return spid;
    }

    public void setSpid(String spid) {
        this.spid = spid;
    }

    public String getShzh() {
        return shzh;
    }

    public void setShzh(String shzh) {
        this.shzh = shzh;
    }

    public String getSptm() {
        return sptm;
    }

    public void setSptm(String sptm) {
        this.sptm = sptm;
    }

    public String getPjjb() {
        return pjjb;
    }

    public void setPjjb(String pjjb) {
        this.pjjb = pjjb;
    }

    public String getPjnr() {
        return pjnr;
    }

    public void setPjnr(String pjnr) {
        this.pjnr = pjnr;
    }

    /**
     * List getters and setters hand over the stored reference without copying, so a caller that
     * edits the list edits this object.
     */
    public List<String> getPjtp() {
        return pjtp;
    }

    public void setPjtp(List<String> pjtp) {
        this.pjtp = pjtp;
    }

    public List<String> getPjtpmiddle() {
        return pjtpmiddle;
    }

    public void setPjtpmiddle(List<String> pjtpmiddle) {
        this.pjtpmiddle = pjtpmiddle;
    }

    public List<String> getPjtpsmall() {
        return pjtpsmall;
    }

    public void setPjtpsmall(List<String> pjtpsmall) {
        this.pjtpsmall = pjtpsmall;
    }

    public String getShhf() {
        return shhf;
    }

    public void setShhf(String shhf) {
        this.shhf = shhf;
    }

    public int getSfyxxgpj() {
        return sfyxxgpj;
    }

    public void setSfyxxgpj(int sfyxxgpj) {
        this.sfyxxgpj = sfyxxgpj;
    }

    public double getSpje() {
        return spje;
    }

    public void setSpje(double spje) {
        this.spje = spje;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }


    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public List<String> getPjtpoldlist() {
        return pjtpoldlist;
    }

    public void setPjtpoldlist(List<String> pjtpoldlist) {
        this.pjtpoldlist = pjtpoldlist;
    }

    public int getPjkxgts() {
        return pjkxgts;
    }

    public void setPjkxgts(int pjkxgts) {
        this.pjkxgts = pjkxgts;
    }

    /**
     * Includes every field and every image list in full, so the output grows long for reviews with
     * many pictures. sfyxxgpj is printed inside quotes even though it is an int.
     */
    @Override
    public String toString() {
        return "CommentGoods{" +
                "tid='" + tid + '\'' +
                ", oid='" + oid + '\'' +
                ", ddsdpf=" + ddsdpf +
                ", ddzlpf=" + ddzlpf +
                ", pjjg=" + pjjg +
                ", ddfwpf=" + ddfwpf +
                ", yhzh='" + yhzh + '\'' +
                ", pjsj='" + pjsj + '\'' +
                ", sptp='" + sptp + '\'' +
                ", pjtpoldlist=" + pjtpoldlist +
                ", spje=" + spje +
                ", spmc='" + spmc + '\'' +
                ", spid='" + spid + '\'' +
                ", shzh='" + shzh + '\'' +
                ", sptm='" + sptm + '\'' +
                ", pjjb='" + pjjb + '\'' +
                ", pjnr='" + pjnr + '\'' +
                ", pjtp=" + pjtp +
                ", pjtpmiddle=" + pjtpmiddle +
                ", pjtpsmall=" + pjtpsmall +
                ", shhf='" + shhf + '\'' +
                ", sfyxxgpj='" + sfyxxgpj + '\'' +
                ", pjkxgts=" + pjkxgts +
                '}';
    }
}
