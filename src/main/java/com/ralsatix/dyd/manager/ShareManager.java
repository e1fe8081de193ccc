/*
 * Parses a comma-separated list of key|value pairs into a ShareVO describing a web page to open
 * and how to share it. The holder class supplies a lazily created single instance, and parsing
 * keeps no state between calls.
 */
package com.ralsatix.dyd.manager;

import com.cytetor.lib.base.utils.StringUtil;
import com.ralsatix.dyd.applicationclass.entity.ShareVO;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ShareManager {

    private ShareManager() {}

    public static ShareManager getInstance() {
        return ShareManagerHolder.instance;
    }

    /**
     * Returns null for null or blank input, otherwise a ShareVO with only the recognised keys
     * applied; unknown keys are ignored.
     */
    public ShareVO parseUrlParams(String parseUrl) {
        if (StringUtil.isNullorBlank(parseUrl)) {
            return null;
        }

        ShareVO shareVO = new ShareVO();

        // 解析url
        String[] urls = parseUrl.split(",");
        Map<String, String> urlMap = new HashMap<String, String>();
        for (int i = 0; i < urls.length; i++) {
            String urlPart = urls[i];
            String[] pair = null;
            // Only parts that split into exactly two pieces are kept: "type|2" is kept, while
            // "a|b|c" and "type|" (split drops the trailing empty piece) are not. A comma inside a
            // value cuts it, and a repeated key keeps its last value.
            if (urlPart.contains("|")) {
                pair = urlPart.split("\\|");
            }
            if (pair != null && pair.length == 2) {
                urlMap.put(pair[0].trim(), pair[1]);
            }
        }

        // Keys are compared ignoring case here but stored case-sensitively, so "url" and "URL"
        // both survive and HashMap iteration order decides which one wins.
        Iterator<String> it = urlMap.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();

            // url
            if (key.equalsIgnoreCase("url")) {
                shareVO.setWebUrl(urlMap.get(key).trim());
            }

            // needLogin
            if (key.equalsIgnoreCase("needLogin") && parseStr2Int(urlMap.get(key).trim()) == 1) {
                shareVO.setNeedLogin(true);
            }

            // needShare
            if (key.equalsIgnoreCase("needShare") && parseStr2Int(urlMap.get(key).trim()) == 1) {
                shareVO.setNeedShare(true);
            }

            // shareTitle
            if (key.equalsIgnoreCase("shareTitle")) {
                shareVO.setShareTitle(urlMap.get(key).trim());
            }

            // shareContent
            if (key.equalsIgnoreCase("shareContent")) {
                shareVO.setShareContent(urlMap.get(key).trim());
            }

            // shareImageUrl
            if (key.equalsIgnoreCase("shareImageUrl")) {
                shareVO.setShareImageUrl(urlMap.get(key).trim());
            }

            // shareLinkUrl
            if (key.equalsIgnoreCase("shareLinkUrl")) {
                shareVO.setShareLinkUrl(urlMap.get(key).trim());
            }

            // type
            if (key.equalsIgnoreCase("type")) {
                // A non-numeric type becomes -1 through parseStr2Int.
                shareVO.setType(parseStr2Int(urlMap.get(key).trim()));
            }

            // jumpUrl
            if (key.equalsIgnoreCase("jumpUrl")) {
                shareVO.setJumpUrl(urlMap.get(key).trim());
            }

            // $参数$（登录返回后跳转）
            if (key.equalsIgnoreCase("jumpNeedLogin") && parseStr2Int(urlMap.get(key).trim()) == 1) {
                shareVO.setJumpNeedLogin(true);
            }
        }

        return shareVO;
    }

    /**
     * Returns -1 when the string is not a valid int, including values beyond int range.
     */
    private int parseStr2Int(String data) {
        int result = -1;
        try {
            result = Integer.parseInt(data);
        } catch (NumberFormatException e) {}
        return result;
    }

    private static class ShareManagerHolder {
        private static final ShareManager instance = new ShareManager();
    }

}
