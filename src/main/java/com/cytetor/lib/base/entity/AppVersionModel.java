/*
 * Plain data holder describing an available app update; XDownloadUtilV2.downloadApk reads its file
 * name, its URLs and its forced-update flag to decide what to download and where to save it.
 */
package com.cytetor.lib.base.entity;

/**
 * 版本升级信息数据模型
 *
 */
public class AppVersionModel {
    public int versionCode;
    public String url;
    /**
     * Appended to the download folder path; a name that resolves outside that folder makes
     * downloadApk refuse to start.
     */
    public String apkName;
    public String updateDesc;
    /**
     * When true, downloadApk downloads from ComUpUrl instead of url.
     */
    public boolean ForcedUpdate;
    public String ComUpUrl;
    public int ComUpVC;

    @Override
    public String toString() {
        return "AppVersionModel{" +
                "versionCode=" + versionCode +
                ", url='" + url + '\'' +
                ", apkName='" + apkName + '\'' +
                ", updateDesc='" + updateDesc + '\'' +
                ", ForcedUpdate=" + ForcedUpdate +
                ", ComUpUrl='" + ComUpUrl + '\'' +
                ", ComUpVC='" + ComUpVC + '\'' +
                '}';
    }
}
