/*
 * Holds one configuration entry as a string key, its string value, a remark, and two int numbers
 * for area and category, all as public fields that callers set directly.
 */
package com.ralsatix.dyd.applicationclass;

/**
 * 配置数据
 */
public class ServerConfig {
    /**
     * 配置名称
     */
    public String f_key;
    /**
     * 值
     */
    public String f_value;
    /**
     * 名称描述
     */
    public String f_remark;
    /**
     * 地区编号
     */
    public int f_area;
    /**
     * 配置类型
     */
    public int f_category;

    @Override
    public String toString() {
        // The three strings are printed inside quotes and the two ints are not, so a key that was
        // never set shows as 'null' in quotes.
        return "ServerConfig{" +
                "f_key='" + f_key + '\'' +
                ", f_value='" + f_value + '\'' +
                ", f_remark='" + f_remark + '\'' +
                ", f_area=" + f_area +
                ", f_category=" + f_category +
                '}';
    }
}
