/*
 * Gson-mapped function entry whose functionUrl packs comma-separated key|value pairs. The getters
 * for the derived values (url, the login and share flags, and the share texts) call extractParams
 * on first use. That call fills a map and those fields once, then sets mExtracted, so later calls
 * read the cached fields. The raw server fields have plain getters and setters. The class is
 * Serializable, so instances can pass through Java serialization.
 */
package com.ralsatix.dyd.applicationclass;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AppFunction implements Serializable{
    /** 本地图片资源序号*/
    @SerializedName("f_xh")
    private int localResIndex;

    @SerializedName("f_id")
    private int id;
    @SerializedName("f_gnurl")
    private String functionUrl;
    @SerializedName("f_gnnr")
    private String content;
    @SerializedName("f_tpurl")
    private String iconUrl;
    @SerializedName("f_cjsj")
    private String createDate;
    /** 显示状态 */
    @SerializedName("f_sfxs")
    private int status;

    public int getLocalResIndex() {
        return localResIndex;
    }

    public void setLocalResIndex(int localResIndex) {
        this.localResIndex = localResIndex;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFunctionUrl() {
        return functionUrl;
    }

    public void setFunctionUrl(String functionUrl) {
        this.functionUrl = functionUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * extractParams fills these from functionUrl on the first call to any getter below.
     */
    private boolean needLogin;
    private boolean needShare;
    private String url;
    private String shareTitle;
    private String shareContent;
    private String shareImageUrl;
    private String shareLinkUrl;

    /**
     * Holds every pair parsed from functionUrl under its trimmed key; it is built only during the
     * first parse.
     */
    private Map<String,String> urlMap;

    public boolean isNeedLogin() {
        // Lazy parse shared by every derived getter; each one checks mExtracted first.
        if (!mExtracted) {
            extractParams();
        }
        return needLogin;
    }

    public boolean isNeedShare() {
        if(!mExtracted) {
            extractParams();
        }
        return needShare;
    }

    public String getUrl() {
        if(!mExtracted) {
            extractParams();
        }
        return url;
    }

    public String getShareTiltle() {
        if(!mExtracted) {
            extractParams();
        }
        return shareTitle;
    }

    public String getShareContent() {
        if(!mExtracted) {
            extractParams();
        }
        return shareContent;
    }

    public String getShareImageUrl() {
        if(!mExtracted) {
            extractParams();
        }
        return shareImageUrl;
    }

    public String getShareLinkUrl() {
        if(!mExtracted) {
            extractParams();
        }
        return shareLinkUrl;
    }

    @Override
    public String toString() {
        return "Function{" +
                "id=" + id +
                ", functionUrl='" + functionUrl + '\'' +
                ", content='" + content + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", createDate='" + createDate + '\'' +
                ", status=" + status +
                '}';
    }

    /**
     * Set at the end of extractParams. After that, the derived fields reflect functionUrl as it
     * was at that moment, and later setFunctionUrl calls do not trigger a new parse.
     */
    private boolean mExtracted = false;


    /** 解析 functionUrl 中以 "," 分隔的 "key|value" 参数 */
    private void extractParams() {
        // A null functionUrl gives no parameters. For example, "url|page,needLogin|1" yields url
        // "page" and needLogin true.
        String[] urls = getFunctionUrl() == null ? new String[0] : getFunctionUrl().split(",");

        urlMap = new HashMap<String, String>();
        for (int i = 0; i < urls.length; i++) {
            String temUrl = urls[i];
            String[] strs = null;
            // Pieces without a pipe are skipped, so a stray token such as "abc" is ignored.
            if(temUrl.contains("|")){
                strs = temUrl.split("\\|");
            }
            // Only exact pairs are kept: "a|b|c" splits into three parts and is dropped, and "a|"
            // yields one part because split removes trailing empty strings. When a key repeats,
            // its last value wins.
            if(strs != null && strs.length == 2){
                urlMap.put(strs[0].trim(), strs[1]);
            }

        }
        // Keys match case-insensitively, so "URL" also sets url; if two keys differ only in case,
        // HashMap iteration order decides which one wins.
        Iterator<String> iterator = urlMap.keySet().iterator();
        while (iterator.hasNext()) {
            String temKey = iterator.next();
            if(temKey.equalsIgnoreCase("url")){
                url = urlMap.get(temKey).trim();
            }
            // Only a value that parses to 1 sets the flag; "0", "true" or "yes" leave it false.
            if(temKey.equalsIgnoreCase("needLogin") && parseStr2Int(urlMap.get(temKey).trim()) == 1){
                needLogin = true;
            }
            if(temKey.equalsIgnoreCase("needShare") && parseStr2Int(urlMap.get(temKey).trim()) == 1){
                needShare = true;
            }
            // Share fields take trimmed copies of their values; a key that is absent leaves its
            // field null.
            if(temKey.equalsIgnoreCase("shareTitle"))
                shareTitle = urlMap.get(temKey).trim();
            if(temKey.equalsIgnoreCase("shareContent"))
                shareContent = urlMap.get(temKey).trim();
            if(temKey.equalsIgnoreCase("shareImageUrl"))
                shareImageUrl = urlMap.get(temKey).trim();
            if(temKey.equalsIgnoreCase("shareLinkUrl"))
                shareLinkUrl = urlMap.get(temKey).trim();

        }
        mExtracted = true;
    }

    /**
     * Returns -1 instead of throwing on non-numeric text, so the flag checks above treat such
     * values as not set.
     */
    private int parseStr2Int(String data) {
        int result = -1;
        try {
            result = Integer.parseInt(data);
        } catch (NumberFormatException e) {
        }
        return result;
    }
}
