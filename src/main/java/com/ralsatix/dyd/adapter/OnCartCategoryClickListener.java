/*
 * Callback carrying a state value and the position of the clicked item.
 */
package com.ralsatix.dyd.adapter;

public interface OnCartCategoryClickListener {
    void onTryLuckClickListener(int state, int position);
}
