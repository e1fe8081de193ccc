/*
 * Serializable post entry that reports a fixed item kind through IngenuityTopicListItem, so code
 * holding mixed entries can tell posts apart by comparing getItemType with that interface's
 * constants. Most members are plain accessors. setComment is the one method with logic: it builds
 * the comment list on first use and then appends to it. getTp and getDiaryrecordlist return the
 * stored lists themselves, so changes a caller makes through them alter this object.
 */
package com.ralsatix.dyd.applicationclass;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 妙点子的帖子item
 */
public class IngenuityTopic implements Serializable, IngenuityTopicListItem {
    private int id;
    private int mainid;
    private String fwsj;
    private String fwzz;
    private String fxbt;
    private String fxnr;
    private String fxurl;
    private String wznr;
    private String jlsj;
    private List<String> tp;  //推荐产品列表，字符串列表，里面的值是图片
    /**
     * Java serialization of a topic succeeds only if every IngenuityComment in this list is itself
     * serializable. The list stays null until setDiaryrecordlist or setComment first runs.
     */
    private List<IngenuityComment> diaryrecordlist;  //跟帖列表

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMainid() {
        return mainid;
    }

    public void setMainid(int mainid) {
        this.mainid = mainid;
    }

    public String getFwsj() {
        return fwsj;
    }

    public void setFwsj(String fwsj) {
        this.fwsj = fwsj;
    }

    public String getFwzz() {
        return fwzz;
    }

    public void setFwzz(String fwzz) {
        this.fwzz = fwzz;
    }

    public String getFxbt() {
        return fxbt;
    }

    public void setFxbt(String fxbt) {
        this.fxbt = fxbt;
    }

    public String getFxnr() {
        return fxnr;
    }

    public void setFxnr(String fxnr) {
        this.fxnr = fxnr;
    }

    public String getFxurl() {
        return fxurl;
    }

    public void setFxurl(String fxurl) {
        this.fxurl = fxurl;
    }

    public String getWznr() {
        return wznr;
    }

    public void setWznr(String wznr) {
        this.wznr = wznr;
    }

    public String getJlsj() {
        return jlsj;
    }

    public void setJlsj(String jlsj) {
        this.jlsj = jlsj;
    }

    public List<String> getTp() {
        return tp;
    }

    public void setTp(List<String> tp) {
        this.tp = tp;
    }

    public List<IngenuityComment> getDiaryrecordlist() {
        return diaryrecordlist;
    }

    public void setDiaryrecordlist(List<IngenuityComment> diaryrecordlist) {
        this.diaryrecordlist = diaryrecordlist;
    }

    @Override
    public String toString() {
        return "IngenuityTopic{" +
                "id=" + id +
                ", mainid=" + mainid +
                ", fwsj='" + fwsj + '\'' +
                ", fwzz='" + fwzz + '\'' +
                ", fxbt='" + fxbt + '\'' +
                ", fxnr='" + fxnr + '\'' +
                ", fxurl='" + fxurl + '\'' +
                ", wznr='" + wznr + '\'' +
                ", jlsj='" + jlsj + '\'' +
                ", tp=" + tp +
                ", diaryrecordlist=" + diaryrecordlist +
                '}';
    }

    /**
     * Returns TYPE_INGENUITY_TOPIC whatever the field values are, so every instance counts as the
     * same kind.
     */
    @Override
    public int getItemType() {
        return TYPE_INGENUITY_TOPIC;
    }

    /**
     * Appends rather than replaces. With no list yet it first creates an empty ArrayList, so a new
     * topic given two comments holds both in call order. After setDiaryrecordlist the comment goes
     * into the caller's list, and if that list is unmodifiable, add throws
     * UnsupportedOperationException.
     */
    public void setComment(IngenuityComment comment) {
        if (diaryrecordlist == null) {
            diaryrecordlist = new ArrayList<>();
        }
        diaryrecordlist.add(comment);

    }
}
