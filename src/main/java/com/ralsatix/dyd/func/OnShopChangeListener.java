/*
 * Lets a caller fetch the current HomeShopModel from its host.
 */
package com.ralsatix.dyd.func;

import com.ralsatix.dyd.applicationclass.HomeShopModel;

public interface OnShopChangeListener {

    HomeShopModel getCurrentShopModel();
}
