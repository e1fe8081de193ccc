/*
 * Drives the home screen, which depends on the user's location. Once
 * `DydApplication.sAppLogicLocation` is set, it requests home data and rebuilds `mGoodsListItems`,
 * a mixed list of shop switcher, banner, function menu, promotion, catalog anchor, coupon and
 * goods rows that `ShopGoodsAdapterV32` lays out in a two-column grid. Choosing a shop fills the
 * list from that shop's detail JSON, taken either from `HomeShopContentCacheManager` or from a
 * shop details request; catalog tabs, the floating catalog bar and a popup catalog grid then
 * follow the scroll position. More goods come in by catalog pages through `GoodsLocalCache`:
 * scrolling near the end, or jumping to a catalog that is not yet loaded, sends a goods-list
 * request whose shared listener gets its context from tags. Cart quantity changes are mirrored
 * between grid goods and the promotion row, then forwarded to the host activity, which must
 * implement the three listener interfaces cast in `onAttach`.
 */
package com.ralsatix.dyd.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cytetor.lib.base.activity.ActivityManager;
import com.cytetor.lib.base.logger.XXLog;
import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.activity.ChangeLocationActivityV2;
import com.ralsatix.dyd.activity.MainActivity32;
import com.ralsatix.dyd.adapter.HorizontalCatalogAdapter;
import com.ralsatix.dyd.adapter.OnListGoodsAmountChangeListenerV32;
import com.ralsatix.dyd.adapter.PopFloatCatalogAdapter;
import com.ralsatix.dyd.adapter.ShopGoodsAdapterV32;
import com.ralsatix.dyd.applicationclass.CatalogBase;
import com.ralsatix.dyd.applicationclass.GoodsListItem;
import com.ralsatix.dyd.applicationclass.GoodsListItemBanner;
import com.ralsatix.dyd.applicationclass.GoodsListItemCatalogAnchor;
import com.ralsatix.dyd.applicationclass.GoodsListItemCouponInfo;
import com.ralsatix.dyd.applicationclass.GoodsListItemErrorView;
import com.ralsatix.dyd.applicationclass.GoodsListItemFunctions;
import com.ralsatix.dyd.applicationclass.GoodsListItemGoods;
import com.ralsatix.dyd.applicationclass.GoodsListItemGoodsActivity;
import com.ralsatix.dyd.applicationclass.GoodsListItemInitProgress;
import com.ralsatix.dyd.applicationclass.GoodsListItemNoShop;
import com.ralsatix.dyd.applicationclass.GoodsListItemProgress;
import com.ralsatix.dyd.applicationclass.GoodsListItemShopSwitcher;
import com.ralsatix.dyd.applicationclass.HomeBanner;
import com.ralsatix.dyd.applicationclass.AppFunction;
import com.ralsatix.dyd.applicationclass.HomeShopListInitModel;
import com.ralsatix.dyd.applicationclass.HomeShopModel;
import com.ralsatix.dyd.applicationclass.HomeShopModelFull;
import com.ralsatix.dyd.applicationclass.ShopGoods;
import com.ralsatix.dyd.applicationclass.ShopModeV3;
import com.ralsatix.dyd.applicationclass.entity.HomeMainDataVO;
import com.ralsatix.dyd.error.ServiceErrCodeHandler;
import com.ralsatix.dyd.events.APIHomeCalledEvent;
import com.ralsatix.dyd.func.OnCartChangeListener;
import com.ralsatix.dyd.func.OnInteractionListener;
import com.ralsatix.dyd.func.OnShopViewChangedListener;
import com.ralsatix.dyd.manager.IntentManager;
import com.ralsatix.dyd.net.response.GetGoodsByCatalogsResponseModel;
import com.ralsatix.dyd.net.volley.GsonRequest;
import com.ralsatix.dyd.net.volley.XXResponseListenerWithParams;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.EventBusUtil;
import com.ralsatix.dyd.util.JsonUtil;
import com.ralsatix.dyd.util.ObjectUtil;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.util.RandomUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.cache.GoodsLocalCache;
import com.ralsatix.dyd.util.cache.HomeShopContentCacheManager;
import com.ralsatix.dyd.util.cart.CartUtil;
import com.ralsatix.dyd.views.CustGridView;
import com.ralsatix.dyd.views.ErrorView;
import com.ralsatix.dyd.views.MotionEventRecyclerView;
import com.ralsatix.dyd.views.GuideView;
import com.ralsatix.dyd.views.XXGoodsListRecycleView;
import com.ralsatix.dyd.views.decoration.HomeSpacesItemDecoration;
import com.ralsatix.dyd.views.home.SimpleActionButton;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment32F extends BaseFragment {

    private static final String TAG = "HomeFragment32F";

    /**
     * Request code for starting `ChangeLocationActivityV2`; `onActivityResult` reloads the home
     * data only when this code comes back with `RESULT_OK`.
     */
    private static final int REQ_CHANGE_LOACATION = 0x01;

    /**
     * Tag keys set on the shared response listeners: `KEY_CATALOGS` holds the list of requested
     * catalog ids, `KEY_CURRENT_SHOP_ACCOUNT` the shop of a goods-list request, and
     * `KEY_INDEX_CATALOG` the catalog to scroll to once a load finishes; `KEY_SHOP_ACCOUNT` is put
     * on the shop details listener.
     */
    private static final String KEY_CATALOGS = "key_catalogs";
    private static final String KEY_CURRENT_SHOP_ACCOUNT = "key_current_shop_account";
    private static final String KEY_SHOP_ACCOUNT = "key_shop_account";
    private static final String KEY_INDEX_CATALOG = "key_index_catalog";
    /**
     * Request code passed with the goods detail view intent started from a grid item click.
     */
    protected static final int REQ_SHOW_GOOD_DETAIL = 0x0718;

    private ViewGroup mVgTitleLayout;
    private TextView mTvShopNameTitle;

    private RelativeLayout mRlGoodsSearch;

    private MotionEventRecyclerView mRecyclerView;
    private RecyclerView mRecyclerTabLayout;

    private SimpleActionButton mVActionGo2Top;

    private View mVTtileAndAddress;

    private TextView mTvShopAddress;

    private SwipeRefreshLayout mRefreshLayout;

    private ContentLoadingProgressBar mContentLoadingProgressBar;

    private ShopGoodsAdapterV32 mGoodsAdapter;

    private GridLayoutManager mLayoutManager;

    /**
     * Backing list for `mGoodsAdapter`, which gets this same instance in `initListView`, so each
     * change here must be followed by a notify call. The order of entries is the order of rows in
     * the grid. `addData2UI(..., true)` assumes the last entry is the load-more progress row.
     */
    private List<GoodsListItem> mGoodsListItems = new ArrayList<GoodsListItem>();

    /**
     * Column count of the grid; the span lookup gives a goods row one column and every other row
     * all of them.
     */
    private final int mGridColumns = 2;
    private HorizontalCatalogAdapter mCatalogTabAdapter;

    private View mVgFloatCatalog;
    private FrameLayout mFlytFloatCatalogSwitch;

    private ErrorView mHomeErrorView;

    /**
     * Stays -1 until `loadShopByIndex` picks a valid shop. `getCurrentShopAccount` indexes
     * `mHomeShopModels` with it directly, so load-more, cart and item-click paths depend on a shop
     * having been loaded first.
     */
    private int mCurrentShopIndex = -1;
    /**
     * Shared by reference with `HorizontalCatalogAdapter` and each popup `PopFloatCatalogAdapter`.
     * `loadShopDataFromCache` refills it in place, so the adapters see the new catalogs after a
     * notify.
     */
    private List<CatalogBase> mCurrentCatalogs = new ArrayList<>();
    private List<HomeShopModel> mHomeShopModels = new ArrayList<HomeShopModel>();
    /**
     * Catalog id of the tab that is currently highlighted. The tab scroll listener compares it
     * with the catalog of the first visible row to decide whether to move the highlight; while it
     * is null, that syncing is skipped.
     */
    private String mLastSelectedCatalogId;

    /**
     * Holds the raw shop detail JSON for each shop account. It is cleared each time a home
     * response arrives, so the only entry right after a refresh is the main shop saved by
     * `parseResponseJson`.
     */
    HomeShopContentCacheManager mCacheManager;

    OnShopViewChangedListener mOnShopViewChangedListener;
    OnCartChangeListener mOnCartChangeListener;

    /**
     * Handles the `/Home/AppHomeV2` response. Failures in both the response code and parsing end
     * in the full-screen network error view; success rebuilds the header rows and loads a shop.
     */
    private Response.Listener<JsonObject> mInitListener = new Response.Listener<JsonObject>() {
        // Set when each response arrives, so that the log at the end of `parseResponseJson`
        // reports how long that response took.
        long mBeginDate;

        @Override
        public void onResponse(JsonObject response) {
            // Posted before the code check, so subscribers are told about the call even when the
            // server reports a failure.
            EventBusUtil.postEvent(new APIHomeCalledEvent());
            mRefreshLayout.setRefreshing(false);
            // Drops shop detail payloads fetched for the previous location or refresh before this
            // response is parsed; without this, switching tabs could show stale shop data.
            mCacheManager.clear();
            hideLoadingInitProgress();
            mBeginDate = System.currentTimeMillis();
            mRefreshLayout.setRefreshing(false);
            long begin = System.currentTimeMillis();
            long interval = System.currentTimeMillis() - begin;
            XXLog.d(TAG, "Parse json object cost: " + interval);
            // Any exception thrown while parsing, such as a missing `data` or `mainShop` object,
            // is caught below and shows the same error view as a failed code.
            int code = JsonUtil.getCode(response);
            if (JsonUtil.isReqeustSuccess(code)) {
                try {
                    parseResponseJson(response);
                    // 引导页尚未显示过，且当前页面可见时显示引导页
                    if (!PreferenceUtil.isShowGuideView(GuideView.EGuideViewType.HOME_BOTTOM)) {
                        Activity topAct = ActivityManager.getInstance().getTopActivity();
                        if (topAct != null && getActivity() == topAct && !isHidden()) {
                            showGuideView();
                        }
                    }
                } catch (Exception e) {
                    loadInitDataFailed();
                    XXLog.w(TAG, "mInitListener::", e);
                }
            } else {
                loadInitDataFailed();
            }
            // Runs after both the success and failure branches, passing the endpoint path so the
            // handler can act on server-specific codes.
            ServiceErrCodeHandler.onHandleServerCode(getActivity(), HomeFragment32F.this, code, response, "/Home/AppHomeV2");
        }

        // Rebuilds the list from scratch. The switcher, banner and function rows are added in that
        // order, then either the no-shop row or a shop load. The first notify empties the grid
        // before the rows are rebuilt.
        private void parseResponseJson(JsonObject jsonObject) {
            mGoodsListItems.clear();
            mGoodsAdapter.notifyDataSetChanged();
            JsonObject dataJsonObject = jsonObject.getAsJsonObject("data");
            JsonArray appHomeActivity = dataJsonObject.getAsJsonArray("appHomeActivity");
            JsonArray listTenantShop = dataJsonObject.getAsJsonArray("listTenantShop");

            // 附近店铺，最多保留3个
            Type shopModeType = new TypeToken<List<HomeShopModel>>() {
            }.getType();
            // Models are re-parsed each time; the trim below keeps the first three in server
            // order. For example, five shops leave indices 0 to 2.
            mHomeShopModels.clear();
            List<HomeShopModel> nearByShops = (List<HomeShopModel>) JsonUtil.parseJson2Model(listTenantShop, shopModeType);
            if (!ObjectUtil.isEmpty(nearByShops)) {
                if (nearByShops.size() > 3) {
                    nearByShops = nearByShops.subList(0, 3);
                }
                mHomeShopModels.addAll(nearByShops);
            }
            // Equivalent to `size() > 1`, so the switcher only appears for two or three shops; a
            // single shop has no switcher row.
            if (!mHomeShopModels.isEmpty() && mHomeShopModels.size() > 1) {
                GoodsListItemShopSwitcher itemShopSwitcher = new GoodsListItemShopSwitcher();
                itemShopSwitcher.getNearByShops().addAll(mHomeShopModels);
                mGoodsListItems.add(itemShopSwitcher);
            }

            Type bannerType = new TypeToken<List<HomeBanner>>() {
            }.getType();
            List<HomeBanner> bannerList = (List<HomeBanner>) JsonUtil.parseJson2Model(appHomeActivity, bannerType);
            if (!ObjectUtil.isEmpty(bannerList)) {
                GoodsListItemBanner itemBanner = new GoodsListItemBanner();
                itemBanner.getBannerList().addAll(bannerList);
                mGoodsListItems.add(itemBanner);
            }

            Type menuFunctionType = new TypeToken<List<AppFunction>>() {
            }.getType();
            JsonArray homeMenuList = dataJsonObject.getAsJsonArray("homeMenuList");
            // A null or empty menu list becomes an empty list, so the local shop detail entry can
            // still be appended to it.
            List<AppFunction> menuFuctionList = (List<AppFunction>) JsonUtil.parseJson2Model(homeMenuList, menuFunctionType);
            if (ObjectUtil.isEmpty(menuFuctionList)) {
                menuFuctionList = new ArrayList<>();
            }
            // 有店铺时追加本地的“店铺详情”入口
            if (!mHomeShopModels.isEmpty()) {
                AppFunction f = new AppFunction();
                f.setContent("店铺详情");
                f.setLocalResIndex(3);
                f.setFunctionUrl("");
                menuFuctionList.add(f);
            }
            // The function row needs exactly four entries after the local one is appended. Three
            // server menus plus the local entry gives a row; four server menus gives five and no
            // row; with no shop the row never appears.
            if (!mHomeShopModels.isEmpty() && menuFuctionList.size() == 4) {
                GoodsListItemFunctions itemFunctions = new GoodsListItemFunctions();
                itemFunctions.getFunctions().addAll(menuFuctionList);
                mGoodsListItems.add(itemFunctions);
            }
            mGoodsAdapter.notifyDataSetChanged();

            // With no shops, the no-shop row replaces everything. Otherwise the main shop payload
            // from this response is cached under its own account, so `loadShopData` for that shop
            // needs no second request.
            if (mHomeShopModels.isEmpty()) {
                showNoShopView();
            } else {
                hideNosShopView();
                showContent();
                JsonObject mainShop = dataJsonObject.getAsJsonObject("mainShop");
                JsonObject shopInfo = mainShop.getAsJsonObject("shopInfo");
                HomeShopModelFull mainShopInfo = JsonUtil.parseJson2Model(shopInfo, HomeShopModelFull.class);
                mCacheManager.saveShopInitData(mainShopInfo.getShopAccount(), mainShop);

                // Defaults to 0. The loop keeps the last shop whose account matches the main shop,
                // and stays at 0 when none matches.
                int loadIndex = 0;
                int len = mHomeShopModels.size();
                for (int i = 0; i < len; i++) {
                    if (mHomeShopModels.get(i).getShopAccount().equals(mainShopInfo.getShopAccount())) {
                        loadIndex = i;
                    }
                }
                // 优先显示上次选中的店铺
                int lastShopTabIndex = PreferenceUtil.getLastShopTabIndex();
                XXLog.d(TAG, "lastShopTabIndex: " + lastShopTabIndex);
                // A saved tab index overrides the main shop only when it is above 0 and within
                // range. Example with three shops and the main shop at index 2: saved 1 loads shop
                // 1, saved 0 loads shop 2, and saved 5 loads shop 2.
                if (lastShopTabIndex > 0 && lastShopTabIndex < mHomeShopModels.size()) {
                    loadIndex = lastShopTabIndex;
                }
                loadShopByIndex(loadIndex);
            }
            long interval = System.currentTimeMillis() - mBeginDate;
            XXLog.d(TAG, "onResponse parseResponseJson: " + interval);
        }
    };
    /**
     * Guards against running `updateUIAccordingOtherLogic` twice when `onResume` and
     * `onHiddenChanged(false)` both fire in one visit. It is set there and reset on pause and on
     * hide.
     */
    private boolean mIsDataUpdated = false;

    /**
     * Gets the cache singleton and sizes `GoodsLocalCache` pages before inflating, because catalog
     * paging relies on that size. It then binds views, wires listeners and shows the refresh
     * indicator before any data arrives.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mCacheManager = HomeShopContentCacheManager.getInstance();
        GoodsLocalCache.init(DydApplication.getGoodsListPageSize());
        View v = inflater.inflate(R.layout.f_home_32_f, container, false);
        initViews(v);
        initActions();
        mRefreshLayout.setRefreshing(true);

        if (DydApplication.sAppLogicLocation != null) {
            // 如果应用刚打开的时候，存储有位置信息，则显示，否则什么都不显示
            onLocationSuccess();
        } else {
            // The host activity is asked for a fix; it is expected to call `onLocationSuccess` or
            // `showLocationFailed` later, and those start or abandon the first load.
            mOnInteractionListener.requestNewLocation();
            // 这里不会再发起网络请求，而是等定位成功之后再发起网络请求
        }
        return v;
    }

    /**
     * Only refreshes when the fragment is actually visible, because `onHiddenChanged` covers the
     * case of being shown again while it is already resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        XXLog.d(TAG, "onResume: );");
        if (!mIsDataUpdated) {
            if (isVisible()) {
                // 用户登录之后，可能显示的商品需要重新显示
                updateUIAccordingOtherLogic();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsDataUpdated = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        XXLog.d(TAG, "onHiddenChanged: " + hidden);
        if (!hidden) {
            // 为什么使用mIsDataUpdated来控制是否需要刷新页面的状态？
            // 因为页面到这里可能会由onResume和这里调用多次
            // 发现这个问题之后，出现了频繁刷新的现象，用户体验有点差
            if (!mIsDataUpdated) {
                updateUIAccordingOtherLogic();
            }
        } else {
            mIsDataUpdated = false;
        }
    }

    /**
     * Either reloads everything, when `DydApplication` says home data is stale, or re-syncs
     * selected counts of the goods already shown with the cart without any request.
     * `mIsDataUpdated` is set first so that a second lifecycle callback does not repeat the work.
     */
    private synchronized void updateUIAccordingOtherLogic() {
        XXLog.d(TAG, "updateUIAccordingOtherLogic.....");
        mIsDataUpdated = true;
        boolean homePageDataShouldReload = DydApplication.isHomePageDataShouldReload();
        if (homePageDataShouldReload) {
            showLoadingInitProgress();
            XXLog.d(TAG, "isHomePageDataShouldReload:  " + homePageDataShouldReload);
            mRefreshLayout.setRefreshing(true);
            loadInitData();
        } else {
            // Collects the goods models from goods rows only; header, promotion and progress rows
            // are skipped.
            List<ShopGoods> allGoods = new LinkedList<>();
            Iterator<GoodsListItem> iterator = mGoodsListItems.iterator();
            while (iterator.hasNext()) {
                GoodsListItem item = iterator.next();
                // 1814: 商品条目
                if (item.getItemType() == GoodsListItem.ITEM_TYPE_GOODS) {
                    GoodsListItemGoods g = (GoodsListItemGoods) item;
                    allGoods.add(g.goods);
                }
            }
            // The promotion goods are re-synced only when the grid holds at least one goods row
            // and a shop account is known; a single notify redraws all of them afterwards.
            if (!allGoods.isEmpty()) {
                String currentShopAccount = getCurrentShopAccount();
                if (!StringUtil.isNullorBlank(currentShopAccount)) {
                    // 可能购物车有数据清空，这里需要重新同购物车绑定
                    CartUtil.filterByCart(allGoods, currentShopAccount);
                    GoodsListItemGoodsActivity shopGoodsActivity = getShopGoodsActivity();
                    if (shopGoodsActivity != null) {
                        HomeMainDataVO.HomeLeftActivitiesVO leftGoodsPromotion = shopGoodsActivity.getLeftGoodsPromotion();
                        if (leftGoodsPromotion != null) {
                            CartUtil.filterByCart(leftGoodsPromotion.getShopGoods(), currentShopAccount);
                        }
                        HomeMainDataVO.HomeActivitiesRightVO rightGoodsPromotion = shopGoodsActivity.getRightGoodsPromotion();
                        if (rightGoodsPromotion != null) {
                            CartUtil.filterByCart(rightGoodsPromotion.getShopGoods(), currentShopAccount);
                        }
                    }
                    mGoodsAdapter.notifyDataSetChanged();
                }
            }
        }
    }


    /**
     * 仅用于测试UI用的
     */
    private void mockData() {
        // Appends, without clearing the list or notifying the adapter, one item of each header
        // type with no data followed by 30 goods filled from random text and numbers.
        GoodsListItemShopSwitcher itemShopSwitcher = new GoodsListItemShopSwitcher();
        mGoodsListItems.add(itemShopSwitcher);

        GoodsListItemBanner itemBanner = new GoodsListItemBanner();
        mGoodsListItems.add(itemBanner);

        GoodsListItemFunctions itemFunctions = new GoodsListItemFunctions();
        mGoodsListItems.add(itemFunctions);

        GoodsListItemGoodsActivity itemGoodsActivity = new GoodsListItemGoodsActivity();
        mGoodsListItems.add(itemGoodsActivity);

        GoodsListItemCatalogAnchor itemCatalogAnchor = new GoodsListItemCatalogAnchor();
        mGoodsListItems.add(itemCatalogAnchor);

        GoodsListItemCouponInfo itemCouponInfo = new GoodsListItemCouponInfo();
        mGoodsListItems.add(itemCouponInfo);

        for (int i = 0; i < 30; i++) {
            ShopGoods shg = new ShopGoods();
            shg.setGgxh(RandomUtil.randomChinese(15));
            shg.setGoodstate(0);
            shg.setIsActivity(0);
            shg.setLsj(RandomUtil.randomFloat());
            shg.setJldw(RandomUtil.randomChinese(2));
            shg.setLmmc(RandomUtil.randomChinese(4));
            shg.setSpfbt(RandomUtil.randomChinese(14));
            shg.setSpmc(RandomUtil.randomChinese(6));
            shg.setMrxgsl(5);
            shg.setSpid(RandomUtil.randomString(32));
            mGoodsListItems.add(new GoodsListItemGoods(shg));
        }
    }


    /**
     * Binds every view field; `initActions` must run after this, because its listeners use these
     * fields.
     */
    private void initViews(View root) {
        initTitleView(root);
        initRefreshView(root);
        initListView(root);
        initCatalogView(root);
        initProgressView(root);
        initErrorView(root);
        initGo2TopView(root);
    }

    private void initGo2TopView(View root) {
        mVActionGo2Top = (SimpleActionButton) root.findViewById(R.id.btn_goto_top);
    }

    private void initTitleView(View root) {
        mVgTitleLayout = (ViewGroup) root.findViewById(R.id.home_title);
        mTvShopNameTitle = (TextView) root.findViewById(R.id.tv_home_shop_name);
        mRlGoodsSearch = (RelativeLayout) root.findViewById(R.id.rlt_home_shop_search);
        mVTtileAndAddress = root.findViewById(R.id.llyt_title);
        mTvShopAddress = (TextView) root.findViewById(R.id.tv_home_shop_address);
    }

    private void initRefreshView(View root) {
        mRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.srf_home_main);
        // 初始化刷新主题
        mRefreshLayout.setColorSchemeResources(R.color.color1);
    }

    /**
     * The adapter receives `mGoodsListItems` itself, so list changes made in this class show up
     * after a notify.
     */
    private void initListView(View root) {
        mRecyclerView = (MotionEventRecyclerView) root.findViewById(R.id.home_content_list);
        mGoodsAdapter = new ShopGoodsAdapterV32(getActivity(), mGoodsListItems);
        mLayoutManager = new GridLayoutManager(getActivity(), mGridColumns);
        // Example: a promotion row at position 3 takes both columns, while goods rows at positions
        // 5 and 6 share one line.
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 商品条目占一列，其余条目占满整行
                return mGoodsAdapter.getItemViewType(position) == GoodsListItem.ITEM_TYPE_GOODS ? 1 : mGridColumns;
            }
        });
        mRecyclerView.setAdapter(mGoodsAdapter);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The decoration is given the column count and the grid spacing dimension, so goods cells
        // are spaced per column.
        mRecyclerView.addItemDecoration(new HomeSpacesItemDecoration(mGridColumns, getResources()
                .getDimensionPixelSize(R.dimen.home_goods_list_grid_space)));
    }

    private void initCatalogView(View root) {
        mVgFloatCatalog = root.findViewById(R.id.vg_float_view);
        mFlytFloatCatalogSwitch = (FrameLayout) root.findViewById(R.id.flyt_catalog_float_switch);

        // The tab adapter shares `mCurrentCatalogs` and starts with the first tab selected; the
        // strip scrolls horizontally.
        mCatalogTabAdapter = new HorizontalCatalogAdapter(getActivity(), mCurrentCatalogs);
        mCatalogTabAdapter.setOnTabItemClickListener(mOnCatalogTabClickedListener);
        mCatalogTabAdapter.setLastSelectedPosition(0);
        mRecyclerTabLayout = (RecyclerView) root.findViewById(R.id.catalog_tabs);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerTabLayout.setLayoutManager(manager);
        mRecyclerTabLayout.setAdapter(mCatalogTabAdapter);
    }


    private void initProgressView(View root) {
        mContentLoadingProgressBar = (ContentLoadingProgressBar) root.findViewById(R.id.home_content_progress);
    }


    private void initErrorView(View root) {
        // 初始化错误视图
        mHomeErrorView = (ErrorView) root.findViewById(R.id.error_view);
    }


    private void initActions() {
        initTileActions();
        initGoodsListActions();
        initRefreshAction();
        initViewCatalogActions();
        initGo2TopAction();
    }

    private void initTileActions() {
        // Tapping the title and address block opens the location picker for a result handled in
        // `onActivityResult`.
        mVTtileAndAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ChangeLocationActivityV2.class);
                startActivityForResult(intent, REQ_CHANGE_LOACATION);
            }
        });

        mRlGoodsSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The range check skips the search while no shop has been loaded (index -1) or
                // after the shop list shrank.
                if (mCurrentShopIndex >= 0 && mCurrentShopIndex < mHomeShopModels.size()) {
                    IntentManager.getInstance().goGoodsSearchActivity(getActivity(), getCurrentShopAccount());
                }
            }
        });
    }

    private void initRefreshAction() {
        // Pull to refresh reloads only the home data; it does not show the full-screen progress
        // bar.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadInitData();
            }
        });
    }


    private void initViewCatalogActions() {
        // The grid is first scrolled so the catalog bar reaches its resting offset, then the
        // catalog popup opens over it.
        mFlytFloatCatalogSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollCatalogView2Top();
                showCatalogPopView();
            }
        });
    }

    /**
     * Only scrolls content upward. With the bar top at 600 px and an offset of 120 px, the grid
     * scrolls by 480 px; when the top is at or above the offset, nothing happens.
     */
    private void scrollCatalogView2Top() {
        int top = mVgFloatCatalog.getTop();
        int offset = getResources().getDimensionPixelOffset(R.dimen.home_float_tab_offset);
        if (top > offset) {
            mRecyclerView.smoothScrollBy(0, top - offset);
        }
    }


    private void initGo2TopAction() {
        // Jumps the grid to its first row and puts the tab selection and the tab strip back on the
        // first catalog.
        mVActionGo2Top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecyclerView.scrollToPosition(0);
                mCatalogTabAdapter.setLastSelectedPosition(0);
                mRecyclerTabLayout.scrollToPosition(0);
            }
        });
    }

    /**
     * Opens a full-width popup grid of catalogs anchored on the floating bar. Tapping its title,
     * or touching outside it, closes it.
     */
    private void showCatalogPopView() {

        XXLog.d(TAG, "showCatalogPopView");

        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_home_float_catalog, null);
        final PopupWindow pop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new ColorDrawable(getResources().getColor(com.cytetor.lib.base.R.color.com_white)));
        contentView.findViewById(R.id.pop_home_float_catalog_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        pop.setOutsideTouchable(true);
        pop.setTouchable(true);
        pop.setFocusable(true);
        // A y offset of minus the bar height places the popup's top at the bar's top, so the popup
        // covers the bar.
        pop.showAsDropDown(mVgFloatCatalog, 0, -mVgFloatCatalog.getHeight());
        initPopData(pop, contentView);
    }

    /**
     * The popup grid shares `mCurrentCatalogs` and starts on the tab's current selection. A pick
     * closes the popup and marks the grid as auto-scrolling so the tab-sync listener stays idle,
     * then centres the tab and jumps the list.
     */
    private void initPopData(final PopupWindow pop,View contentView) {
        CustGridView gridView = (CustGridView) contentView.findViewById(R.id.gd_pop_catalog_list);
        PopFloatCatalogAdapter adapter = new PopFloatCatalogAdapter(getActivity(), mCurrentCatalogs);
        gridView.setAdapter(adapter);

        adapter.setLastSelectIndex(mCatalogTabAdapter.getLastSelectedPosition());
        adapter.setOnCatalogItemClickedListener(new PopFloatCatalogAdapter.OnCatalogItemClickedListener() {
            @Override
            public void onCatalogItemClicked(CatalogBase catalog, int position) {
                pop.dismiss();
                mRecyclerView.setIsAutoScroll(true);
                mCatalogTabAdapter.setLastSelectedPosition(position);
                animateTabByCentralizing(position);
                indexListViewByCatalog(catalog);
            }
        });
    }

    /**
     * A catalog is located in one of three ways. If it has a row in the grid, the list scrolls to
     * it. If it is cached but has no row, which happens when it is cached with no goods, the
     * method recurses to the next catalog until one is found or the next is null. Otherwise the
     * goods are loaded and the jump is retried when they arrive.
     */
    private void indexListViewByCatalog(CatalogBase catalog) {
        scrollCatalogView2Top();
        XXLog.d(TAG, "indexListViewByCatalog: " + catalog);
        if (catalog != null) {

            // Recorded before scrolling so the tab scroll listener treats this catalog as already
            // selected.
            mLastSelectedCatalogId = catalog.getLmxh();

            int position = mGoodsAdapter.getPositionForCatalog(catalog.getLmxh());
            XXLog.d(TAG, "indexListViewByCatalog: " + position);
            if (position == -1) {
                // 没找到这个位置，仍然要进行定位，但也如果本地尚没有这个位置数据，那么就需要从服务器加，
                String shopAccount = getCurrentShopAccount();
                // 这个时候，判断当前点击的对象，在不在本地list中
                boolean hasCached = GoodsLocalCache.hasCached(shopAccount, catalog);
                // Example: jumping to catalog E, cached with no goods, moves on to F, and to G if
                // F also has no row; a null next catalog ends the recursion without scrolling.
                if (hasCached) {
                    // 如果列表中有数据，找到下一个分类
                    CatalogBase nextCatalog = GoodsLocalCache.getNextCatalog(shopAccount, catalog);
                    // 递归，或者直接进行位置调整
                    indexListViewByCatalog(nextCatalog);
                } else {
                    // 如果列表中没数据，这个时候，肯定要去提交服务器请求获取更多数据，同时
                    // 还应有相应提示，等请求返回之后，再调用本方法
                    if (mIsLoadingData) {
                        // A load is already pending; locate this catalog once it returns
                        mLoadMoreListener.setTag(KEY_INDEX_CATALOG, catalog);
                        // Leaves the pending request running; `mLoadMoreListener` reads this tag
                        // when the response arrives and calls this method again.
                        return;
                    }
                    // A progress row is appended and the grid scrolled to its end so the row is
                    // visible, and then the request is built. The flag stops the scroll listener
                    // from starting a second load meanwhile.
                    mIsLoadingData = true;
                    addProgressView();
                    int last = mGoodsAdapter.getItemCount() - 1;
                    mRecyclerView.scrollToPosition(last);
                    indexByAddServerRequest(catalog);
                }
            } else {
                XXLog.d(TAG, "indexListViewByCatalog, hint: " + position);
                int offset = getResources().getDimensionPixelOffset(R.dimen.home_float_tab_offset);
                // The offset keeps the catalog's first row below the floating bar instead of under
                // it.
                mLayoutManager.scrollToPositionWithOffset(position, offset);
            }
        }
    }

    /**
     * Requests every catalog between the last catalog shown in the grid and the target, then the
     * target itself, plus the page that follows the target. The listener then appends them in
     * order and jumps to the target.
     */
    private void indexByAddServerRequest(CatalogBase catalog) {
        String lastCatalogId = mGoodsAdapter.getLastCatalogId();
        if (!StringUtil.isNullorBlank(lastCatalogId)) {
            // 如果能获取到最后这个ID，那么提交获取数据请求
            String shopAccount = getCurrentShopAccount();
            // 第一步，获取当前列表中最后一个分类
            CatalogBase firstCachedCaatalog = GoodsLocalCache.getCatalogById(shopAccount, lastCatalogId);
            // Example: the grid ends in catalog C and the target is F. The loop collects D and E,
            // stops at F, then F is added and the catalogs `getNextPageCatalogs` returns for F are
            // appended.
            CatalogBase next = firstCachedCaatalog;
            XXLog.d(TAG, "indexByAddServerRequest firstCachedCaatalog: " + firstCachedCaatalog);
            // 用于存储所有需要请求的分类
            List<CatalogBase> requestCatalogs = new LinkedList<CatalogBase>();
            do {
                next = GoodsLocalCache.getNextCatalog(shopAccount, next);
                if (next == null || next.equals(catalog)) {
                    break;
                } else {
                    requestCatalogs.add(next);
                }
            } while (true);
            // 添加本分类
            requestCatalogs.add(catalog);
            // When the walk ran off the end without meeting the target, `next` is null; the target
            // is still requested, but no following page is added.
            if (next != null) {
                LinkedList<CatalogBase> nextPageCatalogs = GoodsLocalCache.getNextPageCatalogs(shopAccount, next);
                if (!com.cytetor.lib.base.utils.ObjectUtil.isEmpty(nextPageCatalogs)) {
                    requestCatalogs.addAll(nextPageCatalogs);
                }
            }
            DydApplication.getRequestQueue().add(getLoadMoreRequest(requestCatalogs, catalog));
        } else {
            // With no catalog at the end of the grid, nothing is requested; the progress row is
            // removed and the loading flag cleared, so the jump is dropped.
            XXLog.d(TAG, "indexByAddServerRequest: lastCatalogId isEmpty:  " + lastCatalogId);
            removeLoadMoreProgress();
        }
    }

    private void initGoodsListActions() {
        // Four scroll listeners are attached: floating bar position, load-more, go-to-top button
        // and tab sync. The global layout listener also places the floating bar after layout
        // passes that involve no scroll, such as data changes.
        mRecyclerView.addOnScrollListener(mFloatCatalogAdjustScrollListener);
        mRecyclerView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        adjustFloatCatalog(mRecyclerView.getScrollY());
                    }
                });
        mRecyclerView.addOnScrollListener(mGoodsListLoadMoreController);
        mRecyclerView.addOnScrollListener(mFloatActionButtonScrollerControl);
        mRecyclerView.addOnScrollListener(mGoodsCatalogTabScrollerController);
        mGoodsAdapter.setOnListGoodsAmountChangeListener(mOnListGoodsAmountChangeListenerV32);
        mGoodsAdapter.setOnTabSwitcherClickedListener(mOnTabSwitcherClickedListener);
        mGoodsAdapter.setAdjustViewHeightListener(mAdjustViewHeightListener);
        mGoodsAdapter.setErrorReloadActionListener(mOnReloadActionListener);
        mGoodsAdapter.setOnHomeGoodsListItemClickedListener(mOnHomeGoodsListItemClickedListener);
        mGoodsAdapter.setCartChangeListener(mOnCartChangeListenerDelegate);
    }


    /**
     * Queues the home request and shows the current address. `getInitRequest` reads
     * `sAppLogicLocation` without a null check, so callers are expected to run only once a
     * location exists.
     */
    private void loadInitData() {

        mRefreshLayout.setVisibility(View.VISIBLE);

        DydApplication.getRequestQueue().add(getInitRequest());

        if (DydApplication.sAppLogicLocation != null) {
            mTvShopAddress.setText(DydApplication.sAppLogicLocation.getAddress());
        }
    }

    /**
     * Public entry point for the host once a location fix exists: it shows the full-screen
     * progress and then loads the home data.
     */
    public void onLocationSuccess() {
        showLoadingInitProgress();
        loadInitData();
    }

    /**
     * Sends the coordinates, the city code and twice the goods page size. For example, a page size
     * of 5 sends 10. Network errors lead to the same error view as a failed code.
     */
    private GsonRequest getInitRequest() {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("longitude", DydApplication.sAppLogicLocation.getLongitude());
        param.put("latitude", DydApplication.sAppLogicLocation.getLatitude());
        param.put("pageSize", DydApplication.getGoodsListPageSize() * 2);
        param.put("dqbm", DydApplication.sAppLogicLocation.getCityCode());
        GsonRequest request = new GsonRequest("/Home/AppHomeV2", AuthUtil.convertAuth(param), mInitListener, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                XXLog.d(TAG, "/Home/AppHomeV2", error);
                loadInitDataFailed();
            }
        });
        return request;
    }


    /**
     * Out-of-range indices are ignored. The progress row and index are set before the host is told
     * about the shop and its data is loaded, because a cache hit fills the list synchronously
     * inside `loadShopData`. The title is updated last.
     */
    private void loadShopByIndex(int shopIndex) {

        if (!mHomeShopModels.isEmpty() && shopIndex >= 0 && shopIndex < mHomeShopModels.size()) {
            showLoadShopViewProgress();

            mCurrentShopIndex = shopIndex;
            mGoodsAdapter.setCurrentShopIndex(shopIndex);

            HomeShopModel homeShopModel = mHomeShopModels.get(shopIndex);
            // 更新购物车之前，通知物理界面更新购物车显示和查找信息显示
            mOnShopViewChangedListener.onShopChanged(mHomeShopModels.get(shopIndex), null);
            // The host is first called with null as its second argument; a second `onShopChanged`
            // with the full shop and its money promotions follows once the data is shown.
            loadShopData(homeShopModel.getShopAccount());
            updateTitle();
        }
    }

    /**
     * Runs after `loadShopData`, so on a cache hit it reads the full shop model that
     * `loadShopDataFromCache` put in place of the summary.
     */
    private void updateTitle() {
        HomeShopModel homeShopModel = mHomeShopModels.get(mCurrentShopIndex);
        mTvShopNameTitle.setText(homeShopModel.getShopName());
    }

    /**
     * A cache hit fills the list immediately; a miss queues a shop details request, and its shared
     * listener fills the list later.
     */
    private void loadShopData(String shopAccount) {
        if (mCacheManager.hasCachedShopInitData(shopAccount)) {
            // 如果已经进行过缓存，直接使用缓存中的数据
            loadShopDataFromCache(shopAccount);
        } else {
            DydApplication.getRequestQueue().add(getPageInitRequest(shopAccount));
        }
    }

    /**
     * One listener serves every shop details request, so its tags hold only the last shop asked
     * for. Each successful payload is cached, but it is shown only when it belongs to the shop
     * still selected.
     */
    XXResponseListenerWithParams mShopDataInitListener = new XXResponseListenerWithParams() {
        @Override
        public void onResponse(JsonObject jsonObject) {
            int code = JsonUtil.getCode(jsonObject);
            // Runs before the success check, so server-code handling applies to both successful
            // and failed replies.
            ServiceErrCodeHandler.onHandleServerCode(getActivity(), HomeFragment32F.this, code, jsonObject, "/Home/GetAppHomeShopDetails");
            if (JsonUtil.isReqeustSuccess(code)) {
                try {
                    JsonObject data = jsonObject.getAsJsonObject("data");
                    // The shop account comes from the shop info in the response itself, since
                    // this listener is shared by every shop details request.
                    String shopAccount = data.getAsJsonObject("shopInfo").get("shzh").getAsString();
                    mCacheManager.saveShopInitData(shopAccount, data);
                    // If the user switched shops before this reply came back, the payload is only
                    // cached, and the other shop's rows stay on screen.
                    if (shopAccount.equals(getCurrentShopAccount())) {
                        loadShopDataFromCache(shopAccount);
                    }
                } catch (Exception e) {
                    // Parse failures show the retry row in the grid, not the full-screen error.
                    XXLog.w(TAG, "loadDataFromCache", e);
                    showLoadShopInitDataFialedView();
                }
            } else {
                showLoadShopInitDataFialedView();
            }
        }
    };

    /**
     * Asks for the shop's first goods with twice the page size, the same page size the home
     * request uses. The account tag set on the shared listener is overwritten by the next shop's
     * request.
     */
    private GsonRequest getPageInitRequest(String shopAccount) {

        Map<String, Object> param = new HashMap<String, Object>();
        param.put("shzh", shopAccount);
        param.put("pageSize", DydApplication.getGoodsListPageSize() * 2);

        mShopDataInitListener.setTag(KEY_SHOP_ACCOUNT, shopAccount);

        GsonRequest request = new GsonRequest("/Home/GetAppHomeShopDetails", AuthUtil.convertAuth(param), mShopDataInitListener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                XXLog.w(TAG, "/Home/GetAppHomeShopDetails", volleyError);
                showLoadShopInitDataFialedView();
            }
        });
        return request;
    }


    /**
     * Replaces the goods rows with a single error row, whose reload action
     * (`mOnReloadActionListener`) reloads the current shop.
     */
    private void showLoadShopInitDataFialedView() {
        mGoodsAdapter.clearGoodsData();
        GoodsListItemErrorView errorView = new GoodsListItemErrorView();
        mGoodsListItems.add(errorView);
        mGoodsAdapter.notifyDataSetChanged();
    }

    /**
     * Parses the cached shop payload and appends, in this order, the promotion pair, the catalog
     * anchor, the money-promotion row and goods grouped by sorted catalog. It also refreshes the
     * tabs and `GoodsLocalCache`, then works out whether more pages exist. `mCurrentShopIndex`
     * must already point at this shop.
     */
    private void loadShopDataFromCache(String shopAccount) {

        mGoodsAdapter.clearGoodsData();

        long begin = System.currentTimeMillis();
        JsonObject cachedInitData = (JsonObject) mCacheManager.getCachedShopInitData(shopAccount);
        HomeShopListInitModel homeShopListInitModel = JsonUtil.parseHomeInitModel(cachedInitData);

        HomeShopModelFull shopInfo = homeShopListInitModel.getShopInfo();

        // Replaces the summary model with the full one, so later title, account and switcher reads
        // for this index see the full shop info.
        mHomeShopModels.set(mCurrentShopIndex, shopInfo);

        mGoodsAdapter.setHomeShopModel(shopInfo);

        HomeMainDataVO.HomeActivitiesRightVO rightGoodsPromotion =
                homeShopListInitModel.getRightGoodsPromotion();

        HomeMainDataVO.HomeLeftActivitiesVO leftGoodsPromotion = homeShopListInitModel
                .getLeftGoodsPromotion();

        // The promotion row needs both sides. If the right side is missing, no row is added, and
        // cart syncing later finds no promotion to update.
        if (rightGoodsPromotion != null && leftGoodsPromotion != null) {
            ShopGoods leftGoodsPromotionShopGoods = leftGoodsPromotion.getShopGoods();
            CartUtil.filterByCart(leftGoodsPromotionShopGoods, shopAccount);
            // 将购物车中信息对更新到本地
            ShopGoods rightGoodsPromotionShopGoods = rightGoodsPromotion.getShopGoods();
            CartUtil.filterByCart(rightGoodsPromotionShopGoods, shopAccount);
            GoodsListItemGoodsActivity itemGoodsActivity = new GoodsListItemGoodsActivity();
            itemGoodsActivity.setLeftGoodsPromotion(leftGoodsPromotion, rightGoodsPromotion);
            mGoodsListItems.add(itemGoodsActivity);
        }

        mCurrentCatalogs.clear();
        List<CatalogBase> catalogs = homeShopListInitModel.getCatalogs();
        // The list from the model is sorted in place by the catalogs' natural order, and that
        // order drives the tabs, the popup and `GoodsLocalCache` paging.
        Collections.sort(catalogs);
        mCurrentCatalogs.addAll(catalogs);

        mCatalogTabAdapter.notifyDataSetChanged();
        mVgFloatCatalog.setVisibility(View.VISIBLE);
        // With no catalogs this is null, which turns off tab syncing on scroll.
        mLastSelectedCatalogId = catalogs.isEmpty() ? null : catalogs.get(0).getLmxh();


        // Stores the shop's catalog order in `GoodsLocalCache`; `getNextCatalog` and
        // `getNextPageCatalogs` walk this order.
        GoodsLocalCache.updateCatalogs(shopAccount, catalogs);
        GoodsListItemCatalogAnchor itemCatalogAnchor = new GoodsListItemCatalogAnchor();
        mGoodsListItems.add(itemCatalogAnchor);

        // 如果需要则添加满减信息
        List<ShopModeV3.CashStrategy> moneyPromotions = homeShopListInitModel.getMoneyPromotions();
        // The coupon row appears only when the payload has at least one money promotion.
        if (!ObjectUtil.isEmpty(moneyPromotions)) {
            GoodsListItemCouponInfo itemCouponInfo = new GoodsListItemCouponInfo();
            itemCouponInfo.getCouponPromotions().addAll(moneyPromotions);
            mGoodsListItems.add(itemCouponInfo);
        }

        // 这里通知Container店铺信息已经准备就绪，也就是说，这个时候才可以更新购物车信息到店铺
        mOnShopViewChangedListener.onShopChanged(shopInfo, new ArrayList<>(moneyPromotions));

        // Goods are added catalog by catalog in sorted order. Catalogs with no entry in the goods
        // map are skipped, and goods keep the order the payload gives within a catalog.
        GetGoodsByCatalogsResponseModel response = homeShopListInitModel.getGoodsByCatalogsResponse();
        List<CatalogBase> categories = response.getCategories();
        // 第一步，排序
        Collections.sort(categories);
        Map<String, List<ShopGoods>> goods = response.getGoods();

        for (CatalogBase c : categories) {
            if (goods.containsKey(c.getLmxh())) {
                List<ShopGoods> goodsList = goods.get(c.getLmxh());
                // 因为缓存机制的存在，会存在第一次因为加载数据失败，用户点击了前往购物车操作，返回又不做处理的情况而造成的数据不一致问题，添加这一步，即可很好的解决该问题。
                CartUtil.filterByCart(goodsList, shopAccount);
                // Each goods item becomes a one-column grid row, after its selected count has been
                // synced with the cart.
                for (ShopGoods g : goodsList) {
                    mGoodsListItems.add(new GoodsListItemGoods(g));
                }
            }
        }

        mGoodsAdapter.notifyDataSetChanged();
        // 第一页数据除了图片，已经加载完成，这里找出当前页面最后一个的ID，来计算是否还有分页数据
        // 这里需要使用数据来进行计算
        String catalogIdForPosition = mGoodsAdapter.getCatalogIdForPosition(mGoodsAdapter.getItemCount() - 1);
        CatalogBase catalogById = GoodsLocalCache.getCatalogById(shopAccount, catalogIdForPosition);
        mHasMoreData = GoodsLocalCache.getNextCatalog(shopAccount, catalogById) != null;
    }

    /**
     * Swaps the goods rows for a single loading row while a shop's data is fetched or read from
     * cache.
     */
    private void showLoadShopViewProgress() {

        mGoodsAdapter.clearGoodsData();
        GoodsListItemInitProgress progress = new GoodsListItemInitProgress();
        mGoodsListItems.add(progress);
        mGoodsAdapter.notifyDataSetChanged();
    }

    private void showLoadShopViewFailed() {
    }

    /**
     * Clears the goods rows, adds one row reporting the no-shop type and tells the host there is
     * no shop by passing null for both arguments.
     */
    private void showNoShopView() {

        mGoodsAdapter.clearGoodsData();
        // GoodsListItemNoShop is a home item now; the goods list takes its no-shop row by type
        GoodsListItem itemNoShop = new GoodsListItem() {
            // The anonymous item only supplies its type, and the adapter picks the row layout from
            // that type.
            @Override
            public int getItemType() {
                return ITEM_TYPE_NO_SHOP;
            }
        };
        mGoodsListItems.add(itemNoShop);
        mGoodsAdapter.notifyDataSetChanged();
        mOnShopViewChangedListener.onShopChanged(null, null);
    }

    /**
     * All home-request failures, whether network errors, bad codes or parse errors, come here.
     */
    private void loadInitDataFailed() {

        showLoadInitErrorView();
    }

    /**
     * Public entry point for the host when no location can be found. It hides the floating catalog
     * bar and the loading state, then shows the location error view.
     */
    public void showLocationFailed() {
        mVgFloatCatalog.setVisibility(View.GONE);
        hideLoadingInitProgress();
        showLocationFailedView();
    }

    /**
     * The host activity is cast to all three listener interfaces; a host that lacks any of them
     * fails here with `ClassCastException`.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mOnCartChangeListener = (OnCartChangeListener) activity;
        mOnShopViewChangedListener = (OnShopViewChangedListener) activity;
        mOnInteractionListener = (OnInteractionListener) activity;
    }

    private OnInteractionListener mOnInteractionListener;

    /**
     * Only a location change that returns `RESULT_OK` reloads; a cancelled picker leaves the page
     * as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CHANGE_LOACATION && resultCode == Activity.RESULT_OK) {
            XXLog.d(TAG, "onActivityResult:: success");
            // 更改位置通知，要刷新首页数据主要是刷新地址位置
            showLoadingInitProgress();
            loadInitData();
        }
    }

    /**
     * Resets the paging flags after a tab switch, so a load left pending by the previous shop does
     * not block the new one. In `onTabClick` it runs after `loadShopByIndex`, so `mHasMoreData`
     * becomes true again even when a cached shop has just computed it; the next `loadMoreData`
     * call settles it.
     */
    private void restoreInnerState() {
        mHasMoreData = true;
        mIsLoadingData = false;
    }

    /**
     * Cancels queued requests whose tag equals the shop account. Goods-list requests carry that
     * tag (see `getLoadMoreRequest`), so a shop's pending page loads are dropped when its tab is
     * left.
     */
    private void cancelAllRequestUnderShop(final String shopAccount) {
        DydApplication.getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return shopAccount.equals(request.getTag());
            }
        });
    }


    /**
     * Records the catalog to jump to once the response arrives, then builds the same request as
     * the plain load-more.
     */
    private GsonRequest getLoadMoreRequest(List<CatalogBase> catalogs, CatalogBase indexCatalog) {
        mLoadMoreListener.setTag(KEY_INDEX_CATALOG, indexCatalog);
        XXLog.d(TAG, "getLoadMoreRequest: " + catalogs);
        return getLoadMoreRequest(catalogs);
    }

    /**
     * Sends the shop account and the ids of the requested catalogs, taken from `getLmxh()`. The
     * tags go on the single shared listener, so they describe only the latest request. An error
     * clears every tag, the jump target included, and removes the progress row.
     */
    private GsonRequest getLoadMoreRequest(List<CatalogBase> catalogs) {
        Map<String, Object> params = new HashMap<String, Object>();
        List<String> catalogIds = new ArrayList<>();
        for (CatalogBase c : catalogs) {
            catalogIds.add(c.getLmxh());
        }
        String cid = getCurrentShopAccount();
        params.put("shzh", cid);
        params.put("lmxhs", catalogIds);

        mLoadMoreListener.setTag(KEY_CATALOGS, catalogIds);
        mLoadMoreListener.setTag(KEY_CURRENT_SHOP_ACCOUNT, cid);
        GsonRequest request = new GsonRequest("/Goods/GetShopGoodsList", AuthUtil.convertAuth(params),
                mLoadMoreListener, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                XXLog.e(TAG, "/Goods/GetShopGoodsList", volleyError);
                mLoadMoreListener.clearTag();
                removeLoadMoreProgress();
            }
        });
        // Tagged with the shop account so `cancelAllRequestUnderShop` can drop it when the shop's
        // tab is left.
        request.setTag(cid);
        return request;
    }

    /**
     * <p/>
     * 注：加载更多使用策略应该为：本地预取，真实请求加载更多<br/>
     * <div>
     * 按照如下方式进行分类加载<br/>
     * [A,B,C,D,E][F,G,H,I,J][K,L,M,N,O][P,Q,R,S,T][U,V,W,X,Y][Z,*]<br/>
     * 当滚动页面进行加载第二页的时候，此时实际上已经加载了3页<br/>
     * 此后每次加载更多的时候，同时会对下一页数据进行预加载。<br/>
     * </div>
     */
    private void loadMoreData(int position) {

        // `position` is the last visible row passed by the scroll listener, and the page that
        // follows is worked out from that row's catalog.
        String cid = mGoodsAdapter.getCatalogIdForPosition(position);


        if (StringUtil.isNullorBlank(cid)) {
            XXLog.w(TAG, "loadMoreData cid is null:: " + position);
        } else {
            String sid = getCurrentShopAccount();
            CatalogBase catalog = GoodsLocalCache.getCatalogById(sid, cid);
            if (com.cytetor.lib.base.utils.ObjectUtil.isNull(catalog)) {
                XXLog.w(TAG, "loadMoreData catalog is null:  " + position);
            } else {
                LinkedList<CatalogBase> nextPageCatalog = GoodsLocalCache.getNextPageCatalogs(sid, catalog);
                // An empty next page means the shop has no catalogs left, so the scroll listener
                // stops calling this method.
                if (nextPageCatalog.isEmpty()) {
                    mHasMoreData = false;
                } else {
                    // 如果被缓存，直接加到列表中
                    ListIterator<CatalogBase> iterator = nextPageCatalog.listIterator();
                    // Leading catalogs that are already cached are appended straight away and
                    // removed from the page, and the walk stops at the first uncached one.
                    // Example: page [F,G,H,I,J] with F and G cached appends F and G, then stops at
                    // H.
                    while (iterator.hasNext()) {
                        CatalogBase c = iterator.next();
                        if (GoodsLocalCache.hasCached(sid, c)) {
                            LinkedList<ShopGoods> cachedGoods = GoodsLocalCache.getCachedGoods(sid, c);
                            // A catalog cached with no goods is removed from the iterator as well,
                            // so it is not requested again.
                            if (!cachedGoods.isEmpty()) {
                                // Appended at the very end, because no progress row has been added
                                // yet at this point.
                                addData2UI(cachedGoods, false);
                            }
                            iterator.remove();
                        } else {
                            break;
                        }
                    }

                    // When every catalog in the page was cached, nothing is requested and
                    // `mIsLoadingData` is left unchanged.
                    if (!nextPageCatalog.isEmpty()) {
                        // 表示，后续还有数据，需要加载
                        addProgressView();
                        // The request starts at the first uncached catalog and covers one more
                        // page after it; continuing the example, H is sent together with the page
                        // `getNextPageCatalogs` returns for H.
                        CatalogBase firstUncached = nextPageCatalog.get(0);
                        nextPageCatalog = GoodsLocalCache.getNextPageCatalogs(sid, firstUncached);
                        nextPageCatalog.add(0, firstUncached);
                        loadNextDataFromServer(nextPageCatalog);
                    }
                }
            }
        }
    }

    /**
     * Queues a plain page load, with no catalog to jump to afterwards.
     */
    private void loadNextDataFromServer(List<CatalogBase> catalogs) {

        DydApplication.getRequestQueue().add(getLoadMoreRequest(catalogs));
    }

    /**
     * Shared by every goods-list request. It caches requested catalogs that came back empty,
     * appends returned goods before the progress row in request order, removes the row, and
     * resumes a pending catalog jump.
     */
    XXResponseListenerWithParams mLoadMoreListener = new XXResponseListenerWithParams() {
        @Override
        public void onResponse(JsonObject jsonObject) {

            boolean isIndex = false;
            int code = JsonUtil.getCode(jsonObject);
            if (JsonUtil.isReqeustSuccess(code)) {
                GetGoodsByCatalogsResponseModel responseModel = JsonUtil.parseJson2ModelByDataKey(jsonObject, GetGoodsByCatalogsResponseModel.class);
                Map<String, List<ShopGoods>> goods = responseModel.getGoods();
                Set<String> returnedGoodsCatalogIds = goods.keySet();
                // Request ids come from the tag and are resolved against the shop that is current
                // when the reply arrives.
                List<String> requestIds = (List<String>) getTag(KEY_CATALOGS);
                String sid = getCurrentShopAccount();
                List<CatalogBase> requestCatalogs = new ArrayList<CatalogBase>();
                for (String rid : requestIds) {
                    CatalogBase catalogById = GoodsLocalCache.getCatalogById(sid, rid);
                    if (!returnedGoodsCatalogIds.contains(rid)) {
                        // 如果请求的ID没有返回任何数据，则从请求列表中删除该ID，并且对其进行一次缓存，缓存内容为空数组
                        // 这一点很重要，需要进行这样的操作，因为服务器返回的字段有可能没有当前提交的对象字段，
                        // 由于没有返回这样的字段，可能造成加载更多的判断依据。
                        GoodsLocalCache.updateGoods(sid, catalogById, null);
                    } else {
                        requestCatalogs.add(catalogById);
                    }
                }

                // Iterating the request order, not the map's key order, keeps catalogs in the grid
                // in their cached sequence.
                for (CatalogBase c : requestCatalogs) {
                    String cid = c.getLmxh();
                    List<ShopGoods> goodsList = goods.get(cid);
                    if (com.cytetor.lib.base.utils.ObjectUtil.isEmpty(goodsList)) {
                        GoodsLocalCache.updateGoods(sid, c, null);
                    } else {
                        // 知识点：这里不需要存储上一个页面的最后一个分类进来，上面已经做了存储了
                        addData2UI(goodsList, true);
                    }
                }
                // Only a successful reply continues a jump; after a failure the jump target is
                // discarded along with the tags.
                isIndex = mTags.containsKey(KEY_INDEX_CATALOG);
            } else {
                String msg = JsonUtil.getMsg(jsonObject);
                ToastUtil.showMessage(getActivity(), "加载更多数据: " + msg);
            }
            // The jump target is read before `clearTag` wipes it. The progress row is removed, and
            // `mIsLoadingData` cleared, before the jump is retried, so that
            // `indexListViewByCatalog` can start a new load if the target is still missing instead
            // of parking it again.
            CatalogBase indexCatalog = (CatalogBase) getTag(KEY_INDEX_CATALOG);
            clearTag();
            removeLoadMoreProgress();

            // 如果是通过分类定位发起的请求，则继续定位到该分类
            if (isIndex) {
                XXLog.d(TAG, "Request By IndexByCatalog now beging index......");
                indexListViewByCatalog(indexCatalog);
            }

        }
    };

    /**
     * Syncs each item's selected count with the cart, then wraps the items as grid rows.
     */
    private void addData2UI(List<ShopGoods> goodses, boolean inAutoLoadMore) {

        // 先同购物车同步商品的选中数量
        List<GoodsListItem> items = new ArrayList<GoodsListItem>();
        CartUtil.filterByCart(goodses, getCurrentShopAccount());
        for (ShopGoods sh : goodses) {
            items.add(new GoodsListItemGoods(sh));
        }
        // Auto-load inserts before the last entry, the progress row. Example: 20 entries with the
        // progress row at 19 and three new goods puts the goods at 19 to 21 and moves the row to
        // 22.
        if (inAutoLoadMore) {
            // 插入到末尾的加载进度条之前
            mGoodsListItems.addAll(mGoodsListItems.size() - 1, items);

        } else {
            // Without a progress row, the rows are simply appended at the end of the list.
            mGoodsListItems.addAll(items);
        }
        mGoodsAdapter.notifyDataSetChanged();
    }

    /**
     * Turned false once `GoodsLocalCache` has no next page, and reset to true by
     * `restoreInnerState`. The scroll listener loads nothing while it is false.
     */
    private boolean mHasMoreData = true;

    /**
     * True from `addProgressView` until `removeLoadMoreProgress`. Both the scroll listener and
     * catalog jumps check it so only one goods-list request is pending at a time.
     */
    private volatile boolean mIsLoadingData = false;

    /**
     * Throws an index exception while `mCurrentShopIndex` is -1 or beyond the shop list, so
     * callers rely on a shop having been loaded.
     */
    private String getCurrentShopAccount() {
        return mHomeShopModels.get(mCurrentShopIndex).getShopAccount();
    }

    /**
     * Fires once the last visible row is within the final three. With 40 rows, a last visible
     * position of 37 does not trigger (37 + 3 is not above 40), but 38 does, provided no load is
     * running and more pages exist.
     */
    private RecyclerView.OnScrollListener mGoodsListLoadMoreController = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            int itemCount = layoutManager.getItemCount();
            if (itemCount > 0) {
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                if (lastVisibleItemPosition + 3 > itemCount && !mIsLoadingData && mHasMoreData) {
                    XXLog.d(TAG, "Hit loadMoreData");
                    loadMoreData(lastVisibleItemPosition);
                }
            }
        }
    };


    /**
     * 当前列表中的促销活动项, 没有时为 null
     */
    private GoodsListItemGoodsActivity getShopGoodsActivity() {
        // Returns the first promotion row found; `loadShopDataFromCache` adds at most one per shop
        // load.
        for (GoodsListItem item : mGoodsListItems) {
            if (item instanceof GoodsListItemGoodsActivity) {
                return (GoodsListItemGoodsActivity) item;
            }
        }
        return null;
    }

    /**
     * Mirrors a count change made in a grid row onto the matching promotion goods. The promotion
     * row is redrawn only while it is on screen, since an off-screen row is rebound from the
     * updated model when it scrolls back in.
     */
    private void updateCartGoodsByGoodsItems(ShopGoods goods, String shopAccount) {

        GoodsListItemGoodsActivity shopGoodsActivity = getShopGoodsActivity();
        if (shopGoodsActivity != null) {
            // Both sides can be read here because a promotion row is only created when both sides
            // exist.
            ShopGoods goodsLeft = shopGoodsActivity.getLeftGoodsPromotion().getShopGoods();
            ShopGoods goodsRigth = shopGoodsActivity.getRightGoodsPromotion().getShopGoods();
            int selectedCount = goods.getSelectedCount();
            if (goods.equals(goodsLeft)) {
                goodsLeft.setSelectedCount(selectedCount);
            }
            if (goods.equals(goodsRigth)) {
                goodsRigth.setSelectedCount(selectedCount);
            }

            // 这个时候需要检查被限定商品是否在视图区域，如果在，则局部更新，不在则不更新
            int indexOfGoodsActivity = -1;
            for (int i = 0; i < mGoodsListItems.size(); i++) {
                // 1582: 促销活动条目
                if (mGoodsAdapter.getItemViewType(i) == 1582) {
                    indexOfGoodsActivity = i;
                    break;
                }
            }

            // Finding no promotion row in the adapter leaves the models updated but redraws
            // nothing.
            if (indexOfGoodsActivity >= 0) {

                int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
                if (indexOfGoodsActivity >= firstVisibleItemPosition
                        && indexOfGoodsActivity <= lastVisibleItemPosition) {
                    mGoodsAdapter.notifyItemChanged(indexOfGoodsActivity);
                }
            }
        }
    }

    /**
     * The reverse of `updateCartGoodsByGoodsItems`: a count change made in the promotion row is
     * copied to the first equal goods row at or after the adapter's first goods position, and that
     * row is redrawn only while visible.
     */
    private void updateCartGoodsByActivity(ShopGoods goods, String shopAccount) {
        int firstGoodsPostion = mGoodsAdapter.getFirstGoodsPostion();
        if (firstGoodsPostion >= 0) {
            int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
            int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
            int indexOfSameGoods = -1;
            for (int i = firstGoodsPostion; i < mGoodsListItems.size(); i++) {
                if (mGoodsAdapter.getItemViewType(i) == GoodsListItem.ITEM_TYPE_GOODS) {
                    GoodsListItemGoods itemGoods = (GoodsListItemGoods) mGoodsListItems.get(i);
                    if (itemGoods.goods.equals(goods)) {
                        indexOfSameGoods = i;
                        itemGoods.goods.setSelectedCount(goods.getSelectedCount());
                        break;
                    }
                }
            }

            // When the promotion goods are not in the grid, nothing is copied or redrawn.
            if (indexOfSameGoods >= 0) {
                if (indexOfSameGoods >= firstVisibleItemPosition && indexOfSameGoods <= lastVisibleItemPosition) {
                    mGoodsAdapter.notifyItemChanged(indexOfSameGoods);
                }
            }
        }
    }

    // 促销活动中的商品数量变化时，同步更新列表中的同一商品
    OnCartChangeListener mOnCartChangeListenerDelegate = new OnCartChangeListener() {
        @Override
        public void addAmount2Cart(View anchor, ShopGoods goods, String shopAccount) {
            // The grid copy is updated before the host hears of the change, so both show the same
            // count.
            updateCartGoodsByActivity(goods, shopAccount);
            mOnCartChangeListener.addAmount2Cart(anchor, goods, shopAccount);
        }

        @Override
        public void reduceAmountFromCart(ShopGoods goods, String shopAccount) {
            updateCartGoodsByActivity(goods, shopAccount);
            mOnCartChangeListener.reduceAmountFromCart(goods, shopAccount);
        }
    };


    /**
     * Brings a catalog tab to the centre of the strip. When the tab's view is not laid out, the
     * strip scrolls toward it, then after 96 ms redraws and tries again, until the view exists.
     */
    private void animateTabByCentralizing(final int newPosition) {
        XXLog.d(TAG, "animateTabByCentralizing:: " + newPosition);
        RecyclerView currentScrollView = mRecyclerTabLayout;
        // The first tab just scrolls the strip back to its start, since it cannot be centred.
        if (newPosition == 0) {
            currentScrollView.smoothScrollToPosition(newPosition);
        } else {
            LinearLayoutManager layoutManager = (LinearLayoutManager) currentScrollView.getLayoutManager();

            View viewByPosition = layoutManager.findViewByPosition(newPosition);
            if (viewByPosition == null) {
                currentScrollView.smoothScrollToPosition(newPosition);
                currentScrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mCatalogTabAdapter.notifyDataSetChanged();
                        animateTabByCentralizing(newPosition);
                    }
                }, 96);
            } else {
                int screenWidth = mRecyclerTabLayout.getWidth();
                int itemWidth = viewByPosition.getMeasuredWidth();
                // Example: a 1080 px strip and a 200 px tab give a target left edge of 440; a tab
                // whose left is 700 scrolls the strip by 260 px, and one at 300 scrolls back by
                // 140 px.
                int targetPos = Math.round((screenWidth - itemWidth) / 2f);

                int delta = viewByPosition.getLeft() - targetPos;

                currentScrollView.smoothScrollBy(delta, 0);
            }
        }
    }


    /**
     * Keeps the tab highlight on the catalog of the first visible row while the user scrolls. It
     * is skipped while `isAutoScroll()` is true, so programmatic jumps do not move the highlight
     * halfway.
     */
    private RecyclerView.OnScrollListener mGoodsCatalogTabScrollerController = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            if (!mRecyclerView.isAutoScroll()) {
                GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
                int firstCompletelyVisibleItemPosition = manager.findFirstVisibleItemPosition();
                String catalogIdForPosition = mGoodsAdapter
                        .getCatalogIdForPosition(firstCompletelyVisibleItemPosition);
                // When the first visible row is a header row with no catalog in the tabs,
                // `thisIndex` stays -1 and the highlight does not move.
                if (mLastSelectedCatalogId != null && !mLastSelectedCatalogId.equals(catalogIdForPosition)) {
                    int thisIndex = -1;
                    int len = mCurrentCatalogs.size();
                    for (int i = 0; i < len; i++) {
                        CatalogBase c = mCurrentCatalogs.get(i);
                        if (c.getLmxh().equals(catalogIdForPosition)) {
                            thisIndex = i;
                            break;
                        }
                    }
                    if (thisIndex >= 0) {
                        mCatalogTabAdapter.setLastSelectedPosition(thisIndex);
                        mCatalogTabAdapter.notifyDataSetChanged();
                        animateTabByCentralizing(thisIndex);

                        mLastSelectedCatalogId = catalogIdForPosition;
                    }
                }
            }
        }
    };


    /**
     * A tab tap marks the grid as auto-scrolling, jumps it to the catalog (loading it first if
     * needed) and centres the tab.
     */
    private HorizontalCatalogAdapter.OnTabItemClickListener mOnCatalogTabClickedListener = new HorizontalCatalogAdapter.OnTabItemClickListener() {
        @Override
        public void onTabItemClicked(CatalogBase catalog, int position) {

            mRecyclerView.setIsAutoScroll(true);
            indexListViewByCatalog(catalog);
            animateTabByCentralizing(position);
            // 定位到该分类，如果已经加载了则直接跳转，否则先加载更多，再定位
        }
    };


    /**
     * Sets the loading flag and appends a trailing progress row. `removeLoadMoreProgress` undoes
     * both, and `addData2UI` inserts before this row.
     */
    private void addProgressView() {
        mIsLoadingData = true;
        GoodsListItem progressView = new GoodsListItemProgress();
        mGoodsListItems.add(progressView);
        mGoodsAdapter.notifyDataSetChanged();
    }

    /**
     * Always clears the loading flag, but removes the last row only when it is a progress row, so
     * other trailing rows are left in place.
     */
    private void removeLoadMoreProgress() {
        mIsLoadingData = false;
        GoodsListItem item = mGoodsListItems.get(mGoodsListItems.size() - 1);
        // 1574: 加载更多进度条目
        if (item.getItemType() == GoodsListItem.ITEM_TYPE_PROGRESS) {
            mGoodsListItems.remove(mGoodsListItems.size() - 1);
            mGoodsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the full-screen progress and the refresh indicator, and hides any error view left from
     * an earlier failure.
     */
    private void showLoadingInitProgress() {
        mRefreshLayout.setVisibility(View.VISIBLE);
        mRefreshLayout.setRefreshing(true);
        mContentLoadingProgressBar.setVisibility(View.VISIBLE);
        mContentLoadingProgressBar.show();
        mHomeErrorView.setVisibility(View.GONE);
    }

    /**
     * Puts placeholder title text in place. A successful shop load replaces it via `updateTitle`,
     * so it remains only when there is no shop or loading failed.
     */
    private void hideLoadingInitProgress() {
        mTvShopNameTitle.setText("暂无店铺");
        mRecyclerView.setVisibility(View.VISIBLE);
        mRecyclerTabLayout.setVisibility(View.VISIBLE);
        mContentLoadingProgressBar.hide();
        mContentLoadingProgressBar.setVisibility(View.GONE);
    }


    /**
     * 隐藏没有店铺的信息，删除对应的items
     */
    private void hideNosShopView() {
        mGoodsAdapter.removeNoShopData();
    }

    /**
     * Hides the list and tabs behind a network error view whose reload button restarts the full
     * home load.
     */
    private void showLoadInitErrorView() {
        mHomeErrorView.setVisibility(View.VISIBLE);
        mRefreshLayout.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.INVISIBLE);
        mRecyclerTabLayout.setVisibility(View.INVISIBLE);
        mHomeErrorView.setErrorType(ErrorView.ErrorType.NETWORK);
        mHomeErrorView.setReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingInitProgress();
                mRefreshLayout.setVisibility(View.VISIBLE);
                loadInitData();
            }
        });
    }

    /**
     * The relocate button reuses the title row's click listener, which opens the location picker.
     */
    private void showLocationFailedView() {
        mHomeErrorView.setVisibility(View.VISIBLE);
        mRefreshLayout.setVisibility(View.GONE);
        mHomeErrorView.setErrorType(ErrorView.ErrorType.LOCATION);
        mHomeErrorView.setRelocationListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVTtileAndAddress.performClick();
            }
        });
    }

    private void showContent() {


    }

    /**
     * The retry action on the grid's error row reloads the shop at the current index.
     */
    private View.OnClickListener mOnReloadActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadShopByIndex(mCurrentShopIndex);
        }
    };

    /**
     * Stretches an item down to the top of the activity's bottom tab bar: item top at 900 px and
     * bar top at 1700 px gives a height of 800 px. It expects the activity's decor view to contain
     * `main_tab_bar`.
     */
    private ShopGoodsAdapterV32.AdjustViewHeightListener mAdjustViewHeightListener = new ShopGoodsAdapterV32.AdjustViewHeightListener() {
        @Override
        public void adjustViewHeight(View itemView) {

            // 将条目高度拉伸至底部导航栏顶部
            int[] lastViewPosition = new int[2];
            itemView.getLocationOnScreen(lastViewPosition);
            View bottomBar = getActivity().getWindow().getDecorView().findViewById(R.id.main_tab_bar);
            int[] barPosition = new int[2];
            bottomBar.getLocationOnScreen(barPosition);
            int height = barPosition[1] - lastViewPosition[1];
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            lp.height = height;
            itemView.setLayoutParams(lp);
        }
    };

    /**
     * Selecting a shop tab saves its index for the next home load, loads that shop and resets the
     * paging flags.
     */
    private ShopGoodsAdapterV32.OnTabSwitcherClickedListener mOnTabSwitcherClickedListener = new ShopGoodsAdapterV32.OnTabSwitcherClickedListener() {
        @Override
        public void onTabClick(int tabIndex) {

            // 记录下该下标到preference中，下次进入页面的时候，如果这里查询到了该值，则优先显示，如果没有，则使用默认首个店铺
            PreferenceUtil.saveLastShopTabIndex(tabIndex);

            // The saved index is read back in `parseResponseJson`, where only values above 0 and
            // within range take effect.
            loadShopByIndex(tabIndex);
            restoreInnerState();
        }

        @Override
        public void onTAbUnClicked(int tabIndex) {
            // Leaving a tab cancels that shop's pending goods-list requests, which are tagged with
            // the shop account.
            HomeShopModel homeShopModel = mHomeShopModels.get(tabIndex);
            cancelAllRequestUnderShop(homeShopModel.getShopAccount());
        }
    };


    /**
     * Adds go to the cart first. Subtracts always update the cart, tell the host and mirror the
     * change onto the promotion row.
     */
    private OnListGoodsAmountChangeListenerV32 mOnListGoodsAmountChangeListenerV32 = new OnListGoodsAmountChangeListenerV32() {
        @Override
        public boolean onAddAmountChanged(ShopGoods item, View anchor) {
            HomeShopModel homeShopModel = mHomeShopModels.get(mCurrentShopIndex);
            String shopAccount = homeShopModel.getShopAccount();
            // 首先更新ItemList中item原始商品的信息，然后更新对应活动里面商品的选中信息数据，
            // 最后通知delegate更新UI

            boolean handled = CartUtil.addGoodsAmount2Cart(shopAccount, item) <= 0;

            // A result of zero or less from `addGoodsAmount2Cart` counts as handled: the host is
            // not told, the promotion is not synced, and the adapter is told not to update its
            // view.
            if (!handled) {
                mOnCartChangeListener.addAmount2Cart(anchor, item, shopAccount);
                updateCartGoodsByGoodsItems(item, shopAccount);
            }
            // 如果返回false，则不允许更新界面
            return !handled;
        }

        @Override
        public boolean onSubAmountChanged(ShopGoods item) {
            HomeShopModel homeShopModel = mHomeShopModels.get(mCurrentShopIndex);
            String shopAccount = homeShopModel.getShopAccount();
            CartUtil.reduceGoodsAmountFromCart(shopAccount, item);
            mOnCartChangeListener.reduceAmountFromCart(item, shopAccount);
            // 同步更新促销活动中对应商品的选中数量

            updateCartGoodsByGoodsItems(item, shopAccount);

            // Subtraction never refuses, so the adapter always updates its view.
            return true;
        }

    };
    /**
     * The go-to-top button stays hidden while the first visible row is one of the first ten. Past
     * that it hides when scrolling down and shows when scrolling up, and a zero `dy` leaves it as
     * it is.
     */
    private RecyclerView.OnScrollListener mFloatActionButtonScrollerControl = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (mLayoutManager.findFirstVisibleItemPosition() < 10) {
                if (!mVActionGo2Top.isHidden()) {
                    mVActionGo2Top.hide();
                }
            } else {
                if (dy > 0) {
                    mVActionGo2Top.hide();
                } else if (dy < 0) {
                    mVActionGo2Top.show();
                }
            }

        }
    };

    /**
     * Re-places the floating catalog bar on every scroll of the grid.
     */
    private RecyclerView.OnScrollListener mFloatCatalogAdjustScrollListener = new XXGoodsListRecycleView
            .XXGoodsListOnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            adjustFloatCatalog(recyclerView.getScrollY());
        }
    };

    /**
     * Shows the bar only when the adapter has catalogs and places it at the larger of the anchor
     * row's top and `scrolly`. Example: anchor top 350 and `scrolly` 0 puts the bar at 350; once
     * the anchor leaves the screen, the top is 0 and the bar stays pinned.
     */
    private void adjustFloatCatalog(int scrolly) {
        if (mGoodsAdapter.isContainsCatalog()) {
            mVgFloatCatalog.setVisibility(View.VISIBLE);
            View catalogAnchorView = findCatalogAnchorView();
            int top;
            if (catalogAnchorView == null) {
                top = 0;
            } else {
                top = Math.max(catalogAnchorView.getTop(), scrolly);
            }
            mVgFloatCatalog.layout(0, top, mVgFloatCatalog.getWidth(), mVgFloatCatalog.getHeight() + top);
        } else {
            mVgFloatCatalog.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null when the first visible row is a goods row, because the anchor is then above the
     * screen. Otherwise it searches the visible rows for the view whose id is the catalog anchor.
     */
    private View findCatalogAnchorView() {
        int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
        if (mGoodsAdapter.getItemViewType(firstVisibleItemPosition) != GoodsListItem.ITEM_TYPE_GOODS) {
            int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
            for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
                View view = mLayoutManager.findViewByPosition(i);
                if (view != null && view.getId() == R.id.anchor_catalog_list) {
                    return view;
                }
            }
            return null;
        } else {
            return null;
        }
    }


    /**
     * Opens goods details through a view intent restricted to this app's package, built from the
     * current shop account, the goods id and its activity flag; a statistics event is sent
     * afterwards.
     */
    private ShopGoodsAdapterV32.OnHomeGoodsListItemClickedListener mOnHomeGoodsListItemClickedListener = new ShopGoodsAdapterV32.OnHomeGoodsListItemClickedListener() {
        @Override
        public void onItemClicked(View itemView, ShopGoods item) {
            // 进入到商品详情页面
            String page = String.format("dyd://native-app/goodsdetails/%s/%s/%s", getCurrentShopAccount(), item
                    .getSpid(), item
                    .getIsActivity());
            // `Uri.parse` turns the formatted string into the data of an `ACTION_VIEW` intent.
            Uri uri = Uri.parse(page);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage(getActivity().getPackageName());
            startActivityForResult(intent, REQ_SHOW_GOOD_DETAIL);
            // 发送相关PV统计信息
            StatisticsUtil.onEvent(getActivity(), R.string.dyd_event_shop_show_shop_detail);
        }
    };

    /////////////////////////////////////////////////////////////////////
    //  Guide Views


    private String getPointsData() {

        // Looks up the guide targets in order: title, shop tabs and shop function. Targets that
        // are not in the layout are skipped in `guidePoints`, so the array can hold fewer than
        // three points.
        View stepOneView = getView().findViewById(R.id.home_title);
        View stepTwoView = getView().findViewById(R.id.home_tab_shops);
        View stepThreeView = getView().findViewById(R.id.tag_home_function_shop);

        return guidePoints(stepOneView, stepTwoView, stepThreeView);
    }

    /**
     * Serialises the centre point of each non-null view into a JSON array string, keeping the
     * order of the arguments.
     */
    private String guidePoints(View... views) {

        int size = views.length;
        JSONArray array = new JSONArray();
        for (int i = 0; i < size; i++) {
            if (views[i] != null) {
                array.put(viewPoint(views[i]));
            }
        }
        return array.toString();
    }


    /**
     * Example: a 200 by 100 view at screen position (40, 300) gives x 140 and y 350 minus
     * `getTitleHeight()`; a `JSONException` leaves the object partly filled.
     */
    private JSONObject viewPoint(View view) {
        JSONObject json = new JSONObject();
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        try {
            json.put("x", location[0] + view.getWidth() / 2);
            json.put("y", location[1] + view.getHeight() / 2 - getTitleHeight());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Returns the top of the window's visible display frame, so that `viewPoint` gives y relative
     * to that edge; the content-top difference is only printed.
     */
    private int getTitleHeight()
    {
        Rect rect = new Rect();
        Window window = getActivity().getWindow();
        mRefreshLayout.getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = rect.top;
        int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
        int titleBarHeight = contentViewTop - statusBarHeight;
        System.out.println(statusBarHeight+"..."+contentViewTop+"..."+titleBarHeight);
        return statusBarHeight;
    }

    ///////////////////////////////////////////////////////////////////////

    private void showGuideView() {
        // Waits 500 ms so the targets have their final positions before `getPointsData` measures
        // them. It then passes the points to the guide activity.
        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                IntentManager.getInstance()
                        .goGuideIndexActivity(getActivity(), getPointsData());
            }
        }, 500);
    }

}
