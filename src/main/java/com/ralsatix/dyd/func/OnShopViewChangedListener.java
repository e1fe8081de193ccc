/*
 * Tells a listener about a new HomeShopModel together with its list of ShopModeV3 cash strategies.
 */
package com.ralsatix.dyd.func;

import com.ralsatix.dyd.applicationclass.HomeShopModel;
import com.ralsatix.dyd.applicationclass.ShopModeV3;

import java.util.ArrayList;

public interface OnShopViewChangedListener {

    void onShopChanged(HomeShopModel shopModel, ArrayList<ShopModeV3.CashStrategy> strategies);
}
