/*
 * One follow-up message on a return request: text plus picture addresses, with getters only.
 */
package com.ralsatix.dyd.applicationclass;

import java.io.Serializable;
import java.util.List;

/**
 * 退货申请的一条追加留言：文字和图片地址。
 */
public class ReturnGoodsMessage implements Serializable {

    private String message;
    private List<String> picList;

    public String getMessage() {
        return message;
    }

    public List<String> getPicList() {
        return picList;
    }
}
