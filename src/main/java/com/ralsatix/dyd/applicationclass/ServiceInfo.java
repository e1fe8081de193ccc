/*
 * Holds three customer-service contact strings, a phone number and two further contact entries,
 * each read and written only through its getter and setter.
 */
package com.ralsatix.dyd.applicationclass;

/**
 * 客服信息
 */

public class ServiceInfo {
    private String phone;
    private String kfQQ;
    private String kfweixin;
    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getKfQQ() {
        return kfQQ;
    }

    public void setKfQQ(String kfQQ) {
        this.kfQQ = kfQQ;
    }

    public String getKfweixin() {
        return kfweixin;
    }

    public void setKfweixin(String kfweixin) {
        this.kfweixin = kfweixin;
    }
    @Override
    public String toString() {
        // All three fields stay null until their setters run, and a null field prints as 'null' in
        // quotes.
        return "ServiceInfo{" +
                "phone='" + phone + '\'' +
                ", kfQQ='" + kfQQ + '\'' +
                ", kfweixin='" + kfweixin + '\'' +
                '}';
    }
}
