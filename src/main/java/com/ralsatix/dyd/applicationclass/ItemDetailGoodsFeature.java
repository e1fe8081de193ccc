/*
 * One goods feature: a title and its explanation, with getters only and Serializable.
 */
package com.ralsatix.dyd.applicationclass;

import java.io.Serializable;

/**
 * 商品特点（ItemDetail 的 sptd 列表项）：标题和说明。
 */
public class ItemDetailGoodsFeature implements Serializable {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
