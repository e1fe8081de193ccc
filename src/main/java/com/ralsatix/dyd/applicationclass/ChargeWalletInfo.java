/*
 * Holds the amount and device id of a wallet top-up prepay order and turns them into request
 * parameters.
 */
package com.ralsatix.dyd.applicationclass;

import java.util.HashMap;
import java.util.Map;

/**
 * 钱包充值预下单信息: 充值金额与设备号, toMap 给出 /Wallet/FWalletChargePrepaiorder 的请求参数
 */
public class ChargeWalletInfo {

    private String totalFee;
    private String imei;

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    /**
     * Builds a new map on each call under the keys total_fee and imei; a null field is put as a
     * null value, which HashMap allows.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("total_fee", totalFee);
        map.put("imei", imei);
        return map;
    }

    @Override
    public String toString() {
        return "ChargeWalletInfo{" +
                "totalFee='" + totalFee + '\'' +
                ", imei='" + imei + '\'' +
                '}';
    }
}
