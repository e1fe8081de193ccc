/*
 * Detail-list row of type ITEM_TYPE_FULL_GIVE that carries one explanation string, fixed at
 * construction and possibly null.
 */
package com.ralsatix.dyd.applicationclass;

public class GoodsDetailListItemFullGive implements GoodsDetailListItem {
    private String explain;

    public GoodsDetailListItemFullGive(String explain) {
        this.explain = explain;
    }

    public String getExplain() {
        return explain;
    }

    @Override
    public int getItemType() {
        return ITEM_TYPE_FULL_GIVE;
    }
}
