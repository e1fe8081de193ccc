/*
 * Shared base for shop goods fragments that keeps the cart and shop promotions in step with goods
 * amount changes. An add or remove goes through mOnListGoodsAmountChangeListenerV32, which updates
 * the spot or booking cart in CartUtil, checks gift rules, tells the host activity, and reloads
 * announcements. onAttach must run first, because every listener field is the host activity cast
 * to an interface. Shop activities and all-gift goods are fetched through the application's Volley
 * queue and stored in HomeShopContentCacheManager, which onViewCreated sets up. Subclasses
 * override the empty hooks and getCurrentShop, which returns null in this class.
 */
package com.ralsatix.dyd.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cytetor.lib.base.logger.XXLog;
import com.cytetor.personal.R;
import com.google.gson.JsonObject;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.adapter.OnListGoodsAmountChangeListenerV32;
import com.ralsatix.dyd.applicationclass.HomeShopModel;
import com.ralsatix.dyd.applicationclass.ShopAllGiftResponse;
import com.ralsatix.dyd.applicationclass.ShopGoods;
import com.ralsatix.dyd.config.Configuration;
import com.ralsatix.dyd.func.BuyGiftDialogContainer;
import com.ralsatix.dyd.func.OnCartChangeListener;
import com.ralsatix.dyd.func.OnInteractionListener;
import com.ralsatix.dyd.func.OnShowSelectGiftListener;
import com.ralsatix.dyd.func.OnShowTryLuckyListener;
import com.ralsatix.dyd.net.response.ShopActiviyResponse;
import com.ralsatix.dyd.net.volley.GsonRequest;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.JsonUtil;
import com.ralsatix.dyd.util.cache.HomeShopContentCacheManager;
import com.ralsatix.dyd.util.cart.CartUtil;

import java.util.HashMap;
import java.util.Map;

public class BaseGoodsFragment extends BaseFragment {

    private static final String TAG = "BaseGoodsFragment";
    OnCartChangeListener mOnCartChangeListener;
    OnInteractionListener mOnInteractionListener;
    OnShowSelectGiftListener mOnShowSelectGiftListener;

    public OnShowTryLuckyListener mOnShowTryLuckyListener;
    int[] mFormatArray;
    ViewGroup mVgOrderTryLuckyRoot;
    TextView mTvOrderTryLuckyLabel;
    Button mBtnOrderTryLucky;
    BuyGiftDialogContainer mBuyGiftDialogContainer;
    HomeShopContentCacheManager mCacheManager;
    HomeFragment.OnPromotionFragmentSelectedListener onPromotionFragmentSelectedListener;
    /**
     * Both callbacks read the shop account from getCurrentShop, so they need a subclass that
     * returns a real shop.
     */
    OnListGoodsAmountChangeListenerV32 mOnListGoodsAmountChangeListenerV32 = new OnListGoodsAmountChangeListenerV32() {
        @Override
        public boolean onAddAmountChanged(ShopGoods item, View rocketView) {
            HomeShopModel homeShopModel = getCurrentShop();
            final String shopAccount = homeShopModel.getShopAccount();
            int result;

            // Normal-sale goods go to the spot cart; any other sale type goes to the booking cart,
            // one step at a time.
            if (item.getSaleType() == Configuration.SALE_TYPE_NORMAL) {
                result = CartUtil.addGoods2SpotCartMain(shopAccount, item);
            } else {
                result = CartUtil.addGoods2BookingCartByStep(shopAccount, item);
            }
            // Any result of zero or more runs the follow-up steps. The return below is true only
            // for results above zero, so a result of 0 still updates gifts and the host but
            // reports false.
            if (result >= 0) {
                onAfterGoodsAdded(item);
                if (CartUtil.testCanAddGift(shopAccount, item)) {
                    CartUtil.showBuyGiftDialog(getActivity(), shopAccount,
                            item, mBuyGiftDialogContainer);
                }

                // The full-gift check runs after the gift dialog. updateByFullGiftChanged fires
                // only when CartUtil reports a change.
                if (CartUtil.checkFullGiftByPrice(shopAccount)) {
                    updateByFullGiftChanged();
                }

                // This goes to the activity's listener, not mOnCartChangeListenerDelegate, so it
                // does not call back into this listener.
                mOnCartChangeListener.addAmount2Cart(rocketView, item, shopAccount);
            }

            loadShopAnnouncementInfo();
            return 0 < result;
        }

        @Override
        public boolean onSubAmountChanged(ShopGoods item) {
            HomeShopModel homeShopModel = getCurrentShop();
            final String shopAccount = homeShopModel.getShopAccount();
            int result;

            // 单减的时候
            if (item.getSaleType() == Configuration.SALE_TYPE_NORMAL) {
                result = CartUtil.reduceGoodsAmountFromSpotCartMain(shopAccount, item);

            } else {
                result = CartUtil.reduceGoodsAmountFromBookingCart(shopAccount, item);
            }
            // The full-gift price check and the host notification below run for every result. The
            // method always returns true, whatever the cart reported.
            if (result == 5) {
                //减成0的时候要去查一遍赠品
                updateFullGift(shopAccount);
            }

            if (CartUtil.checkFullGiftByPrice(shopAccount)) {
                updateByFullGiftChanged();
            }
            onAfterGoodsSub(item);
            mOnCartChangeListener.reduceAmountFromCart(item, shopAccount);

            loadShopAnnouncementInfo();
            return true;

        }
    };


