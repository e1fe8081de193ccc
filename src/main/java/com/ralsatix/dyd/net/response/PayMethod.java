/*
 * Pairs an int key, zffskey, with a string, zffsval, as one entry of OrderPayment's list. toString
 * quotes the string, so a null value prints as 'null'.
 */
package com.ralsatix.dyd.net.response;

/**
 * 支付类型
 */
public class PayMethod {
    private int zffskey;
    private String zffsval;

    public int getZffskey() {
        return zffskey;
    }

    public void setZffskey(int zffskey) {
        this.zffskey = zffskey;
    }

    public String getZffsval() {
        return zffsval;
    }

    public void setZffsval(String zffsval) {
        this.zffsval = zffsval;
    }

    @Override
    public String toString() {
        return "PayMethod{" +
                "zffskey=" + zffskey +
                ", zffsval='" + zffsval + '\'' +
                '}';
    }
}
