/*
 * Holds the region code that a server lookup returns for a coordinate or address; toString is for
 * logging.
 */
package com.ralsatix.dyd.applicationclass.entity;

import java.io.Serializable;

/**
 * /Common/GetAreaCode 的 data：坐标或地址所在城市的地区编码（dqbm）。
 */
public class AreaCodeVO implements Serializable {

    private String areaCode;

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    @Override
    public String toString() {
        return "AreaCodeVO{" + "areaCode='" + areaCode + '\'' + '}';
    }
}