    protected void onAfterGoodsSub(ShopGoods goods) {
    }


    protected void onAfterGoodsAdded(ShopGoods goods) {

    }

    /**
     * Sends cart events from other views into the same amount listener. The shopId argument is
     * ignored, and the shop comes from getCurrentShop.
     */
    OnCartChangeListener mOnCartChangeListenerDelegate = new OnCartChangeListener() {
        @Override
        public void addAmount2Cart(View view, ShopGoods item, String shopId) {
            mOnListGoodsAmountChangeListenerV32.onAddAmountChanged(item, view);
        }

        @Override
        public void reduceAmountFromCart(ShopGoods item, String shopId) {
            mOnListGoodsAmountChangeListenerV32.onSubAmountChanged(item);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The manager is set before the network callbacks below write into it, so loading can only
        // start after the view is created.
        mCacheManager = HomeShopContentCacheManager.getInstance();
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The null check skips the update in the base class, where getCurrentShop returns null.
        if (null != getCurrentShop()) {
            mOnInteractionListener.updateShopCartMoney(getCurrentShop().getShopAccount());
        }
    }


    public void onLocationSuccess() {
    }

    public void showLocationFailed() {

    }

    protected void updateByFullGiftChanged() {
        com.ralsatix.dyd.util.XXLog.d(TAG,"updateByFullGiftChanged....");

    }

    /**
     * Fills five tip string resources in a fixed order: maybe, try-lucky, full-cut, full-gift and
     * user-coupon tips. Callers index the array by that position.
     */
    void initFormatArray() {
        mFormatArray = new int[5];
        mFormatArray[0] = R.string.shop_meby_tip;
        mFormatArray[1] = R.string.shop_try_lucky_tip;
        mFormatArray[2] = R.string.shop_full_cut_tip;
        mFormatArray[3] = R.string.shop_full_gift_tip;
        mFormatArray[4] = R.string.shop_user_coupon_tip;
    }

    HomeShopModel getCurrentShop() {
        return null;
    }

    public void loadShopAnnouncementInfo() {
    }

    void updateFullGift(String shopAccount) {
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement all six interfaces. Otherwise the first cast that fails
        // throws ClassCastException when the fragment attaches.
        mOnInteractionListener = (OnInteractionListener) activity;
        mOnCartChangeListener = (OnCartChangeListener) activity;
        mOnShowSelectGiftListener = (OnShowSelectGiftListener) activity;
        mOnShowTryLuckyListener = (OnShowTryLuckyListener) activity;
        mBuyGiftDialogContainer = (BuyGiftDialogContainer) activity;
        onPromotionFragmentSelectedListener = (HomeFragment.OnPromotionFragmentSelectedListener) activity;
    }

    /**
     * Builds a signed request for the shop's activities. On a success code, the parsed response is
     * saved to the cache and announcements and cart money are refreshed from it. A parse failure
     * or a network error is only logged, and the cache keeps its old value.
     */
    public GsonRequest getShopAbsActivityRequest(final String shopAccount) {
        Map<String, Object> params = new HashMap<>();
        params.put("shzh", shopAccount);
        GsonRequest request = new GsonRequest("/Shop/GetShopActivitys",
                AuthUtil.convertAuth(params),
                new Response.Listener<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject response) {
                        int code = JsonUtil.getCode(response);

                        if (JsonUtil.isReqeustSuccess(code)) {
                            try {
                                ShopActiviyResponse result = JsonUtil.parseJson2Model(response, ShopActiviyResponse.class);
                                mCacheManager.saveAbsActivity(shopAccount, result);
                                loadCachedAbsActivityFromCache(shopAccount);
                            } catch (Exception e) {
                                XXLog.e(TAG, "Get Shop AbsActivity Failed. Omitted", e);
                            }

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                XXLog.i(TAG, "Get Shop AbsActivity Failed. Omitted.");
            }
        });
        // The tag lets loadShopAbsActivityFromNet cancel an earlier request for the same shop.
        request.setTag(getShopAbsActivityFromNetTag(shopAccount));
        return request;
    }

