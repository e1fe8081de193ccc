/*
 * Payment option whose natural order uses zffs alone. zt takes no part in the comparison, so two
 * entries with the same zffs but different zt compare as equal.
 */
package com.ralsatix.dyd.net.response;

/**
 * 会员充值可用的支付方式: zffs 支付方式 (1 支付宝, 2 微信, 3 招行), zt 是否可用。
 * 按 zffs 升序排列。
 */
public class PaymentType implements Comparable<PaymentType> {

    private int zffs;
    private boolean zt;

    public int getZffs() {
        return zffs;
    }

    public void setZffs(int zffs) {
        this.zffs = zffs;
    }

    public boolean isZt() {
        return zt;
    }

    public void setZt(boolean zt) {
        this.zt = zt;
    }

    @Override
    public int compareTo(PaymentType another) {
        // Compares explicitly instead of subtracting. For example, zffs 1 against 2 gives -1, and
        // 2 against 2 gives 0. A null argument throws NullPointerException.
        return zffs < another.zffs ? -1 : (zffs == another.zffs ? 0 : 1);
    }

    @Override
    public String toString() {
        return "PaymentType{" +
                "zffs=" + zffs +
                ", zt=" + zt +
                '}';
    }
}
