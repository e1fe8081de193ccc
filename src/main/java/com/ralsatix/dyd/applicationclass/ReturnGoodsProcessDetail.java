/*
 * Content of one step in a return's progress: a title, a date string, message lines and picture
 * addresses, with getters only.
 */
package com.ralsatix.dyd.applicationclass;

import java.io.Serializable;
import java.util.List;

/**
 * 退货进度一步的内容（ReturnGoodsProcess 的 lynr）：标题、时间、说明行和图片。
 */
public class ReturnGoodsProcessDetail implements Serializable {

    private String title;
    private String date;
    /**
     * These lists stay null when the step has none, so callers check before iterating.
     */
    private List<String> messageList;
    private List<String> picList;

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public List<String> getMessageList() {
        return messageList;
    }

    public List<String> getPicList() {
        return picList;
    }
}