    public void loadCachedAbsActivityFromCache(String shopAccount) {
        loadShopAnnouncementInfo();

        XXLog.d(TAG, "loadCachedAbsActivityFromCache:  ");
        mOnInteractionListener.updateShopCartMoney(shopAccount);
    }


    /**
     * 商店的活动获取的tag
     *
     * @param shopAccount 商店的账号
     * @return
     */
    public String getShopAbsActivityFromNetTag(String shopAccount) {
        // For shop "A1" this gives "BaseGoodsFragment-A1".
        return String.format("%s-%s", TAG, shopAccount);
    }

    /**
     * Both requests run at the same time and are not ordered against each other.
     */
    public void loadShopAbsActivity(String shopAccount) {
        loadShopAbsActivityFromNet(shopAccount);
        //同时加载全场礼
        loadShopAllGiftGoods(shopAccount);
    }

    //加载商店的全部的礼包
    private void loadShopAllGiftGoods(String shopAccount) {
        // Cancelling by tag before adding leaves only the newest all-gift request for the shop in
        // the queue.
        DydApplication.getRequestQueue().cancelAll(getShopAllGiftGoodsFromNetTag(shopAccount));
        DydApplication.getRequestQueue().add(getLoadShopAllGiftRequest(shopAccount));
    }

    private String getShopAllGiftGoodsFromNetTag(String shopAccount) {
        // For shop "A1" this gives "A1--All-Gift-", which does not clash with the activity tag.
        return String.format("%s-%s", shopAccount, "-All-Gift-");
    }

    private GsonRequest getLoadShopAllGiftRequest(final String shopAccount) {
        Map<String, Object> params = new HashMap<>();
        params.put("shzh", shopAccount);
        GsonRequest request = new GsonRequest("/Goods/GetFullGoodAndGiftGood", AuthUtil.convertAuth(params),
                new Response.Listener<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject response) {
                        int code = JsonUtil.getCode(response);
                        // Only a success code writes to the cache; a failure keeps the previous
                        // all-gift data.
                        if (JsonUtil.isReqeustSuccess(code)) {
                            mCacheManager.saveAllGiftGoods(shopAccount, JsonUtil.parseJson2ModelByDataKey(response, ShopAllGiftResponse.class));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                XXLog.d(TAG,"getLoadShopAllGiftRequest",error);
            }
        });

        request.setTag(getShopAllGiftGoodsFromNetTag(shopAccount));

        return request;
    }


    private void loadShopAbsActivityFromNet(String shopAccount) {
        // Cancels any pending activity request for this shop before queuing a fresh one.
        DydApplication.getRequestQueue().cancelAll(getShopAbsActivityFromNetTag(shopAccount));
        DydApplication.getRequestQueue().add(getShopAbsActivityRequest(shopAccount));
    }

    public void initTryLuckyAction() {
        // mBtnOrderTryLucky must already be bound by a subclass before this is called.
        mBtnOrderTryLucky.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTryLuckyPopWindow();
            }
        });
    }


    public void showTryLuckyPopWindow() {
    }

}
