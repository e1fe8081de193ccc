/*
 * Callback passing a goods list item and its new checked state.
 */
package com.ralsatix.dyd.adapter;

import com.ralsatix.dyd.applicationclass.GoodsListItem;

public interface OnGoodsItemCheckedListener {
    public void onItemChecked(GoodsListItem item, boolean isChecked);
}
