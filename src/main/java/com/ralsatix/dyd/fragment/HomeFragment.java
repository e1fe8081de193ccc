/*
 * Builds and refreshes the home screen's mixed list of shop modules and goods. Once a location is
 * known, it shows a loading dialog and queues a Volley request to /Home/AppHomeV35. The response
 * listener rebuilds mHomeItems in a fixed order: banner, menu, merge, timeline, group, ads,
 * recommended and promotion modules, then a sort, then guess-you-like goods and a try-more footer.
 * mHomeItems is the same list instance HomeAdapter renders, so every change is followed by a
 * notify call. Later reloads come from pull-to-refresh or from onHiddenChanged seeing the
 * application-wide reload flag; otherwise only cart quantities, the title and the announcement
 * banner are refreshed.
 */
package com.ralsatix.dyd.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.GridLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cytetor.personal.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.activity.MainActivity32;
import com.ralsatix.dyd.adapter.HomeAdapter;
import com.ralsatix.dyd.applicationclass.AbsHomeItem;
import com.ralsatix.dyd.applicationclass.GoodsListItemNoShop;
import com.ralsatix.dyd.applicationclass.HomeShopModel;
import com.ralsatix.dyd.applicationclass.ShopGoods;
import com.ralsatix.dyd.applicationclass.home.HomeItemAdvertisement;
import com.ralsatix.dyd.applicationclass.home.HomeItemBanner;
import com.ralsatix.dyd.applicationclass.home.HomeItemFunction;
import com.ralsatix.dyd.applicationclass.home.HomeItemGoodsListItem;
import com.ralsatix.dyd.applicationclass.home.HomeItemGroup;
import com.ralsatix.dyd.applicationclass.home.HomeItemGroupTitleItem;
import com.ralsatix.dyd.applicationclass.home.HomeItemMerge;
import com.ralsatix.dyd.applicationclass.home.HomeItemPromoGoodsListItem;
import com.ralsatix.dyd.applicationclass.home.HomeItemPromotionGoods;
import com.ralsatix.dyd.applicationclass.home.HomeItemShopRecommend;
import com.ralsatix.dyd.applicationclass.home.HomeItemTimeLine;
import com.ralsatix.dyd.applicationclass.home.HomeItemTitleItem;
import com.ralsatix.dyd.applicationclass.home.HomeItemTryMore;
import com.ralsatix.dyd.applicationclass.home.PromotionItemTitleItem;
import com.ralsatix.dyd.manager.IntentManager;
import com.ralsatix.dyd.net.volley.GsonRequest;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.JsonUtil;
import com.ralsatix.dyd.util.ObjectUtil;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.util.ProgressUtil;
import com.ralsatix.dyd.util.PublicUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.util.cache.HomeShopContentCacheManager;
import com.ralsatix.dyd.util.cart.CartUtil;
import com.ralsatix.dyd.views.GuideView;
import com.ralsatix.dyd.views.MotionEventRecyclerView;
import com.ralsatix.dyd.views.decoration.HomeSpacesItemDecorationV35;
import com.ralsatix.dyd.views.ultraPullToRefresh.SwipeRefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Des: 首页 fragment
 */
public class HomeFragment extends BaseGoodsFragment implements HomeAdapter.OnMoreClickListener{
    private final static String TAG = "HomeFragment";
    /**
     * Passed by reference into HomeAdapter in initListView, so the adapter's positions are indexes
     * into this list; clear or add here, then notify the adapter before it lays out again.
     */
    private List<AbsHomeItem> mHomeItems = new ArrayList<>();
    private MotionEventRecyclerView mRecyclerView;
    private HomeAdapter mHomeAdapter;
    private GridLayoutManager mLayoutManager;

    private ContentLoadingProgressBar mContentLoadingProgressBar;

    private SwipeRefreshLayout mRefreshLayout;

    /**
     * Kept so loadShopAnnouncementInfo can switch the decoration's extra space on or off when the
     * announcement bar appears or disappears.
     */
    private HomeSpacesItemDecorationV35 mSpacesItemDecoration;

    private TextView mTvShopName;
    private TextView mTvAddress;

    private Dialog mLoadingDialog;

    /**
     * Read by getInitRequest: while true, the current shop account is left out of the request
     * parameters. onHiddenChanged sets it from the application reload flag and resets it.
     */
    private boolean mIsEnvironmentChanged = false;

