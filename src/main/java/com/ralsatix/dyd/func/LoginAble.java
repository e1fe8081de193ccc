/*
 * Host callbacks for the login check, the login view and the mine-tab red dot.
 */
package com.ralsatix.dyd.func;

public interface LoginAble {
    void doLoginCheck();
    void showLoginView();

    void showMineTabRedDot();
    void hiddenMineTabRedDot();
    void saveClickedTabInvitation();
}
