/*
 * Options for opening a web page and sharing it.
 */
package com.ralsatix.dyd.applicationclass.entity;

import java.io.Serializable;

/**
 * 网页的打开与分享参数（ShareManager 从链接参数解析，或由首页功能入口填写），随 Intent 交给
 * HtmlPageLoaderActivity。
 */
public class ShareVO implements Serializable {

    /**
     * 要打开的网页
     */
    private String webUrl;
    /**
     * Whether the user must be logged in before the page opens.
     */
    private boolean needLogin;
    private boolean needShare;
    private String shareTitle;
    private String shareContent;
    private String shareImageUrl;
    private String shareLinkUrl;
    /**
     * Only webUrl and needLogin have getters; this class never reads the other fields itself, and
     * they go along with the object when it is serialized.
     */
    private int type;
    private String jumpUrl;
    /**
     * The login rule for jumpUrl, set separately from needLogin.
     */
    private boolean jumpNeedLogin;

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    public void setNeedShare(boolean needShare) {
        this.needShare = needShare;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setShareImageUrl(String shareImageUrl) {
        this.shareImageUrl = shareImageUrl;
    }

    public void setShareLinkUrl(String shareLinkUrl) {
        this.shareLinkUrl = shareLinkUrl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setJumpNeedLogin(boolean jumpNeedLogin) {
        this.jumpNeedLogin = jumpNeedLogin;
    }
}
