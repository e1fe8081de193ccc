/*
 * Serializable holder of four float values with plain getters, setters and a toString that lists
 * each one; every field starts at 0, and no setter checks its range.
 */
package com.ralsatix.dyd.applicationclass.type;

import java.io.Serializable;

/**
 * @description <ShopCommentScore>
 */

public class ShopCommentScore implements Serializable {

    /**
     * No serialVersionUID is declared, and the computed one covers these private field names and
     * types, so renaming or retyping any of the four fields stops instances serialized earlier
     * from being read back.
     */
    private float ddsdpf;
    private float ddfwpf;
    private float ddzlpf;
    private float pjjg;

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

    @Override
    public String toString() {
        return "ShopCommentScore{" +
                "ddsdpf=" + ddsdpf +
                ", ddfwpf=" + ddfwpf +
                ", ddzlpf=" + ddzlpf +
                ", pjjg=" + pjjg +
                '}';
    }
}
