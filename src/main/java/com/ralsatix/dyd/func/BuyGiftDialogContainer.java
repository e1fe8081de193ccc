/*
 * Host callbacks: receive an automatically added ShopGoods gift, and show a BaseFragment floating.
 */
package com.ralsatix.dyd.func;

import com.ralsatix.dyd.applicationclass.ShopGoods;
import com.ralsatix.dyd.fragment.BaseFragment;

public interface BuyGiftDialogContainer {

    void onGiftGoodsAutoAdded (ShopGoods giftGoods);

    void showFloatFragment(BaseFragment fragment);
}
