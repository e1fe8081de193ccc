/*
 * Pairs a list of PayMethod entries with an int, mrzffs, as plain bean state. toString prints the
 * list through each PayMethod's own toString.
 */
package com.ralsatix.dyd.net.response;

import java.util.List;

/**
 * <p/>
 * comment : 确认订单许支付方式
 */
public class OrderPayment {

    private List<PayMethod> zffslist;
    private int mrzffs;

    public List<PayMethod> getZffslist() {
        return zffslist;
    }

    public void setZffslist(List<PayMethod> zffslist) {
        this.zffslist = zffslist;
    }

    public int getMrzffs() {
        return mrzffs;
    }

    public void setMrzffs(int mrzffs) {
        this.mrzffs = mrzffs;
    }

    @Override
    public String toString() {
        return "OrderPayment{" +
                "zffslist=" + zffslist +
                ", mrzffs=" + mrzffs +
                '}';
    }
}
