/*
 * A read-only share payload of title, text, picture and link; with no setters, its fields are set
 * only by deserialization or reflection.
 */
package com.ralsatix.dyd.applicationclass;

import java.io.Serializable;

/**
 * 会员邀请的分享内容（MemberInfo 的 shareInfo）：标题、文字、图片和链接。
 */
public class ShareInfo implements Serializable {

    private String title;
    private String content;
    private String pic;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPic() {
        return pic;
    }

    public String getUrl() {
        return url;
    }
}
