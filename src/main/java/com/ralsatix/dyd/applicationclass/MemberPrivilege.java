/*
 * A Serializable holder of four strings for a membership privilege, two of which are a main title
 * and a subtitle, with getters, setters and a toString.
 */
package com.ralsatix.dyd.applicationclass;

import java.io.Serializable;

public class MemberPrivilege implements Serializable {

    /**
     * dtlj and xtlj are plain strings with no format check here.
     */
    private String dtlj;
    private String xtlj;
    private String fbt;//	副标题
    private String zbt;//主标题

    public String getDtlj() {
        return dtlj;
    }

    public void setDtlj(String dtlj) {
        this.dtlj = dtlj;
    }

    public String getXtlj() {
        return xtlj;
    }

    public void setXtlj(String xtlj) {
        this.xtlj = xtlj;
    }

    public String getFbt() {
        return fbt;
    }

    public void setFbt(String fbt) {
        this.fbt = fbt;
    }

    public String getZbt() {
        return zbt;
    }

    public void setZbt(String zbt) {
        this.zbt = zbt;
    }

    /**
     * Prints zbt and fbt first, the reverse of their declaration order, so log output does not
     * follow the field layout.
     */
    @Override
    public String toString() {
        return "MemberPrivilege{" +
                "zbt='" + zbt + '\'' +
                ", fbt='" + fbt + '\'' +
                ", xtlj='" + xtlj + '\'' +
                ", dtlj='" + dtlj + '\'' +
                '}';
    }
}
