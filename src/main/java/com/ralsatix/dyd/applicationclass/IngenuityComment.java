/*
 * One follow-up on an idea post, either a like or a comment, holding the post id, the type, the
 * comment text and the user's name, plus a toString for logs.
 */
package com.ralsatix.dyd.applicationclass;

import java.io.Serializable;

/**
 * 妙点子帖子的跟帖：点赞（pllx 1）或评论（pllx 2）
 */
public class IngenuityComment implements Serializable {
    private int diaryid;  //帖子id
    /**
     * Other values are not checked here.
     */
    private int pllx;     //类型：1 点赞，2 评论
    private String plnr;  //评论内容
    private String yhxm;  //用户名

    public int getDiaryid() {
        return diaryid;
    }

    public void setDiaryid(int diaryid) {
        this.diaryid = diaryid;
    }

    public int getPllx() {
        return pllx;
    }

    public void setPllx(int pllx) {
        this.pllx = pllx;
    }

    public String getPlnr() {
        return plnr;
    }

    public void setPlnr(String plnr) {
        this.plnr = plnr;
    }

    public String getYhxm() {
        return yhxm;
    }

    public void setYhxm(String yhxm) {
        this.yhxm = yhxm;
    }

    @Override
    public String toString() {
        // Prints all four fields; plnr and yhxm are quoted, and a null one prints as null.
        return "IngenuityComment{" +
                "diaryid=" + diaryid +
                ", pllx=" + pllx +
                ", plnr='" + plnr + '\'' +
                ", yhxm='" + yhxm + '\'' +
                '}';
    }
}
