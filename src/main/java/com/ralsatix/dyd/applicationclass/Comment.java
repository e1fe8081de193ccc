/*
 * Holds one review record: three float scores, a float pjjg, the pjsj, yhzh and sfyxxgpj values,
 * and per-item entries in goodevalist. It implements Serializable so the whole record can go
 * through Java serialization.
 */
package com.ralsatix.dyd.applicationclass;

import java.io.Serializable;
import java.util.List;

public class Comment implements Serializable {

    private String pjsj;
    private String yhzh;
    private float ddsdpf;//订单速度评分
    private float ddfwpf;//订单服务评分
    private float ddzlpf;//订单质量评分
    private float pjjg;
    /**
     * Kept as an int, so whatever value the source supplies is stored unchanged, and it stays 0
     * when never set.
     */
    private int sfyxxgpj;

    /**
     * Java serialization of a Comment walks into this list, so the list object and each
     * CommentGoods in it must be serializable. The field is null until set.
     */
    private List<CommentGoods> goodevalist;


    public String getPjsj() {
        return pjsj;
    }

    public void setPjsj(String pjsj) {
        this.pjsj = pjsj;
    }

    public String getYhzh() {
        return yhzh;
    }

    public void setYhzh(String yhzh) {
        this.yhzh = yhzh;
    }

    public float getDdsdpf() {
        return ddsdpf;
    }

    public void setDdsdpf(float ddsdpf) {
        this.ddsdpf = ddsdpf;
    }

    public float getDdfwpf() {
        return ddfwpf;
    }

    public void setDdfwpf(float ddfwpf) {
        this.ddfwpf = ddfwpf;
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

    public List<CommentGoods> getGoodevalist() {
        return goodevalist;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getGoodevalist.
     */
    public void setGoodevalist(List<CommentGoods> goodevalist) {
        this.goodevalist = goodevalist;
    }

    public int getSfyxxgpj() {
        return sfyxxgpj;
    }

    public void setSfyxxgpj(int sfyxxgpj) {
        this.sfyxxgpj = sfyxxgpj;
    }

    @Override
    public String toString() {
        return "Comment{" +
                "pjsj='" + pjsj + '\'' +
                ", yhzh='" + yhzh + '\'' +
                ", ddsdpf=" + ddsdpf +
                ", ddfwpf=" + ddfwpf +
                ", ddzlpf=" + ddzlpf +
                ", pjjg=" + pjjg +
                ", sfyxxgpj=" + sfyxxgpj +
                ", goodevalist=" + goodevalist +
                '}';
    }
}
