/*
 * Response model for the system configuration call; unlike most responses here it extends no
 * BaseResponse and declares its own code and msg. Gson fills serverConfig from the JSON key data
 * and tabBar from data2, whose tabbar array becomes a list of MainTabBarVO; every other field is
 * matched by its own name.
 */
package com.ralsatix.dyd.net.response;

import com.google.gson.annotations.SerializedName;
import com.ralsatix.dyd.applicationclass.ServerConfig;
import com.ralsatix.dyd.applicationclass.entity.MainTabBarVO;

import java.util.List;

/**
 * 配置系统参数的返回结果
 * */


public class SystemConfigResp {
    private int code;
    private String msg;
    private String counttype;//货到付款启用方式标示
    private int total;// 平台红包最多使用多少
    private int couponsnum;//优惠卷用多少张
    private long servertime;//服务器时间version
    /**
     * Has no SerializedName, so it is filled only from a JSON key named jsonStr or through the
     * setter.
     */
    private String jsonStr;

    @SerializedName(value = "data")
    private List<ServerConfig> serverConfig;

    @SerializedName(value = "data2")
    private MainTabBar tabBar;


    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCounttype() {
        return counttype;
    }

    public void setCounttype(String counttype) {
        this.counttype = counttype;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getCouponsnum() {
        return couponsnum;
    }

    public void setCouponsnum(int couponsnum) {
        this.couponsnum = couponsnum;
    }

    public long getServertime() {
        return servertime;
    }

    public void setServertime(long servertime) {
        this.servertime = servertime;
    }

    public String getJsonStr() {
        return jsonStr;
    }

    public void setJsonStr(String jsonStr) {
        this.jsonStr = jsonStr;
    }

    public List<ServerConfig> getServerConfig() {
        return serverConfig;
    }

    public void setServerConfig(List<ServerConfig> serverConfig) {
        this.serverConfig = serverConfig;
    }

    public MainTabBar getTabBar() {
        return tabBar;
    }

    public void setTabBar(MainTabBar tabBar) {
        this.tabBar = tabBar;
    }

    /**
     * Non-static inner class, so each instance belongs to an enclosing SystemConfigResp; it only
     * wraps the list read from the tabbar key.
     */
    public class MainTabBar{
        @SerializedName(value = "tabbar")
        List<MainTabBarVO> mainTabBarVOs;

        public List<MainTabBarVO> getMainTabBarVOs() {
            return mainTabBarVOs;
        }

        public void setMainTabBarVOs(List<MainTabBarVO> mainTabBarVOs) {
            this.mainTabBarVOs = mainTabBarVOs;
        }
    }
}
