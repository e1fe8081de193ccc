/*
 * Callbacks for a try-more click and for picking an orderBy value.
 */
package com.ralsatix.dyd.adapter;

public interface OnTryLuckViewClickListener {
    void onTryMoreClick();
    void onOrderByClick(int orderBy);
}
