/*
 * One home carousel ad with its picture, target page and login flag, all exposed through getters
 * only.
 */
package com.ralsatix.dyd.applicationclass;

/**
 * 首页轮播广告的一项：图片、点击打开的网页，needLogin 为 "1" 时需登录并带上 token 打开。
 */
public class HomeAddModel {

    private String pic;
    private String url;
    private String needLogin;

    public String getPic() {
        return pic;
    }

    public String getUrl() {
        return url;
    }

    public String getNeedLogin() {
        return needLogin;
    }
}
