/*
 * Asks the host to open a try-luck window at the given URL.
 */
package com.ralsatix.dyd.func;

public interface OnShowTryLuckyListener {
    void showTryLuckyWindow(String tryLuckUrl);
}
