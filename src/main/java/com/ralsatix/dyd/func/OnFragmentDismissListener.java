/*
 * A single callback with no arguments; the implementer is not told which fragment closed.
 */
package com.ralsatix.dyd.func;

/**
 * fragment 消失时的回调函数
 */
public interface OnFragmentDismissListener {
    void onFragmentDismiss();
}
