/*
 * A plain bean with three int fields, one per payment option, each read and written on its own;
 * nothing limits their values, and unset fields stay 0. It is not a BaseResponse, but is held as
 * zffs inside OrderAmountResponse.
 */
package com.ralsatix.dyd.net.response;

public class PayMethodResponse {
    private int hdfk;//货到付款
    private int wzf;//微信支付
    private int zfb;//支付宝

    public int getHdfk() {
        return hdfk;
    }

    public void setHdfk(int hdfk) {
        this.hdfk = hdfk;
    }

    public int getWzf() {
        return wzf;
    }

    public void setWzf(int wzf) {
        this.wzf = wzf;
    }

    public int getZfb() {
        return zfb;
    }

    public void setZfb(int zfb) {
        this.zfb = zfb;
    }

    @Override
    public String toString() {
        return "PayMethodResponse{" +
                "hdfk=" + hdfk +
                ", wzf=" + wzf +
                ", zfb=" + zfb +
                '}';
    }
}
