/*
 * Host callbacks to show the search fragment and the keyboard, and to run a keyword search.
 */
package com.ralsatix.dyd.func;

public interface OnConnectSearchActivityListener {
    void showSearchFragment();
    void showKeyBoard();
    void searchGoodsByKeyBoard(String keyWords);
}