    // 点击标题栏进入切换地址页面
    private View.OnClickListener mTitleCLickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            go2ChangeLocationAct();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: the cache manager and format array are set before the views, and the
        // views are built before any load starts. onLocationSuccess and loadHomeData use
        // mRefreshLayout and mHomeAdapter, and loadShopAnnouncementInfo uses the try-lucky views,
        // so all of these must already exist.
        View rootView = inflater.inflate(R.layout.f_home, container, false);

        mCacheManager = HomeShopContentCacheManager.getInstance();

        initFormatArray();

        initViews(rootView);
        initTryLuckyAction();

        // With a known location the home data loads at once. Otherwise the host is asked for a new
        // location and nothing is requested here; the list stays empty until a location callback
        // arrives.
        if (DydApplication.sAppLogicLocation != null) {
            onLocationSuccess();
        } else {
            mOnInteractionListener.requestNewLocation();
        }

        com.cytetor.lib.base.logger.XXLog.d(TAG, "LifeCycle-->onCreateView");

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        com.cytetor.lib.base.logger.XXLog.d(TAG, "LifeCycle-->onViewCreated");
    }

    private void initViews(View root) {
        // The title, refresh layout, list and try-lucky bar are only looked up and wired here. No
        // data is bound until a response or a location callback arrives.
        initTitleView(root);
        initRefreshView(root);
        initListView(root);
        initTryLuckyView(root);
    }

    private void initTitleView(View view) {
        mTvShopName = (TextView) view.findViewById(R.id.tv_home_shop_name);
        mTvAddress = (TextView) view.findViewById(R.id.tv_home_shop_address);

        mTvAddress.setOnClickListener(mTitleCLickListener);
        mTvShopName.setOnClickListener(mTitleCLickListener);
        view.findViewById(R.id.iv_home_shop_name).setOnClickListener(mTitleCLickListener);

        // Search needs the current shop's account. With no shop, the tap is logged and ignored, so
        // no search screen and no statistics event follow.
        view.findViewById(R.id.rlt_home_shop_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeShopModel shopModel = PublicUtil.getCurrentShopModel();
                if (shopModel == null) {
                    com.cytetor.lib.base.logger.XXLog.d(TAG, "shop model is null");
                    return;
                }
                IntentManager.getInstance().goGoodsSearchActivity(getActivity(), shopModel.getShopAccount());
                StatisticsUtil.onEvent(getActivity(), R.string.dyd_event_home_click_search);
            }
        });
    }

    public void go2ChangeLocationAct() {
        IntentManager.getInstance().goChangeLocationActivity(getActivity());
    }

    /**
     * Fills the title bar from current state only. The shop name falls back to the placeholder
     * text when there is no current shop, and the address is blanked when the application has no
     * location.
     */
    private void initTitleData() {
        HomeShopModel shopModel = getCurrentShop();
        if (shopModel != null) {
            mTvShopName.setText(shopModel.getShopName());
        } else {
            mTvShopName.setText("暂无店铺");
        }
        if (DydApplication.sAppLogicLocation != null) {
            mTvAddress.setText(DydApplication.sAppLogicLocation.getAddress());
        } else {
            mTvAddress.setText("");
        }
    }

    private void initTryLuckyView(View root) {
        // Assigns views declared in the base class. The bar starts hidden and is only shown by
        // loadShopAnnouncementInfo when there is a message.
        mVgOrderTryLuckyRoot = (ViewGroup) root.findViewById(R.id.ll_home_order_try_luck_label);
        mTvOrderTryLuckyLabel = (TextView) mVgOrderTryLuckyRoot.findViewById(R.id.tv_home_try_lucky_tip);
        mBtnOrderTryLucky = (Button) mVgOrderTryLuckyRoot.findViewById(R.id.btn_home_try_lucky_order_show_list);
        mVgOrderTryLuckyRoot.setVisibility(View.GONE);
    }

    /**
     * Pull-to-refresh is disabled while the no-shop state is shown; loadHomeData turns it back on.
     * Existing items are not cleared here. Placeholder items are appended until the adapter, which
     * reads this same list, reports that it holds no-shop data.
     */
    private void showNoShopView() {
        mRefreshLayout.setEnabled(false);
        initTitleData();
        while (!mHomeAdapter.hasNoShopData()) {
            GoodsListItemNoShop itemNoShop = new GoodsListItemNoShop();
            mHomeItems.add(itemNoShop);
        }
        mHomeAdapter.notifyDataSetChanged();
    }

    @Override
    public void showLocationFailed() {
        showNoShopView();
    }

    @Override
    public void onLocationSuccess() {
        showLoadingDialog();
        loadHomeData();
    }

    @Override
    public void loadShopAnnouncementInfo() {
        // With no current shop, nothing changes and the bar keeps whatever visibility it had.
        if(!ObjectUtil.isNull(PublicUtil.getCurrentShopModel())) {
            String currShopAccount = PublicUtil.getCurrentShopModel().getShopAccount();
            HashMap info = CartUtil.getHomeShopAnnouncementInfo(currShopAccount, mFormatArray);
            // An empty map hides both the label and its container. A non-empty map renders its
            // "msg" entry as HTML. In both cases the decoration's extra space is toggled to match,
            // and the adapter is notified so item offsets are recomputed.
            if (info.isEmpty()) {
                mTvOrderTryLuckyLabel.setVisibility(View.GONE);
                mVgOrderTryLuckyRoot.setVisibility(View.GONE);
                if (mSpacesItemDecoration != null) {
                    mSpacesItemDecoration.setIsHasExtraSpace(false);
                    mHomeAdapter.notifyDataSetChanged();
                }
            } else {
                mTvOrderTryLuckyLabel.setText(Html.fromHtml(info.get("msg").toString()));
                mTvOrderTryLuckyLabel.setVisibility(View.VISIBLE);
                mVgOrderTryLuckyRoot.setVisibility(View.VISIBLE);
                if (mSpacesItemDecoration != null) {
                    mSpacesItemDecoration.setIsHasExtraSpace(true);
                    mHomeAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void showTryLuckyPopWindow() {
        // The pop-up window opens only for a current shop with a non-empty account. The statistics
        // event is recorded only in that case.
        if (!ObjectUtil.isNull(getCurrentShop()) && !TextUtils.isEmpty(getCurrentShop().getShopAccount())) {
            mOnShowTryLuckyListener.showTryLuckyWindow(getCurrentShop().getShopAccount());
            StatisticsUtil.onEvent(getActivity(), R.string.dyd_event_home_try_lucky);
        }
    }

    private void initInitProgress(View rootView) {
        // Hides the content progress bar right after finding it.
        mContentLoadingProgressBar = (ContentLoadingProgressBar) rootView.findViewById(R.id.home_content_progress);
        mContentLoadingProgressBar.hide();
    }

    private void initListView(View root) {
        mRecyclerView = (MotionEventRecyclerView) root.findViewById(R.id.home_content_list);
        // The grid has two columns. The lookup below gives goods-list rows one column and every
        // other type both. For example, the types banner, title, goods, goods, goods lay out as:
        // banner, then title, then two goods side by side, then one goods alone.
        mLayoutManager = new GridLayoutManager(getActivity(), 2);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 商品列表项占一列, 其余占满两列
                return mHomeAdapter.getItemViewType(position) == AbsHomeItem.ITEM_GOODS_LIST_ITEM ? 1 : 2;
            }
        });
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The decoration is stored in a field while it is added, so the announcement logic can
        // change its spacing later.
        mRecyclerView.addItemDecoration(mSpacesItemDecoration = new HomeSpacesItemDecorationV35(getActivity(), 2));
        // The adapter receives mHomeItems itself, which ties its contents to every later change
        // made to that list.
        mHomeAdapter = new HomeAdapter(getActivity(), mHomeItems);
        mRecyclerView.setAdapter(mHomeAdapter);

        mHomeAdapter.setOnListGoodsAmountChangeListener(mOnListGoodsAmountChangeListenerV32);
        mHomeAdapter.setOnMoreClickListener(this);
    }

    private void initRefreshView(View root) {
        mRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.srf_home_main);
        mRefreshLayout.setOnSwipeRefreshListener(new SwipeRefreshLayout.OnSwipeRefreshListener() {
            // A manual pull marks the application-wide reload flag before requesting, then runs
            // the same load path as the first load.
            @Override
            public void onRefresh() {
                DydApplication.setShouldHomePageReload();
                loadHomeData();
            }
        });
    }

    /**
     * Re-enables pull-to-refresh, in case showNoShopView disabled it, and queues the request. The
     * results arrive later in mInitListener or in the request's error listener.
     */
    private void loadHomeData() {
        mRefreshLayout.setEnabled(true);
        DydApplication.getRequestQueue().add(getInitRequest());
    }

    private GsonRequest getInitRequest() {
        HashMap<String, Object> param = new HashMap<>();
        // Longitude, latitude and the city code (dqbm) are sent only when the application has a
        // location. Without one, the request still goes out with just the page size and the
        // optional shop account.
        if (DydApplication.sAppLogicLocation != null) {
            param.put("longitude", DydApplication.sAppLogicLocation.getLongitude());
            param.put("latitude", DydApplication.sAppLogicLocation.getLatitude());
            //城市编号
            param.put("dqbm",DydApplication.sAppLogicLocation.getCityCode());
        }
        // Asks for twice the configured goods page size; for example, a page size of 10 sends
        // pageSize 20.
        param.put("pageSize", DydApplication.getGoodsListPageSize() * 2);
        HomeShopModel currentShopModel = PublicUtil.getCurrentShopModel();

        // The shop account (shzh) is sent only when a shop is selected and the environment-changed
        // flag is false.
        if(currentShopModel != null && !mIsEnvironmentChanged) {
            XXLog.d(TAG, "shop account: " + currentShopModel.getShopAccount());
            param.put("shzh", currentShopModel.getShopAccount());
        }

        // The refresh indicator is turned on before the request is queued. Both the success and
        // the error listener turn it off again.
        mRefreshLayout.setRefreshing(true);
        GsonRequest request = new GsonRequest("/Home/AppHomeV35", AuthUtil.convertAuth(param), mInitListener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                com.cytetor.lib.base.logger.XXLog.d(TAG, "/Home/AppHomeV3", error);
                // On error the loading dialog and refresh indicator are ended, and the list keeps
                // its previous items.
                hideLoadingDialog();
                mRefreshLayout.setRefreshComplete();
            }
        });

        return request;
    }

    /**
     * Handles a successful HTTP response. The loading dialog and refresh indicator are always
     * stopped first. A response whose code is not a success leaves the list and title untouched.
     */
    private Response.Listener<JsonObject> mInitListener = new Response.Listener<JsonObject>() {
        @Override
        public void onResponse(JsonObject response) {
            hideLoadingDialog();
            mRefreshLayout.setRefreshComplete();
            if (mRefreshLayout.isRefreshing()) {
                mRefreshLayout.setRefreshing(false);
            }

            if (JsonUtil.isReqeustSuccess(JsonUtil.getCode(response))) {
                JsonObject dataJsonObject = response.getAsJsonObject("data");
                // The old items are dropped and the adapter is notified at once, so it never binds
                // stale positions while the new list is being built.
                mHomeItems.clear();
                mHomeAdapter.notifyDataSetChanged();

                JsonElement shopArray = null;
                if (dataJsonObject != null) {
                    shopArray = dataJsonObject.get("listTenantShop");
                }

                // The shop list is cached even when it is missing (null), before the title is
                // redrawn from the current shop.
                mCacheManager.saveHomeShopListData(shopArray);
                initTitleData();

                if(dataJsonObject != null) {
                    // The banner is the first item added after the clear, so when it is valid it
                    // sits at index 0; the single item change below covers only that position.
                    JsonElement appHomeActivityElement = dataJsonObject.get("appHomeActivity");
                    Type type = new TypeToken<HomeItemBanner>() {
                    }.getType();
                    HomeItemBanner banner = (HomeItemBanner) JsonUtil.parseJson2Model(appHomeActivityElement, type);
                    if(banner != null && banner.validate()) {
                        mHomeItems.add(banner);
                        mHomeAdapter.notifyItemChanged(0);
                    }
                }

                // The shop list is accepted when it is present and not JSON null, and when it is
                // either not an array or a non-empty array. A missing, null or empty shop list
                // leads to the no-shop view. dataJsonObject is non-null inside this branch,
                // because shopArray is only assigned from it.
                if (shopArray != null && !shopArray.isJsonNull()) {
                    if (!shopArray.isJsonArray() || ((JsonArray) shopArray).size() > 0) {

                        // Each single-object module below follows the same pattern: parse through
                        // JsonUtil, then add the result only if it is non-null and its validate()
                        // returns true.
                        Type functionType = new TypeToken<HomeItemFunction>(){}.getType();
                        JsonElement functionEle = dataJsonObject.get("homeMenuList");
                        HomeItemFunction function = (HomeItemFunction) JsonUtil.parseJson2Model(functionEle, functionType);
                        if(function != null && function.validate()) {
                            mHomeItems.add(function);
                        }

                        Type type = new TypeToken<HomeItemMerge>() {
                        }.getType();
                        JsonElement homeMerge = dataJsonObject.get("mergeModules");
                        HomeItemMerge homeItemMerge = (HomeItemMerge) JsonUtil.parseJson2Model(homeMerge, type);
                        if(homeItemMerge != null && homeItemMerge.validate()) {
                            mHomeItems.add(homeItemMerge);
                        }

                        Type timeAxisType = new TypeToken<HomeItemTimeLine>(){}.getType();
                        JsonElement timeAxisElement = dataJsonObject.get("timeAxis");
                        HomeItemTimeLine timeLine = (HomeItemTimeLine) JsonUtil.parseJson2Model(timeAxisElement, timeAxisType);
                        if(timeLine != null && timeLine.validate()) {
                            mHomeItems.add(timeLine);
                        }

                        Type groupPurchaseGoodsType = new TypeToken<HomeItemGroup>(){}.getType();
                        JsonElement groupPurchaseGoodsElement = dataJsonObject.get("groupPurchaseGoods");
                        HomeItemGroup groupPurchase = (HomeItemGroup) JsonUtil.parseJson2Model(groupPurchaseGoodsElement, groupPurchaseGoodsType);
                        if(groupPurchase != null && groupPurchase.validate()) {
                            mHomeItems.add(groupPurchase);
                        }

                        JsonElement customModulesElement = dataJsonObject.get("customModules");
                        Type customModulesType = new TypeToken<ArrayList<HomeItemAdvertisement>>() {
                        }.getType();
                        List<HomeItemAdvertisement> list = (List<HomeItemAdvertisement>) JsonUtil.parseJson2Model(customModulesElement, customModulesType);
                        // Each advertisement module is checked on its own; invalid entries are
                        // skipped and valid ones keep the response's order.
                        if (list != null) {
                            for (HomeItemAdvertisement advertisement : list) {
                                if(advertisement.validate()) {
                                    mHomeItems.add(advertisement);
                                }
                            }
                        }

                        Type recommendedGoodsType = new TypeToken<HomeItemShopRecommend>(){}.getType();
                        JsonElement recommendedGoodsElement = dataJsonObject.get("recommendedGoods");
                        HomeItemShopRecommend recommend = (HomeItemShopRecommend) JsonUtil.parseJson2Model(recommendedGoodsElement, recommendedGoodsType);
                        if(recommend != null && recommend.validate()) {
                            // The fixed "店长推荐" title takes the recommendation's sort order and is
                            // added just before it. Collections.sort is stable, so items that
                            // compare equal keep this insertion order.
                            AbsHomeItem titleItem = new HomeItemTitleItem("店长推荐", AbsHomeItem.ITEM_COMMON_TITLE, false);
                            titleItem.setSortOrder(recommend.getSortOrder());
                            mHomeItems.add(titleItem);
                            mHomeItems.add(recommend);
                        }

                        // 限时抢购
                        Type limitTimeType = new TypeToken<ArrayList<HomeItemPromotionGoods>>() {
                        }.getType();
                        JsonElement limitTimeElement = dataJsonObject.get("preferentialGoods");
                        // 1. 数据
                        List<HomeItemPromotionGoods> limitTimeList = new Gson().fromJson(limitTimeElement, limitTimeType);
                        if (limitTimeList != null && limitTimeList.size() > 0) {
                            for (HomeItemPromotionGoods item : limitTimeList) {
                                // A module with null or empty goods adds nothing, not even its
                                // title. For example, modules with 3 and 0 goods add one title and
                                // three goods rows. The title and every row copy the module's sort
                                // order.
                                if (item != null && item.getGoodsList() != null && item.getGoodsList().size() > 0) {
                                    AbsHomeItem limitTimeModuleTitle = new PromotionItemTitleItem(item.getTitle(), item.getId(), AbsHomeItem.ITEM_PROMOTION_TITLE, item.isShowMore());
                                    limitTimeModuleTitle.setSortOrder(item.getSortOrder());
                                    mHomeItems.add(limitTimeModuleTitle);
                                    for (ShopGoods g : item.getGoodsList()) {
                                        AbsHomeItem limitTimeModuleItem = new HomeItemPromoGoodsListItem(AbsHomeItem.ITEM_LIMIT_TIME_GOODS_LIST_ITEM, g);
                                        limitTimeModuleItem.setSortOrder(item.getSortOrder());
                                        mHomeItems.add(limitTimeModuleItem);
                                    }
                                }
                            }
                        }

                        // 团购
                        Type groupModuleType = new TypeToken<HomeItemPromotionGoods>() {
                        }.getType();
                        JsonElement groupModuleElement = dataJsonObject.get("groupbuyGoods");
                        // 1. 数据
                        HomeItemPromotionGoods groupModule = new Gson().fromJson(groupModuleElement, groupModuleType);
                        // Group buy is a single module, not a list. Its title also carries the
                        // show-more URL, and each goods row uses the group-purchase item type.
                        if (groupModule != null && groupModule.getGoodsList() != null && groupModule.getGoodsList().size() > 0) {
                            AbsHomeItem groupModuleTitle = new HomeItemGroupTitleItem(groupModule.getTitle(), groupModule.isShowMore(), groupModule.getShowMoreUrl());
                            groupModuleTitle.setSortOrder(groupModule.getSortOrder());
                            mHomeItems.add(groupModuleTitle);
                            for (ShopGoods g : groupModule.getGoodsList()) {
                                AbsHomeItem groupModuleItem = new HomeItemPromoGoodsListItem(AbsHomeItem.ITEM_GROUP_PURCHASE_GOODS_LIST_ITEM, g);
                                groupModuleItem.setSortOrder(groupModule.getSortOrder());
                                mHomeItems.add(groupModuleItem);
                            }
                        }

                        // 普通商品
                        Type ordinaryModuleType = new TypeToken<ArrayList<HomeItemPromotionGoods>>() {
                        }.getType();
                        JsonElement ordinaryModuleElement = dataJsonObject.get("ordinaryGoods");
                        // 1. 数据
                        List<HomeItemPromotionGoods> ordinaryList = new Gson().fromJson(ordinaryModuleElement, ordinaryModuleType);
                        if (ordinaryList != null && ordinaryList.size() > 0) {
                            for (HomeItemPromotionGoods item : ordinaryList) {
                                if (item != null && item.getGoodsList() != null && item.getGoodsList().size() > 0) {
                                    // Ordinary modules use the normal title type and plain
                                    // goods-list items, unlike the promotion item type used for
                                    // limited-time rows.
                                    AbsHomeItem ordinaryModuleTitle = new PromotionItemTitleItem(item.getTitle(), item.getId(), AbsHomeItem.ITEM_NOMAL_TITLE, item.isShowMore());
                                    ordinaryModuleTitle.setSortOrder(item.getSortOrder());
                                    mHomeItems.add(ordinaryModuleTitle);
                                    for (ShopGoods g : item.getGoodsList()) {
                                        AbsHomeItem ordinaryModuleItem = new HomeItemGoodsListItem(g);
                                        ordinaryModuleItem.setSortOrder(item.getSortOrder());
                                        mHomeItems.add(ordinaryModuleItem);
                                    }
                                }
                            }
                        }
                        // The sort covers everything added so far, banner included. Guess-you-like
                        // goods and the try-more footer are appended afterwards, so they always
                        // stay at the end whatever their sort order.
                        Collections.sort(mHomeItems);
                        JsonElement shopItemElement = dataJsonObject.get("guessYouLikeGoods");
                        Type itemType = new TypeToken<ArrayList<ShopGoods>>(){}.getType();
                        List<ShopGoods> goodsList = (List<ShopGoods>) new Gson().fromJson(shopItemElement, itemType);
                        //猜您喜欢
                        if(goodsList != null && goodsList.size() > 0) {
                            mHomeItems.add(new HomeItemTitleItem("猜您喜欢", AbsHomeItem.ITEM_COMMON_TITLE, true));
                            for(ShopGoods g : goodsList) {
                                mHomeItems.add(new HomeItemGoodsListItem(g));
                            }
                        }

                        // Logs each item's type in final order, for debugging the layout.
                        for (AbsHomeItem item : mHomeItems) {
                            XXLog.d("HomeItem", "" + item.getItemType());
                        }
                        HomeShopModel shopModel = PublicUtil.getCurrentShopModel();
                        if(shopModel != null) {
                            // The adapter is given the current shop account only when a shop
                            // exists; otherwise its previous value is left unchanged.
                            mHomeAdapter.setShopId(shopModel.getShopAccount());
                        }

                        // The try-more footer is always the last item on a successful shop
                        // response.
                        HomeItemTryMore tryMore = new HomeItemTryMore();
                        mHomeItems.add(tryMore);

                        mHomeAdapter.notifyDataSetChanged();
                        // When guess-you-like goods exist but there is no current shop, the method
                        // returns here. In that case updateUIData and loadShopAnnouncementInfo are
                        // skipped for this response.
                        if (!ObjectUtil.isEmpty(goodsList)) {
                            HomeShopModel currentShop = getCurrentShop();
                            if (com.cytetor.lib.base.utils.ObjectUtil.isNull(currentShop))
                                return;
                            loadShopAbsActivity(currentShop.getShopAccount());
                        }

                        // Runs after the adapter has the new list, so cart quantities are applied
                        // to the goods rows just built, and the announcement bar is re-evaluated
                        // for the shop.
                        updateUIData();
                        loadShopAnnouncementInfo();
                    } else {
                        showNoShopView();
                    }
                } else {
                    showNoShopView();
                }

            }
        }
    };

    @Override
    HomeShopModel getCurrentShop() {
        return PublicUtil.getCurrentShopModel();
    }

    @Override
    public void onResume() {
        super.onResume();
        com.cytetor.lib.base.logger.XXLog.d(TAG, "LifeCycle-->onResume");
        // Per the note on onHiddenChanged, the first display does not trigger that callback, so
        // resume calls it with the current visibility. A visible fragment then either reloads or
        // refreshes its UI.
        onHiddenChanged(!isVisible());
        loadShopAnnouncementInfo();
        // Starts page tracking under the class's simple name; onPause ends it with the same name
        // so the two calls pair up.
        StatisticsUtil.onPageStartForFragment(HomeFragment.class.getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticsUtil.onPageEndForFragment(HomeFragment.class.getSimpleName());
    }

    /**
     * 页面第一显示时方法并不调用,由{@link #onResume()}调用
     *
     * @param hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Nothing happens when the fragment becomes hidden. When it is shown, a set reload flag
        // triggers a full reload. Otherwise only the title, cart quantities and the announcement
        // are refreshed from local state.
        if (!hidden) {
            mIsEnvironmentChanged = DydApplication.isHomePageDataShouldReload();
                if (mIsEnvironmentChanged) {
                    mIsEnvironmentChanged = false;
                    loadHomeData();
                } else {
                    updateUIData();
                    loadShopAnnouncementInfo();
                }
            }
    }

    /**
     * Syncs goods rows with the cart. It walks from the adapter's goods index to the end, and
     * every position whose view type is the goods-list type has its ShopGoods passed to
     * CartUtil.filterByCart for the current shop. The position is used directly on mHomeItems,
     * which works because the adapter renders that same list. A negative index or no current shop
     * means no change and no notify.
     */
    private void updateUIData() {
        initTitleData();
        int goodsIndex = mHomeAdapter.getGoodsIndex();
        if (goodsIndex >= 0 && getCurrentShop() != null) {
            for (int i = goodsIndex; i < mHomeAdapter.getItemCount(); i++) {
                if (mHomeAdapter.getItemViewType(i) == AbsHomeItem.ITEM_GOODS_LIST_ITEM) {
                    ShopGoods goods = ((HomeItemGoodsListItem) mHomeItems.get(i)).getShopGoods();
                    CartUtil.filterByCart(goods, getCurrentShop().getShopAccount());
                }
            }
            mHomeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        com.cytetor.lib.base.logger.XXLog.d(TAG, "onSaveInstanceState");
    }

    @Override
    public boolean keepAlive() {
        return true;
    }

    /****************************************************************
     * 菊花样式加载框
     *
     ***************************************************************/
    private void showLoadingDialog() {
        // The dialog is created once and reused afterwards. It is only shown when not already
        // showing, so repeated loads never stack dialogs.
        if (mLoadingDialog == null) {
            mLoadingDialog = ProgressUtil.showProgressDialog(getActivity());
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    private void hideLoadingDialog() {
        // Does nothing if the dialog was never created or is already dismissed, so both listeners
        // can call it freely.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }


    /***************************************************************
     * 引导页逻辑处理
     ***************************************************************/

    private void showGuideView() {
        // Collects the guide types for which PreferenceUtil.isShowGuideView returns false. The
        // timeline and group guides are chosen by scanning mHomeItems, so a guide is added once
        // per matching item. The bottom guide is added independently of the list.
        List<GuideView.EGuideViewType> viewTypes = new ArrayList<>();

        if (mHomeItems == null) {
            mHomeItems = new ArrayList<>();
        }

        for (AbsHomeItem item : mHomeItems) {
            if (item.getItemType() == AbsHomeItem.ITEM_TIME_LINE && !PreferenceUtil.isShowGuideView(GuideView.EGuideViewType.HOME_TIME_LINE)) {
                viewTypes.add(GuideView.EGuideViewType.HOME_TIME_LINE);
            }

            if (item.getItemType() == AbsHomeItem.ITEM_GROUP && !PreferenceUtil.isShowGuideView(GuideView.EGuideViewType.HOME_GROUP)) {
                viewTypes.add(GuideView.EGuideViewType.HOME_GROUP);
            }
        }

        if (!PreferenceUtil.isShowGuideView(GuideView.EGuideViewType.HOME_BOTTOM)) {
            viewTypes.add(GuideView.EGuideViewType.HOME_BOTTOM);
        }

        // Highlight points are computed from the activity's goods tab view and passed as JSON to
        // the guide screen.
        View view = getActivity().findViewById(R.id.tab_select_goods);
        String pointJson = PublicUtil.guidePoints(getActivity(), view);

        // The guide screen opens only when at least one guide type was collected, with the list
        // copied into an array in the same order.
        if( !viewTypes.isEmpty()) {
            GuideView.EGuideViewType[] viewTypeArr = new GuideView.EGuideViewType[viewTypes.size()];
            for (int i = 0; i < viewTypes.size(); i++) {
                viewTypeArr[i] = viewTypes.get(i);
            }
            IntentManager.getInstance().goGuideIndexActivity(getActivity(), pointJson, viewTypeArr);
        }

    }

    @Override
    protected void updateByFullGiftChanged() {
        super.updateByFullGiftChanged();
        HomeShopModel currentShop = getCurrentShop();
        if (com.cytetor.lib.base.utils.ObjectUtil.isNull(currentShop)) {
            return;
        }
        List<ShopGoods> goodses = new ArrayList<>();
        for (AbsHomeItem item : mHomeItems) {
            if (item.getItemType() == AbsHomeItem.ITEM_GOODS_LIST_ITEM) {
                ShopGoods shg = ((HomeItemGoodsListItem) item).getShopGoods();
                goodses.add(shg);
            }
        }
        CartUtil.filterByCart(goodses, currentShop.getShopAccount());
        mHomeAdapter.notifyDataSetChanged();
    }

    /**
     * 商品数量变动后统计
     * @param goods
     */
    @Override
    protected void onAfterGoodsAdded(ShopGoods goods) {
        // Increments and decrements both report the same statistics event, each after the base
        // class has run.
        super.onAfterGoodsAdded(goods);
        StatisticsUtil.onEvent(getActivity(), R.string.dyd_event_home_guess_change_amount);
    }

    @Override
    protected void onAfterGoodsSub(ShopGoods goods) {
        super.onAfterGoodsSub(goods);
        StatisticsUtil.onEvent(getActivity(), R.string.dyd_event_home_guess_change_amount);
    }

    // 更多按钮点击回调
    @Override
    public void onMoreClick(MainActivity32.PromotionModuleInfo moduleInfo) {
        if (onPromotionFragmentSelectedListener != null) {
            onPromotionFragmentSelectedListener.onPromotionFragmentSelected(moduleInfo);
        }
    }

    /**
     * Callback for the host to receive the promotion module whose more button was tapped on the
     * home list.
     */
    public interface OnPromotionFragmentSelectedListener{
        void onPromotionFragmentSelected(MainActivity32.PromotionModuleInfo moduleInfo);
    }
}
