package com.ralsatix.dyd.func;

/**
 * 主页 tab 切换的回调
 */
public interface OnMainTabItemViewSelectedListener {
    //首页
    void selectedHomeFragment();
    //我的
    void selectMineFragment();
}
