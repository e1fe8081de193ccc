/*
 * One service-explanation row: the item name on the left and its explanation on the right, with
 * getters only.
 */
package com.ralsatix.dyd.applicationclass;

import java.io.Serializable;

/**
 * 服务说明（ItemDetail 的 spxx 列表项）：左边为项目名，右边为说明。
 */
public class ItemDetailGoodsExplain implements Serializable {

    private String leftContent;
    private String rightContent;

    public String getLeftContent() {
        return leftContent;
    }

    public String getRightContent() {
        return rightContent;
    }
}
