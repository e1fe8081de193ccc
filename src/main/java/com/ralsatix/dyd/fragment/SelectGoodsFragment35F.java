/*
 * Shows one shop's goods in a swipe-to-refresh RecyclerView with a horizontal catalog tab strip,
 * in either a default catalog-grouped listing or a server-sorted listing by sales or price.
 * Default mode renders an init payload from cache or the server, then pages forward catalog by
 * catalog through GoodsLocalCache, requesting uncached catalogs with load-more calls whose
 * parameters travel in listener tags. Sort mode requests numbered pages cached under a composite
 * key. Scroll listeners and request callbacks share mGoodsListItems, mIsLoadingData, mHasMoreData,
 * mCurrentShopIndex and the factor views' integer tags. Views are bound before actions are wired,
 * and a shop index must be set before the current account is read.
 */
package com.ralsatix.dyd.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cytetor.lib.base.activity.ActivityManager;
import com.cytetor.lib.base.logger.XXLog;
import com.cytetor.lib.base.utils.ObjectUtil;
import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.activity.GoodsSearchActivity;
import com.ralsatix.dyd.activity.MainActivity32;
import com.ralsatix.dyd.adapter.HorizontalCatalogAdapter;
import com.ralsatix.dyd.adapter.PopFloatCatalogAdapter;
import com.ralsatix.dyd.adapter.ShopGoodsAdapterV32;
import com.ralsatix.dyd.adapter.ShopListAdapter;
import com.ralsatix.dyd.applicationclass.CatalogBase;
import com.ralsatix.dyd.applicationclass.GoodsListItem;
import com.ralsatix.dyd.applicationclass.GoodsListItemErrorView;
import com.ralsatix.dyd.applicationclass.GoodsListItemGoods;
import com.ralsatix.dyd.applicationclass.GoodsListItemInitProgress;
import com.ralsatix.dyd.applicationclass.GoodsListItemProgress;
import com.ralsatix.dyd.applicationclass.HomeShopListInitModel;
import com.ralsatix.dyd.applicationclass.HomeShopModel;
import com.ralsatix.dyd.applicationclass.ShopGoods;
import com.ralsatix.dyd.applicationclass.ShopModeV3;
import com.ralsatix.dyd.error.ServiceErrCodeHandler;
import com.ralsatix.dyd.func.OnShowFavorableListener;
import com.ralsatix.dyd.listener.HidingScrollListener;
import com.ralsatix.dyd.manager.IntentManager;
import com.ralsatix.dyd.net.response.GetGoodsByCatalogsResponseModel;
import com.ralsatix.dyd.net.response.ShopActiviyResponse;
import com.ralsatix.dyd.net.volley.GsonRequest;
import com.ralsatix.dyd.net.volley.XXResponseListenerWithParams;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.JsonUtil;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.util.PublicUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.cache.GoodsLocalCache;
import com.ralsatix.dyd.util.cart.CartUtil;
import com.ralsatix.dyd.views.CustGridView;
import com.ralsatix.dyd.views.ErrorView;
import com.ralsatix.dyd.views.GuideView;
import com.ralsatix.dyd.views.MotionEventRecyclerView;
import com.ralsatix.dyd.views.StockTickView;
import com.ralsatix.dyd.views.decoration.HomeSpacesItemDecoration;
import com.ralsatix.dyd.views.home.SimpleActionButton;
import com.ralsatix.dyd.views.ultraPullToRefresh.SwipeRefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

/**
 * Fields and hooks used below but not declared here, such as mCacheManager,
 * mOnInteractionListener, mFormatArray, the try-lucky views and loadShopAbsActivity, are inherited
 * from BaseGoodsFragment.
 */
public class SelectGoodsFragment35F extends BaseGoodsFragment {

    private static final String TAG = SelectGoodsFragment35F.class.getSimpleName();

    /**
     * Request code passed with the goods-detail deep link started from
     * mOnHomeGoodsListItemClickedListener.
     */
    protected static final int REQ_SHOW_GOOD_DETAIL = 1816;

    private SwipeRefreshLayout mRefreshLayout;
    private MotionEventRecyclerView mRecyclerView;

    private LinearLayoutManager mLayoutManager;
    private HidingScrollListener mHidingScrollListener;
    /**
     * Load-more runs only while this is true. It becomes false when no further catalog page exists
     * or a sorted page comes back short, and becomes true again through restoreInnerState and
     * page-one sorted loads.
     */
    private boolean mHasMoreData = true;
    private ErrorView mHomeErrorView;
    private ContentLoadingProgressBar mContentLoadingProgressBar;

    private RecyclerView mRecyclerTabLayout;
    private HorizontalCatalogAdapter mCatalogTabAdapter;

    /**
     * The same list instance is handed to ShopGoodsAdapterV32's constructor. Rows are appended
     * here and the adapter is then notified; a load-more progress row, when present, is the last
     * element.
     */
    private List<GoodsListItem> mGoodsListItems = new ArrayList<>();
    private ShopGoodsAdapterV32 mSelectGoodsAdapter;
    /**
     * 1 selects a single-column LinearLayoutManager; any other value is the grid span count, which
     * is also the width of every non-goods row.
     */
    private int mGridColumns = 2;
    /**
     * Shared with the tab adapter and the popup grid adapter, so it is cleared and refilled in
     * place rather than replaced.
     */
    private List<CatalogBase> mCurrentCatalogs = new ArrayList<>();

    /**
     * mHomeShopModels holds every nearby shop; mHomeShopModelList is rebuilt for the shop popup
     * and holds every shop except the current one.
     */
    private List<HomeShopModel> mHomeShopModels;
    private List<HomeShopModel> mHomeShopModelList;

    /**
     * Stays -1 until loadShopByIndex picks a shop; getCurrentShop and getCurrentShopAccount index
     * mHomeShopModels with it.
     */
    private int mCurrentShopIndex = -1;
    private PopupWindow mCategoryPop;
    private ShopActiviyResponse mShopActiviy;
    private TextView mTvShopName;
    private TextView mTvCommentCount;

    private boolean mIsDataUpdated = false;
    /**
     * True while a request is in flight or a progress row sits at the list tail, which keeps the
     * scroll listener from firing a second load-more.
     */
    private volatile boolean mIsLoadingData = false;

    private LinearLayout mLlSlideBar;
    /**
     * Equal to the header height used as the RecyclerView's top padding; onMoved compares the
     * first child's top with it to tell whether the list is fully scrolled to the top.
     */
    private int mRecyclerPaddingTop;
    private HomeSpacesItemDecoration mSpacesItemDecoration;
    private View mIvShopName;
    private SimpleActionButton mVActionGo2Top;

    private FrameLayout mFlytFloatCatalogSwitch;

    /**
     * Controls the go-to-top button: it stays hidden while one of the first ten positions is the
     * first visible item, and past that it hides on downward scrolls (dy > 0) and shows on upward
     * ones.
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
     * Keeps the catalog tab strip in step with manual scrolling of the goods list by highlighting
     * and centering the tab of the catalog at the top of the list.
     */
    private RecyclerView.OnScrollListener mGoodsCatalogTabScrollerController = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Programmatic jumps from a tab or popup click set the auto-scroll flag, so they do
            // not re-select tabs mid-animation; sorted lists are not grouped by catalog, so sort
            // mode is skipped too.
            if (mRecyclerView.isAutoScroll()) {
                return;
            }
            if (!isDefaultOperator()) {
                return;
            }
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstCompletelyVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            // The adapter maps a list position to the catalog id of the goods shown there; the tab
            // only changes when that id differs from mLastSelectedCatalogId.
            String catalogIdForPosition = mSelectGoodsAdapter.getCatalogIdForPosition(firstCompletelyVisibleItemPosition);
            if (mLastSelectedCatalogId != null &&!mLastSelectedCatalogId.equals(catalogIdForPosition)) {
                int thisIndex = -1;
                int len = mCurrentCatalogs.size();
                // Linear search for the tab index of the catalog; if the id is not among the
                // current tabs, thisIndex stays -1 and nothing changes.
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
    };

    /**
     * Triggers paging when the user nears the end of the list, using the default catalog pager or
     * the sorted-page pager depending on the active factor.
     */
    private RecyclerView.OnScrollListener mGoodsListLoadMoreController = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int itemCount = layoutManager.getItemCount();
            if (itemCount > 0) {
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // 接近列表底部时加载更多
                if (lastVisibleItemPosition + 3 > itemCount && !mIsLoadingData && mHasMoreData) {
                    XXLog.d(TAG, "Hit loadMoreData");
                    if (isDefaultOperator()) {
                        loadDefaultMoreData(lastVisibleItemPosition);
                    } else {
                        loadOperatorFactorMoreData();
                    }
                }
            }
        }
    };

    /**
     * Catalog id whose tab is currently highlighted; set when the list is indexed or the tabs
     * follow a scroll, and reset to the first catalog on each default load.
     */
    private String mLastSelectedCatalogId;
    private HorizontalCatalogAdapter.OnTabItemClickListener mOnCatalogTabClickedListener
            = new HorizontalCatalogAdapter.OnTabItemClickListener () {
        @Override
        public void onTabItemClicked(CatalogBase catalog, int position) {
            // A tab click in sort mode first reverts to default ordering, which reloads the shop,
            // and then re-marks the clicked tab because that reload resets the tab selection.
            if (!isDefaultOperator()) {
                initDefaultFactorData(mLlFactorDefault);
                mCatalogTabAdapter.setLastSelectedPosition(position);
            }
            // The auto-scroll flag must be raised before indexing so
            // mGoodsCatalogTabScrollerController ignores the resulting scroll.
            mRecyclerView.setIsAutoScroll(true);
            indexListViewByCatalog(catalog);
            animateTabByCentralizing(position);
        }
    };

    /**
     * Stretches an adapter item so it fills the screen down to the main activity's bottom tab bar.
     */
    private ShopGoodsAdapterV32.AdjustViewHeightListener mAdjustViewHeightListener = new ShopGoodsAdapterV32.AdjustViewHeightListener() {
        @Override
        public void adjustViewHeight(View itemView) {
            int[] lastViewPosition = new int[2];
            itemView.getLocationOnScreen(lastViewPosition);

            View bottomBar = getActivity().getWindow().getDecorView().findViewById(R.id.main_tab_bar);
            int[] barPosition = new int[2];
            bottomBar.getLocationOnScreen(barPosition);

            // Height is the vertical gap between the item's top and the bar's top in screen
            // coordinates; for example, an item at y 900 and a bar at y 1700 give a height of 800
            // pixels.
            int height = barPosition[1] - lastViewPosition[1];

            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            lp.height = height;
            itemView.setLayoutParams(lp);
        }
    };

    private ShopGoodsAdapterV32.OnHomeGoodsListItemClickedListener mOnHomeGoodsListItemClickedListener = new ShopGoodsAdapterV32.OnHomeGoodsListItemClickedListener() {
        @Override
        public void onItemClicked(View itemView, ShopGoods item) {
            // Builds an app deep link with the current shop account, the goods id and the hdlx
            // value converted to text, and starts it for a result with REQ_SHOW_GOOD_DETAIL.
            String page = String.format("dyd://native-app/goodsdetails/%s/%s/%s", getCurrentShopAccount(), item.getSpid(), item.getHdlx() + "");
            Uri uri = Uri.parse(page);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Setting the package restricts intent resolution to this application's own
            // activities.
            intent.setPackage(getActivity().getPackageName());
            startActivityForResult(intent, REQ_SHOW_GOOD_DETAIL);
            StatisticsUtil.onEvent(getActivity(), R.string.dyd_event_select_fruit_to_detail);
        }
    };
    private RelativeLayout mRlSearchGoods;
    private LinearLayout mLlFactorStock;
    private StockTickView mStvFactorStock;
    private View mLlFullCut;
    private TextView mTvFullCut;
    private List<ShopModeV3.CashStrategy> mMoneyPromotions;
    private View mLlFactorDefault;
    private View mLlFactorSales;
    private View mLlFactorPrice;
    private LinearLayout mLlOperatorFactor;
    private ImageView mIvDisplayStyle;
    /**
     * Keys under which request parameters are stored on the shared response listeners, so
     * callbacks can read which shop, catalogs, index target or sort key the response belongs to.
     */
    private static final String KEY_SHOP_ACCOUNT = "key_shop_account";
    private static final String KEY_INDEX_CATALOG = "key_index_catalog";
    private static final String KEY_CATALOGS = "key_catalogs";
    private static final String KEY_CURRENT_SHOP_ACCOUNT = "key_current_shop_account";
    private static final String KEY_OPERATOR_FACTOR = "key_operator_factor";
    /**
     * Page number of the last requested sorted page; it is set before the sort key is built
     * because the key includes it.
     */
    private int mOperatorFactorPageIndex = 1;
    /**
     * Handles load-more responses for catalog batches: catalogs the server did not return are
     * cached as empty, returned goods are inserted before the trailing progress row, and an
     * optional index target is scrolled to afterwards.
     */
    private XXResponseListenerWithParams mLoadMoreListener = new XXResponseListenerWithParams() {
        @Override
        public void onResponse(JsonObject jsonObject) {
            int code = JsonUtil.getCode(jsonObject);
            boolean indexByCatalog = false;

            if (JsonUtil.isReqeustSuccess(code)) {
                GetGoodsByCatalogsResponseModel responseModel = JsonUtil.parseJson2ModelByDataKey(jsonObject, GetGoodsByCatalogsResponseModel.class);
                Map<String,List<ShopGoods>> goods = responseModel.getGoods();
                Set<String> returnedGoodsCatalogIds = goods.keySet();
                // The ids of the requested catalogs come from this listener's own tag, written by
                // getLoadMoreRequest just before the request was queued.
                List<String> requestIds = (List<String>) getTag(KEY_CATALOGS);

                String sid = getCurrentShopAccount();
                List<CatalogBase> requestCatalogs = new ArrayList<>();

                for (String rid : requestIds) {
                    CatalogBase catalogById = GoodsLocalCache.getCatalogById(sid, rid);

                    // A requested catalog missing from the response is stored with null goods, so
                    // GoodsLocalCache regards it as fetched and later paging and indexing move
                    // past it.
                    if (!returnedGoodsCatalogIds.contains(rid)) {
                        // 异常, 请求的分类数据已经被删除掉了
                        GoodsLocalCache.updateGoods(sid, catalogById, null);
                        continue;
                    }

                    requestCatalogs.add(catalogById);
                }



                for (CatalogBase c : requestCatalogs) {
                    String cid = c.getLmxh();
                    List<ShopGoods> goodsList = goods.get(cid);

                    // A returned but empty catalog is cached the same way and adds no rows.
                    if (ObjectUtil.isEmpty(goodsList)) {
                        GoodsLocalCache.updateGoods(sid, c, null);
                        continue;
                    }

                    // true tells addData2UI to insert before the last element, which is the
                    // progress row added when the load started.
                    addData2UI(goodsList, true);
                }

                // The index flag is only honoured for successful responses; on a server error the
                // list is not scrolled to the target catalog.
                if (mTags.containsKey(KEY_INDEX_CATALOG)) {
                    indexByCatalog = true;
                }
            } else {
                String msg = JsonUtil.getMsg(jsonObject);
                ToastUtil.showMessage(getActivity(), "加载更多数据: " + msg);
            }

            // The index catalog is read before clearTag wipes every tag, and the progress row is
            // removed before indexing so the computed positions exclude it.
            CatalogBase indexCatalog = (CatalogBase) getTag(KEY_INDEX_CATALOG);
            clearTag();
            removeLoadMoreProgress();

            if (indexByCatalog) {
                XXLog.d(TAG, "Request By IndexByCatalog now beging index......");
                // Re-running the index now that the catalog's goods are in the adapter normally
                // finds a position and scrolls to it.
                indexListViewByCatalog(indexCatalog);
            }

        }
    };

    private View mLlNoShop;
    private Button mBtnChangeLocation;

    /**
     * Pixels per density-independent pixel, captured in onCreateView for the dp-based sizes in
     * updateFullCut and updateTitle.
     */
    private float density;

    /**
     * Reacts to the shop tabs drawn inside the goods list: a click loads that shop and re-enables
     * paging, and releasing a tab cancels that shop's queued requests.
     */
    private ShopGoodsAdapterV32.OnTabSwitcherClickedListener mOnShopSwitcherClickedListener = new ShopGoodsAdapterV32.OnTabSwitcherClickedListener() {
        @Override
        public void onTabClick(int tabIndex) {
            loadShopByIndex(tabIndex, false);
            restoreInnerState();
        }

        @Override
        public void onTAbUnClicked(int tabIndex) {
            HomeShopModel homeShopModel = mHomeShopModels.get(tabIndex);
            // Cancellation matches requests whose Volley tag equals the shop account, which in
            // this file is set by getLoadMoreRequest.
            cancelAllRequestUnderShop(homeShopModel.getShopAccount());
        }
    };

    /**
     * Reload button of an error row; it reloads the current shop without clearing the cached init
     * data.
     */
    private View.OnClickListener mOnReloadActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadShopByIndex(mCurrentShopIndex, false);
        }
    };

    private OnShowFavorableListener mOnShowFavorableListener;

    /**
     * Returns true when the last catalog tab is completely visible, meaning the strip shows its
     * end without scrolling, and false while the strip has no layout manager.
     */
    private boolean judgeTabLayoutFullScreen() {
        LinearLayoutManager mTabManager = (LinearLayoutManager)mRecyclerTabLayout.getLayoutManager();
        if (mTabManager != null) {
            int visiblePosition = mTabManager.findLastCompletelyVisibleItemPosition();
            int size = mCurrentCatalogs.size();
            return visiblePosition == size - 1;
        }
        return false;
    }

    /**
     * Requires mCurrentShopIndex to be a valid index once the shop list is non-empty; returns null
     * for a null or empty list.
     */
    @Override
    HomeShopModel getCurrentShop() {
        return (mHomeShopModels != null && mHomeShopModels.size() > 0) ? mHomeShopModels.get(mCurrentShopIndex) : null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Captured here because later dp-to-pixel conversions read the field without checking it.
        density = getActivity().getResources().getDisplayMetrics().density;
        return inflater.inflate(R.layout.f_select_goods_35, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The local goods cache is sized by the application page size before any request can fill
        // it.
        GoodsLocalCache.init(DydApplication.getGoodsListPageSize());
        initFormatArray();
        // initViews binds every view field that initActions then attaches listeners to, so the two
        // calls must stay in this order.
        initViews();
        initActions();
        initHomeShopList();

        // The refresh spinner shows while the location is resolved; if none is known yet, the host
        // listener is asked for one instead of loading now.
        mRefreshLayout.setRefreshing(true);
        if (DydApplication.sAppLogicLocation != null) {
            onLocationSuccess();
        } else {
            mOnInteractionListener.requestNewLocation();
        }
    }
    /**
     * Restores the shop list from the cache manager's stored JsonArray through Gson; with no
     * cached list the no-shop view is shown and mHomeShopModels stays null.
     */
    private void initHomeShopList() {
        Object shopList = mCacheManager.getCachedShopListData();
        if (shopList != null) {
            JsonArray shopArray = (JsonArray) mCacheManager.getCachedShopListData();
            Type shopType = new TypeToken<ArrayList<HomeShopModel>>(){}.getType();
            mHomeShopModels = new Gson().fromJson(shopArray, shopType);
        } else {
            showNoShopView();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        XXLog.d(TAG, "LF->onHiddenChanged: hidden  " + hidden);
        if (!hidden) {
            mHomeShopModels = PublicUtil.getCurrentShopModelList();
            if (!com.ralsatix.dyd.util.ObjectUtil.isEmpty(mHomeShopModels) && mHomeShopModels.size() > 0) {
                // The dropdown arrow beside the shop name is shown only when more than one shop is
                // available.
                mIvShopName.setVisibility(View.VISIBLE);
                if (mHomeShopModels.size() == 1) {
                    mIvShopName.setVisibility(View.GONE);
                }
                if (DydApplication.isSelectGoodsPageShouldReload()) {
                    onLocationSuccess();
                } else {
                    // Default mode only re-applies cart and flash-sale state to the goods already
                    // listed; sort mode requests page 1 of the current sort again.
                    if (isDefaultOperator()) {
                        updateSelectGoodsUIAccordingOtherLogic();
                    } else {
                        loadGoodsListByOperatorFactor(getCurrentShopAccount(), 1);
                    }
                    updateUIData();
                }
            } else {
                showNoShopView();
            }
        }
    }

    @Override
    public void onResume() {
        // On resume, a visible fragment either reloads fully when the application flags it or
        // re-applies the cart state, and then recomputes the promotion label.
        super.onResume();
        XXLog.d(TAG, "LF->onResume: isVisible " + isVisible() );
        if (!com.ralsatix.dyd.util.ObjectUtil.isEmpty(mHomeShopModels) && mHomeShopModels.size() > 0) {
            if (isVisible()) {
                if (DydApplication.isSelectGoodsPageShouldReload()) {
                    onLocationSuccess();
                } else {
                    updateUIData();
                }
                updateMoneyPromotions();
            }
        }
        // The announcement needs a chosen shop, so it is skipped while mCurrentShopIndex is still
        // -1.
        if (!com.ralsatix.dyd.util.ObjectUtil.isEmpty(mHomeShopModels) && mCurrentShopIndex >= 0) {
            loadShopAnnouncementInfo();
        }
    }

    @Override
    public boolean keepAlive() {
        return true;
    }

    /**
     * Wires click, refresh and scroll behaviour onto the views bound by initViews.
     */
    private void initActions() {
        initTitleAction();
        initFullCutAction();
        initOperatorFactorActions();
        initSearchGoodsAction();
        initRefreshAction();
        initGoodsListActions();
        initGo2TopAction();
        initNoShopAction();
        initViewCatalogActions();
        initTryLuckyAction();
    }

    private void initNoShopAction() {
        mBtnChangeLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnInteractionListener.go2ChangeLocationAct();
            }
        });
    }

    /**
     * Both the shop name and its arrow open the shop-switch popup; the comment count opens the
     * shop detail page.
     */
    private void initTitleAction() {
        mTvShopName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShopListPopupWindow();
            }
        });

        getView().findViewById(R.id.ll_select_goods_shop_name);
        mTvShopName.setEnabled(true);
        mIvShopName = getView().findViewById(R.id.iv_select_goods_shop_name);
        mIvShopName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShopListPopupWindow();
            }
        });
        mTvCommentCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShopDetail();
            }
        });

        // A click listener makes the title bar clickable, so touches on it are consumed instead of
        // reaching views beneath it.
        getView().findViewById(R.id.rl_select_goods_title_35).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // intercept
            }
        });
    }

    private void initFullCutAction() {
        mLlFullCut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShopDetail();
            }
        });

        // Same touch-consuming listener for the area around the promotion strip.
        getView().findViewById(R.id.rl_select_goods_full_cut_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // intercept
            }
        });
    }

    private void initSearchGoodsAction() {
        mRlSearchGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGoodsSearchActivity();
            }
        });
    }

    /**
     * Pull-to-refresh reloads the default listing from the saved shop index, or page 1 of the
     * active sort.
     */
    private void initRefreshAction() {
        mRefreshLayout.setOnSwipeRefreshListener(new SwipeRefreshLayout.OnSwipeRefreshListener() {
            @Override
            public void onRefresh() {
                if (isDefaultOperator()) {
                    loadSelectGoodsInitData();
                } else {
                    loadGoodsListByOperatorFactor(getCurrentShopAccount(), 1);
                }
            }
        });
    }

    /**
     * HidingScrollListener moves the slide bar with the list and decides when pull-to-refresh is
     * allowed.
     */
    private void initGoodsListActions() {
        mRecyclerView.addOnScrollListener(mHidingScrollListener = new HidingScrollListener(getActivity()) {
            int slideBarHeight = (int) getResources().getDimension(R.dimen.select_goods_slide_bar_height);

            /**
             * 监听移动动作
             */
            @Override
            public void onMoved(int distance) {
                // The slide bar follows the scroll distance upward by translating by its negative.
                mLlSlideBar.setTranslationY(-distance);
                XXLog.d(TAG, "onMoved distance: " + distance);
                LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                // recycleView滚动到顶部的时候需要启用下拉刷新功能
                if (layoutManager.findFirstVisibleItemPosition() == 0) {
                    View childView = mRecyclerView.getChildAt(0);
                    com.ralsatix.dyd.util.XXLog.d(TAG, "padding top : " + mRecyclerPaddingTop + "get top:" + childView.getTop());
                    if (childView != null && childView.getTop() >= mRecyclerPaddingTop) {
                        mRefreshLayout.setEnabled(true);
                    } else {
                        mRefreshLayout.setEnabled(false);
                    }
                } else {
                    mRefreshLayout.setEnabled(false);
                }
            }

            @Override
            public void onShow() {
                // Slides the bar back to its resting place with a decelerating animation.
                mLlSlideBar.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
            }

            @Override
            public void onHide() {
                // Slides the bar fully out of view by its dimension height with an accelerating
                // animation.
                mLlSlideBar.animate().translationY(-slideBarHeight).setInterpolator(new AccelerateInterpolator(2)).start();
            }
        });

        mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

            }
        });

        mRecyclerView.addOnScrollListener(mGoodsListLoadMoreController);
        mRecyclerView.addOnScrollListener(mFloatActionButtonScrollerControl);
        mRecyclerView.addOnScrollListener(mGoodsCatalogTabScrollerController);
        // The adapter raises cart changes, shop-tab clicks, height adjustment, reload and detail
        // clicks through these listeners, so they must be set before the first rows bind.
        mSelectGoodsAdapter.setOnListGoodsAmountChangeListener(mOnListGoodsAmountChangeListenerV32);
        mSelectGoodsAdapter.setOnTabSwitcherClickedListener(mOnShopSwitcherClickedListener);
        mSelectGoodsAdapter.setAdjustViewHeightListener(mAdjustViewHeightListener);
        mSelectGoodsAdapter.setErrorReloadActionListener(mOnReloadActionListener);
        mSelectGoodsAdapter.setOnHomeGoodsListItemClickedListener(mOnHomeGoodsListItemClickedListener);

        mSelectGoodsAdapter.setCartChangeListener(mOnCartChangeListenerDelegate);

        mSelectGoodsAdapter.setOnShowFavorableListener(mOnShowFavorableListener);
    }


    private void initGo2TopAction() {
        mVActionGo2Top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                go2TopAction();
            }
        });

    }

    private void initViewCatalogActions() {
        mFlytFloatCatalogSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCatalogPopView();
            }
        });
    }

    /**
     * Opens a full-width popup listing every catalog as a grid over the floating catalog bar.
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
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.update();
        // A negative vertical offset equal to the anchor's height places the popup over the anchor
        // instead of below it.
        pop.showAsDropDown(mVgFloatCatalog, 0, - mVgFloatCatalog.getHeight());
        initPopData(pop, contentView);
    }

    private View mVgFloatCatalog;

    /**
     * The grid shares mCurrentCatalogs and starts with the tab strip's current selection
     * highlighted.
     */
    private void initPopData(final PopupWindow pop, View contentView) {
        CustGridView gridView = (CustGridView) contentView.findViewById(R.id.gd_pop_catalog_list);
        PopFloatCatalogAdapter adapter = new PopFloatCatalogAdapter(getActivity(), mCurrentCatalogs);
        gridView.setAdapter(adapter);
        adapter.setLastSelectIndex(mCatalogTabAdapter.getLastSelectedPosition());
        adapter.setOnCatalogItemClickedListener(new PopFloatCatalogAdapter.OnCatalogItemClickedListener() {
            @Override
            public void onCatalogItemClicked(CatalogBase catalog, int position) {
                // Picking a catalog mirrors a tab click: dismiss, mark the scroll as automatic,
                // select and center the tab, then jump the list to that catalog.
                pop.dismiss();
                mRecyclerView.setIsAutoScroll(true);
                mCatalogTabAdapter.setLastSelectedPosition(position);
                animateTabByCentralizing(position);
                indexListViewByCatalog(catalog);

            }
        });
        contentView.findViewById(R.id.pop_home_float_catalog_anchor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
    }

    /**
     * Scrolls both the goods list and the tab strip to the start; in default mode the first tab is
     * highlighted, while in sort mode -1 leaves no tab highlighted.
     */
    private void go2TopAction() {
        int position = -1;
        if (isDefaultOperator()) {
            position = 0;
        }
        mRecyclerView.scrollToPosition(0);
        mCatalogTabAdapter.setLastSelectedPosition(position);
        mRecyclerTabLayout.scrollToPosition(0);

        // Resets mHidingScrollListener after the programmatic jump to the top.
        mHidingScrollListener.reset();
    }

    private void initOperatorFactorActions() {
        mLlFactorDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing the default factor marks it selected and reloads the current shop in
                // catalog order.
                initDefaultFactorData(v);
                go2TopAction();
                StatisticsUtil.onEvent(getActivity(), R.string.dyd_event_select_fruit_factor_default);
            }
        });

        mLlFactorSales.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sales and price clicks advance that factor's direction tag before page 1 is
                // requested, because the sort key is built from the tag.
                updateOperatorFactorViews(v);
                loadGoodsListByOperatorFactor(getCurrentShopAccount(), 1);
                go2TopAction();
                StatisticsUtil.onEvent(getActivity(), R.string.dyd_event_select_fruit_factor_sale_amount);
            }
        });

        mLlFactorPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateOperatorFactorViews(v);
                loadGoodsListByOperatorFactor(getCurrentShopAccount(), 1);
                go2TopAction();
                StatisticsUtil.onEvent(getActivity(), R.string.dyd_event_select_fruit_factor_price);
            }
        });

        // The stock tick toggles the in-stock filter, then reloads in whichever mode is active,
        // since the filter is part of both request keys.
        mLlFactorStock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateStockView();
                if (isDefaultOperator()) {
                    initDefaultFactorData(mLlFactorDefault);
                } else {
                    loadGoodsListByOperatorFactor(getCurrentShopAccount(), 1);
                }
                go2TopAction();
            }
        });

        getView().findViewById(R.id.ll_select_goods_display_style).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds true while the list shows two columns; a click switches to one
                // column and stores false, and the next click switches back to two.
                boolean isDefault = (boolean) mIvDisplayStyle.getTag();
                if (isDefault) {
                    mIvDisplayStyle.setImageResource(R.drawable.ic_select_goods_multi_line);
                    mIvDisplayStyle.setTag(false);
                    displayGoodsByStyle(1);
                } else {
                    mIvDisplayStyle.setImageResource(R.drawable.ic_select_goods_single_line);
                    mIvDisplayStyle.setTag(true);
                    displayGoodsByStyle(2);
                }
                StatisticsUtil.onEvent(getActivity(), R.string.dyd_event_select_fruit_factor_ui);
            }
        });
    }

    /**
     * The layout manager is replaced and the adapter reattached so the RecyclerView rebinds every
     * row with the new display style and span sizes.
     */
    private void displayGoodsByStyle(int style) {
        resetLayoutManager(style);
        mSelectGoodsAdapter.setGoodsDisplayStyle(style);
        mRecyclerView.setAdapter(mSelectGoodsAdapter);
        mSelectGoodsAdapter.notifyDataSetChanged();
    }

    /**
     * Marks the default factor selected, reloads the current shop without clearing its cached init
     * data, and re-enables paging.
     */
    private void initDefaultFactorData(View defaultView) {
        updateOperatorFactorViews(defaultView);
        loadShopByIndex(mCurrentShopIndex, false);
        restoreInnerState();
    }

    /**
     * Toggles the stock tick and recolours it: the accent colour and selected background when
     * checked, the default font colour and plain background otherwise.
     */
    private void updateStockView() {
        View view = mLlFactorStock.getChildAt(0);
        int textColor = getResources().getColor(com.cytetor.lib.base.R.color.font_black_f3);
        if (view instanceof StockTickView) {
            StockTickView stockView = (StockTickView) view;
            stockView.setTickClicked();
            boolean mIsChecked = stockView.isSelected();
            if (mIsChecked) {
                textColor = getResources().getColor(R.color.tc_common_ac3);
                stockView.setBackground(R.drawable.shape_select_goods_stock_selected);
            } else {
                stockView.setBackground(R.drawable.shape_select_goods_stock);
            }

        }
        View textView = mLlFactorStock.getChildAt(1);
        if (textView instanceof TextView) {
            ((TextView) textView).setTextColor(textColor);
        }
    }

    /**
     * Every factor layout whose tag is above 0 is first redrawn unselected; the clicked one then
     * advances 0 to 1, 1 to 2 and 2 back to 1, and every other one is reset to 0. A twice-clicked
     * price factor therefore reads 2 (up), and a third click returns it to 1 (down).
     */
    private void updateOperatorFactorViews(View selectedView) {
        int childCount = mLlOperatorFactor.getChildCount();
        for (int i = 0; i < childCount; i++) {
            LinearLayout layout = (LinearLayout) mLlOperatorFactor.getChildAt(i);
            int selectedStatus = layout.getTag() != null ? (int) layout.getTag() : 0;
            if (selectedStatus > 0) {
                updateOperatorFactorView(layout, false);
            }
            if (layout == selectedView) {
                int tag = layout.getTag() != null ? (int) layout.getTag() : 0;
                // 0: 未选中, 1:向下, 2:向上
                if (tag + 1 == 3) {
                    tag = 1;
                } else {
                    tag += 1;
                }
                layout.setTag(tag);  // 0: 未选中, 1:向下, 2:向上
                updateOperatorFactorView(layout, true);
            } else {
                layout.setTag(0);
            }
        }
    }

    /**
     * Selected factors use the accent colour with a down arrow for state 1 and an up arrow for
     * state 2; with any other state no image resource is set. Unselected factors use the default
     * font colour and the neutral arrow.
     */
    private void updateOperatorFactorView(LinearLayout layout, boolean isSelected) {
        int textColor;
        int imgResId = 0;
        int selectedStatus = layout.getTag() != null ? (int) layout.getTag() : 0;
        if (isSelected) {
            textColor = getResources().getColor(R.color.tc_common_ac3);
            if (selectedStatus == 1) {
                imgResId = R.drawable.ic_select_goods_operate_factor_selected_down;
            } else if (selectedStatus == 2) {
                imgResId = R.drawable.ic_select_goods_operate_factor_selected_up;
            }
        } else {
            textColor = getResources().getColor(com.cytetor.lib.base.R.color.font_black_f3);
            imgResId = R.drawable.ic_select_goods_operate_factor_unselected;
        }
        for (int j = 0; j < layout.getChildCount(); j++) {
            View childView = layout.getChildAt(j);
            if (childView instanceof TextView) {
                ((TextView) childView).setTextColor(textColor);
            }
            if (childView instanceof ImageView) {
                ((ImageView) childView).setImageResource(imgResId);
            }
        }
    }

    private void showGoodsSearchActivity() {
        // The search screen receives the shop account stored by the cache manager under the extra
        // key KEY_shop_account.
        String shopAccount = mCacheManager.getCurrentShopAccount();
        Intent intent = new Intent(getActivity(), GoodsSearchActivity.class);
        intent.putExtra("KEY_shop_account", shopAccount);
        startActivity(intent);
    }

    /**
     * Binds view fields in header-to-list order; initListView creates the adapter that later
     * initializers and initActions rely on.
     */
    private void initViews() {
        mLlSlideBar = (LinearLayout) getView().findViewById(R.id.ll_select_goods_slide_bars);
        initTitleView();
        initFullCutView();
        initOperatorFactorView();
        initRefreshLayout();
        initListView(getView());
        initErrorView(getView());
        initCatalogView(getView());
        initProgressView(getView());
        initGo2TopView(getView());
        initTryLuckyView(getView());
        initNoShopView(getView());
    }

    private void initNoShopView(View view) {
        mLlNoShop = view.findViewById(R.id.ll_select_goods_no_shop);
        View mIvNoShopTip = view.findViewById(R.id.iv_no_shop_tip);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mIvNoShopTip.getLayoutParams();
        // Bottom margin of 20 dp converted to pixels; with a density of 3 this gives 60.
        int marginBottom = (int) (20 * getResources().getDisplayMetrics().density);
        lp.setMargins(0, 0, 0, marginBottom);
        mBtnChangeLocation = (Button) view.findViewById(R.id.btn_no_shop_change_location);
    }

    private void initOperatorFactorView() {
        mLlOperatorFactor = (LinearLayout) getView().findViewById(R.id.ll_select_goods_operate_factor);
        mLlFactorDefault = getView().findViewById(R.id.ll_select_goods_operate_factor_default);
        // Tag 1 on the default factor puts the fragment in default catalog mode at start, since
        // isDefaultOperator tests for a value above 0.
        mLlFactorDefault.setTag(1);  // 0: 未选中, 1:向下, 2:向上
        mLlFactorSales = getView().findViewById(R.id.ll_select_goods_operate_factor_sales);
        mLlFactorSales.setTag(0);  // 0: 未选中, 1:向下, 2:向上
        mLlFactorPrice = getView().findViewById(R.id.ll_select_goods_operate_factor_price);
        mLlFactorPrice.setTag(0);  // 0: 未选中, 1:向下, 2:向上
        mLlFactorStock = (LinearLayout) getView().findViewById(R.id.ll_select_goods_operate_factor_stock);
        mStvFactorStock = (StockTickView) getView().findViewById(R.id.stv_select_goods_operate_factor_stock);
        mIvDisplayStyle = (ImageView) getView().findViewById(R.id.iv_select_goods_display_style);
        // true means the grid is in its initial two-column style; the display-style click flips
        // it.
        mIvDisplayStyle.setTag(true);
    }

    private void initRefreshLayout() {
        mRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.srf_select_goods);
    }

    private void initListView(View root) {
        mRecyclerView = (MotionEventRecyclerView) root.findViewById(R.id.rv_select_goods_content_list);
        mSelectGoodsAdapter = new ShopGoodsAdapterV32(getActivity(), mGoodsListItems);
        mGridColumns = 2;
        resetLayoutManager(mGridColumns);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mSelectGoodsAdapter);
        mSelectGoodsAdapter.setGoodsDisplayStyle(mGridColumns);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mSpacesItemDecoration = new HomeSpacesItemDecoration(mGridColumns, getResources().getDimensionPixelSize(R.dimen.home_item_margin_3));
        mRecyclerView.addItemDecoration(mSpacesItemDecoration);
        // Top padding equal to the overlaid header height keeps the first row below the header,
        // and mRecyclerPaddingTop keeps the same value for onMoved.
        mRecyclerPaddingTop = (int) getResources().getDimension(R.dimen.select_goods_top_layout_height);
        mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(), mRecyclerPaddingTop,
                mRecyclerView.getPaddingRight(), mRecyclerView.getPaddingBottom());
    }

    /**
     * Builds the layout manager for the given column count and installs it; every view type other
     * than goods spans the full row.
     */
    private void resetLayoutManager(int gridColumns) {
        mGridColumns = gridColumns;
        if (gridColumns == 1) {
            mLayoutManager = new LinearLayoutManager(getActivity());
        } else {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), mGridColumns);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // 商品项占一列, 其他项占满一行
                    return mSelectGoodsAdapter.getItemViewType(position) == GoodsListItem.ITEM_TYPE_GOODS ? 1 : mGridColumns;
                }
            });
            mLayoutManager = gridLayoutManager;
        }

        mRecyclerView.setLayoutManager(mLayoutManager);
    }


    /**
     * 初始化[回到顶部]
     */
    private void initGo2TopView(View root) {
        mVActionGo2Top = (SimpleActionButton) root.findViewById(R.id.btn_select_goods_goto_top);
    }

    /**
     * 根据购物车, 或者限时抢购逻辑进行下刷新列表操作
     */
    public synchronized void updateSelectGoodsUIAccordingOtherLogic() {
        XXLog.d(TAG, "updateSelectGoodsUIAccordingOtherLogic.....");
        mIsDataUpdated = true;
        boolean homePageDataShouldReload = DydApplication.isSelectGoodsPageShouldReload();
        if (homePageDataShouldReload) {
            showSelectGoodsLoadingInitProgress();
            mRefreshLayout.setRefreshing(true);
            loadSelectGoodsInitData();
        } else {
            List<ShopGoods> allGoods = new LinkedList<>();
            for (GoodsListItem item : mGoodsListItems) {
                // Only goods rows carry ShopGoods; progress, error and tab rows are skipped.
                if (item.getItemType() == GoodsListItem.ITEM_TYPE_GOODS) {
                    GoodsListItemGoods g = (GoodsListItemGoods) item;
                    allGoods.add(g.goods);
                }
            }

            // 1.根据购物车, 限时抢购的逻辑进行更新
            if (!allGoods.isEmpty()) {
                String currentShopAccount = getCurrentShopAccount();
                if (!StringUtil.isNullorBlank(currentShopAccount)) {
                    // Filtering needs a shop account; filterByCart is handed the same ShopGoods
                    // objects the rows hold, and the adapter is notified afterwards.
                    CartUtil.filterByCart(allGoods, currentShopAccount);
                    mSelectGoodsAdapter.notifyDataSetChanged();
                    loadShopAnnouncementInfo();
                }
            }

        }
    }

    private void initProgressView(View root) {
        mContentLoadingProgressBar = (ContentLoadingProgressBar) root.findViewById(R.id.home_content_progress);
        mContentLoadingProgressBar.setVisibility(View.GONE);
    }

    private void initErrorView(View root) {
        mHomeErrorView = (ErrorView) root.findViewById(R.id.error_view);
    }

    private void initTryLuckyView(View root) {
        mVgOrderTryLuckyRoot = (ViewGroup) root.findViewById(R.id.llyt_select_goods_order_try_luck_label);
        mTvOrderTryLuckyLabel = (TextView) mVgOrderTryLuckyRoot.findViewById(R.id.tv_select_goods_try_lucky_tip);
        mBtnOrderTryLucky = (Button) mVgOrderTryLuckyRoot.findViewById(R.id.btn_select_goods_try_lucky_order_show_list);
    }

    private void initCatalogView(View root) {
        mVgFloatCatalog = root.findViewById(R.id.vg_select_goods_float_view);
        mFlytFloatCatalogSwitch = (FrameLayout) root.findViewById(R.id.flyt_select_goods_catalog_float_switch);


        mCatalogTabAdapter = new HorizontalCatalogAdapter(getActivity(), mCurrentCatalogs);
        mCatalogTabAdapter.setOnTabItemClickListener(mOnCatalogTabClickedListener);
        mCatalogTabAdapter.setLastSelectedPosition(0); //默认选中第一项
        mRecyclerTabLayout = (RecyclerView) root.findViewById(R.id.rv_select_goods_catalog_tabs);
        LinearLayoutManager Manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerTabLayout.setLayoutManager(Manager);
        mRecyclerTabLayout.setAdapter(mCatalogTabAdapter);
    }


    /**
     * Replaces the list with a full-screen network error whose reload shows the init spinner and
     * reloads from the saved shop index.
     */
    private void showLoadInitErrorView() {
        mRefreshLayout.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.INVISIBLE);
        mHomeErrorView.setVisibility(View.VISIBLE);
        mHomeErrorView.setErrorType(ErrorView.ErrorType.NETWORK);
        mHomeErrorView.setReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectGoodsLoadingInitProgress();
                loadSelectGoodsInitData();
            }
        });
        mVgOrderTryLuckyRoot.setVisibility(View.GONE);
    }

    /**
     * Picks the shop to load from the saved index and loads it as an init load, which clears
     * cached init data; does nothing for a null or empty shop list.
     */
    private void loadSelectGoodsInitData() {
        if (!com.ralsatix.dyd.util.ObjectUtil.isEmpty(mHomeShopModels)) {
            mRefreshLayout.setVisibility(View.VISIBLE);
            int loadIndex = 0;
            int lastShopIndex = PublicUtil.getCurrentShopAccountIndex();
            // An out-of-range or non-positive saved index falls back to 0; with 3 shops a saved
            // index of 5 loads shop 0 and a saved index of 2 loads shop 2.
            if (lastShopIndex > mHomeShopModels.size() - 1) {
                lastShopIndex = 0;
            }
            XXLog.d(TAG, "lastShopTabIndex: " + lastShopIndex);
            if (lastShopIndex > 0 && lastShopIndex < mHomeShopModels.size()) {
                loadIndex = lastShopIndex;
            }
            XXLog.i(TAG, "loadIndex：" + loadIndex);

            hideNosShopView();
            loadShopByIndex(loadIndex, true);
        }
    }

    /**
     * Scrolls the tab strip so the tab at newPosition ends up horizontally centred, or to the very
     * start for position 0.
     */
    private void animateTabByCentralizing(final int newPosition) {
        XXLog.d(TAG, "animateTabByCentralizing:: " + newPosition);
        final RecyclerView currentScrollView = mRecyclerTabLayout;
        if (newPosition == 0) {
            currentScrollView.smoothScrollToPosition(newPosition);
        } else {
            LinearLayoutManager layoutManager = (LinearLayoutManager) currentScrollView.getLayoutManager();
            View viewByPosition = layoutManager.findViewByPosition(newPosition);
            // If the tab is not laid out yet, the strip first scrolls toward it and retries after
            // 96 ms, once the view can be found and centred.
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
                // The centred left edge is (strip width - tab width) / 2; with a 1080-pixel strip
                // and a 200-pixel tab whose left is 700, the target is 440 and the strip scrolls
                // 260 pixels right.
                int targetPos = Math.round((float) (screenWidth - itemWidth) / 2);
                int delta = viewByPosition.getLeft() - targetPos;
                currentScrollView.smoothScrollBy(delta, 0);
            }
        }
    }

    /**
     * Scrolls the goods list to the first row of the catalog, moving on to the next catalog when
     * it has no rows, or fetching it from the server when it has not been loaded.
     */
    private void indexListViewByCatalog(CatalogBase catalog) {
        XXLog.d(TAG, "indexListViewByCatalog: " + catalog);
        if (catalog != null) {
            mLastSelectedCatalogId = catalog.getLmxh();
            // 获得list列表的位置
            int position = mSelectGoodsAdapter.getPositionForCatalog(catalog.getLmxh());
            XXLog.d(TAG, "indexListViewByCatalog: " + position);
            // -1 means the adapter holds no rows for this catalog yet.
            if (position == -1) {
                String shopAccount = getCurrentShopAccount();
                boolean hasCached = GoodsLocalCache.hasCached(shopAccount, catalog);
                // A cached catalog without rows was fetched and came back empty, so indexing moves
                // on to the next catalog; recursion stops when getNextCatalog returns null.
                if (hasCached) {
                    CatalogBase nextCatalog = GoodsLocalCache.getNextCatalog(shopAccount, catalog);
                    indexListViewByCatalog(nextCatalog);
                } else {
                    // 滚动到底部
                    mIsLoadingData = true;
                    addProgressView();
                    int last = mSelectGoodsAdapter.getItemCount() - 1;
                    mRecyclerView.scrollToPosition(last);
                    indexByAddServerRequest(catalog);
                }
            } else {
                XXLog.d(TAG, "indexListViewByCatalog, hint: " + position);
                // The offset leaves room for the floating tab strip above the catalog's first row.
                mLayoutManager.scrollToPositionWithOffset(position, getResources().getDimensionPixelOffset(R.dimen.home_float_tab_offset));
            }
        }
    }

    /**
     * Default mode is active while the default factor's tag is above 0; selecting sales or price
     * resets that tag to 0.
     */
    private boolean isDefaultOperator() {
        int defaultTag = (int) mLlFactorDefault.getTag();
        return defaultTag > 0;
    }

    @Override
    public void showTryLuckyPopWindow() {
        // Only meaningful once shops are known, since the current account is read from
        // mHomeShopModels.
        if (!com.ralsatix.dyd.util.ObjectUtil.isEmpty(mHomeShopModels)) {
            mOnShowTryLuckyListener.showTryLuckyWindow(getCurrentShopAccount());
        }
    }

    /**
     * Requests the page after the last one requested for the current sort.
     */
    private void loadOperatorFactorMoreData() {
        loadGoodsListByOperatorFactor( getCurrentShopAccount(), mOperatorFactorPageIndex + 1);
    }

    /**
     * Pages the default listing forward from the catalog at the given list position, serving
     * cached catalogs directly and requesting the rest from the server.
     */
    private void loadDefaultMoreData(int position) {
        XXLog.i(TAG, "loadMoreData");

        String cid = mSelectGoodsAdapter.getCatalogIdForPosition(position);
        if (StringUtil.isNullorBlank(cid)) {
            XXLog.w(TAG, "loadMoreData cid is null:: " + position);
            return;
        }

        String sid = getCurrentShopAccount();
        CatalogBase catalog = GoodsLocalCache.getCatalogById(sid, cid);

        if (ObjectUtil.isNull(catalog)) {
            XXLog.w(TAG, "loadMoreData catalog is null:  " + position);
            return;
        }

        // With no following page of catalogs, paging stops for this shop until restoreInnerState
        // or a reload.
        LinkedList<CatalogBase> nextPageCatalog = GoodsLocalCache.getNextPageCatalogs(sid, catalog);
        if (nextPageCatalog.isEmpty()) {
            mHasMoreData = false;
            return;
        }

        // Cached catalogs are appended in order until the first uncached one; cached catalogs with
        // goods are appended and removed from the working list.
        ListIterator<CatalogBase> iterator = nextPageCatalog.listIterator();
        while (iterator.hasNext()) {
            CatalogBase c = iterator.next();

            if (!GoodsLocalCache.hasCached(sid, c)) {
                break;
            }

            LinkedList<ShopGoods> cachedGoods = GoodsLocalCache.getCachedGoods(sid, c);
            if (!cachedGoods.isEmpty()) {
                addData2UI(cachedGoods, false);
                iterator.remove();

            }
        }

        // Catalogs the adapter already displays are dropped so they are not requested again.
        iterator = nextPageCatalog.listIterator();
        while (iterator.hasNext()) {
            CatalogBase c = iterator.next();
            if (mSelectGoodsAdapter.containsCatalog(c)) {
                iterator.remove();
            }
        }

        // A progress row marks the load before the server request; the catalog batch is rebuilt to
        // start at the first remaining catalog and continue with the page after it.
        if (!nextPageCatalog.isEmpty()) {
            addProgressView();
            // 过滤出需要从服务器请求的数据
            CatalogBase firstUncached = nextPageCatalog.get(0);

            nextPageCatalog = GoodsLocalCache.getNextPageCatalogs(sid, firstUncached);
            nextPageCatalog.add(0, firstUncached);

            loadNextDataFromServer(nextPageCatalog);
        }

    }

    /**
     * Load-more without an index target; its response appends rows without scrolling.
     */
    private void loadNextDataFromServer(List<CatalogBase> catalogs) {
        GsonRequest request = getLoadMoreRequest(catalogs);
        DydApplication.getRequestQueue().add(request);
    }

    /**
     * Re-applies cart state only to goods whose hdlx equals 5, then redraws the list.
     */
    @Override
    void updateFullGift(String shopAccount) {
        List<ShopGoods> goodses = new LinkedList<>();
        for (GoodsListItem item : mGoodsListItems) {
            if (item.getItemType() == GoodsListItem.ITEM_TYPE_GOODS) {
                GoodsListItemGoods goodsItem = (GoodsListItemGoods) item;
                ShopGoods shg = goodsItem.goods;
                if (shg.getHdlx() == 5) {
                    goodses.add(goodsItem.goods);
                }
            }
        }

        // 恢复
        CartUtil.filterByCart(goodses, shopAccount);
        mSelectGoodsAdapter.notifyDataSetChanged();
    }

    /**
     * After the base class reacts to a full-gift change, every listed goods item is re-filtered
     * against the cart of the current shop.
     */
    @Override
    protected void updateByFullGiftChanged() {
        super.updateByFullGiftChanged();
        List<ShopGoods> goodses = new ArrayList<>();
        for (GoodsListItem item : mGoodsListItems) {
            if (item.getItemType() == GoodsListItem.ITEM_TYPE_GOODS) {
                ShopGoods shg = ((GoodsListItemGoods) item).goods;
                goodses.add(shg);
            }
        }
        CartUtil.filterByCart(goodses, getCurrentShopAccount());
        mSelectGoodsAdapter.notifyDataSetChanged();
    }

    /**
     * Re-enables paging after a shop switch or a mode change.
     */
    private void restoreInnerState() {
        mHasMoreData = true;
        mIsLoadingData = false;
    }

    /**
     * Cancels every queued Volley request whose tag equals the shop account.
     */
    private void cancelAllRequestUnderShop(final String shopAccount) {
        RequestQueue requestQueue = DydApplication.getRequestQueue();
        requestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return shopAccount.equals(request.getTag());
            }
        });
    }

    /**
     * If the shop list has shrunk below the saved index, the index is reset to 0 and the first
     * shop's account is persisted; an empty or null list cannot be handled here.
     */
    private String getCurrentShopAccount() {
        if (mCurrentShopIndex > mHomeShopModels.size() - 1) {
            mCurrentShopIndex = 0;
            mCacheManager.saveCurrentShopAccount(mHomeShopModels.get(0).getShopAccount());
        }
        return mHomeShopModels.get(mCurrentShopIndex).getShopAccount();
    }

    /**
     * Sets the loading flag and appends a progress row at the tail, where addData2UI and
     * removeLoadMoreProgress expect it.
     */
    private void addProgressView() {
        mIsLoadingData = true;
        GoodsListItem progressView = new GoodsListItemProgress();
        mGoodsListItems.add(progressView);
        mSelectGoodsAdapter.notifyDataSetChanged();
    }

    /**
     * Removes the tail row only if it is a progress row, and clears the loading flag in either
     * case; the list must not be empty.
     */
    private void removeLoadMoreProgress() {
        GoodsListItem item = mGoodsListItems.get(mGoodsListItems.size() - 1);
        if (item.getItemType() == GoodsListItem.ITEM_TYPE_PROGRESS) {
            mGoodsListItems.remove(mGoodsListItems.size() - 1);
            mSelectGoodsAdapter.notifyDataSetChanged();
        }
        mIsLoadingData = false;
    }

    /**
     * Requests every catalog between the last one shown and the target, then the target, then the
     * page after it. With catalogs A to E, A shown last and D targeted, the batch is B, C, D
     * followed by the page after D.
     */
    private void indexByAddServerRequest(CatalogBase catalog) {
        // 此处需要计算出已经请求到，并且回缓存的但是没有显示到列表的分类。
        String lastCatalogId = mSelectGoodsAdapter.getLastCatalogId();
        if (!StringUtil.isNullorBlank(lastCatalogId)) {
            String shopAccount = getCurrentShopAccount();
            CatalogBase firstCachedCatalog = GoodsLocalCache.getCatalogById(shopAccount, lastCatalogId);
            CatalogBase next = firstCachedCatalog;
            XXLog.d(TAG, "indexByAddServerRequest firstCachedCatalog: " + firstCachedCatalog);
            List<CatalogBase> requestCatalogs = new LinkedList<>();
            while (true) {
                next = GoodsLocalCache.getNextCatalog(shopAccount, next);
                if (next == null || next.equals(catalog)) {
                    break;
                }
                requestCatalogs.add(next);
            }

            requestCatalogs.add(catalog);

            // If the walk ran out of catalogs before the target, next is null and no extra page is
            // appended.
            if (next != null) {
                LinkedList<CatalogBase> nextPageCatalogs = GoodsLocalCache.getNextPageCatalogs(shopAccount, next);
                if (!ObjectUtil.isEmpty(nextPageCatalogs)) {
                    requestCatalogs.addAll(nextPageCatalogs);
                }
            }

            GsonRequest request = getLoadMoreRequest(requestCatalogs, catalog);
            DydApplication.getRequestQueue().add(request);

        } else {
            // With nothing shown there is no starting catalog, so the progress row is withdrawn
            // and no request is made.
            XXLog.d(TAG, "indexByAddServerRequest: lastCatalogId isEmpty:  " + lastCatalogId);
            removeLoadMoreProgress();
        }
    }

    /**
     * Handles a sorted-page response: stores the data under the sort key carried in the tag, then
     * renders that page from the cache.
     */
    private XXResponseListenerWithParams mOperatorFactorListener = new XXResponseListenerWithParams() {
        @Override
        public void onResponse(JsonObject jsonObject) {
            int code = JsonUtil.getCode(jsonObject);

            ServiceErrCodeHandler.onHandleServerCode(getActivity(), SelectGoodsFragment35F.this, code, jsonObject, "/Goods/ManyCategoryGoodListTwoV35");

            if (JsonUtil.isReqeustSuccess(code)) {
                try {
                    JsonObject data = jsonObject.getAsJsonObject("data");
                    String operatorFactor = (String) getTag(KEY_OPERATOR_FACTOR);
                    mCacheManager.saveOperatorFactorData(operatorFactor, data);
                    loadSelectGoodsByOperatorFactorFromCache(operatorFactor);
                } catch (Exception e) {
                    XXLog.i(TAG, "loadOperatorFactorCache", e);
                    showLoadShopInitDataFieldView();
                }
            }
        }
    };

    /**
     * Marks the batch as an index request, so mLoadMoreListener scrolls to indexCatalog once the
     * rows arrive.
     */
    private GsonRequest getLoadMoreRequest(List<CatalogBase> catalogs, CatalogBase indexCatalog) {
        mLoadMoreListener.setTag(KEY_INDEX_CATALOG, indexCatalog);
        XXLog.d(TAG, "getLoadMoreRequest: " + catalogs);
        return getLoadMoreRequest(catalogs);
    }

    /**
     * Builds the batch request from catalog ids, shop account and stock flag, and records the ids
     * and account on the shared listener for the response handler.
     */
    private GsonRequest getLoadMoreRequest(List<CatalogBase> catalogs) {
        Map<String, Object> params = new HashMap<>();
        List<String> catalogIds = new ArrayList<>();
        for (CatalogBase c : catalogs) {
            catalogIds.add(c.getLmxh());
        }
        String cid = getCurrentShopAccount();
        params.put("shzh", cid);
        params.put("lmxhs", catalogIds);
        params.put("xsxh", mStvFactorStock.isSelected() ? 1 : 0);
        mLoadMoreListener.setTag(KEY_CATALOGS, catalogIds);
        mLoadMoreListener.setTag(KEY_CURRENT_SHOP_ACCOUNT, cid);
        GsonRequest request = new GsonRequest("/Goods/ManyCategoryGoodListOneV35", AuthUtil.convertAuth(params), mLoadMoreListener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                XXLog.e(TAG, "/Goods/ManyCategoryGoodListV3", volleyError);
                // On a network error, tags are cleared and the progress row is removed, so paging
                // can be retried by scrolling.
                mLoadMoreListener.clearTag();
                removeLoadMoreProgress();
            }
        });
        // Tagging with the shop account lets cancelAllRequestUnderShop drop this request when the
        // shop is switched.
        request.setTag(cid);
        return request;
    }

    /**
     * Filters the goods against the cart and wraps them as rows; inAutoLoadMore inserts them
     * before the trailing progress row, otherwise they go to the end. With 20 goods plus progress,
     * 5 new goods land at index 20 and the progress row moves to 25.
     */
    private void addData2UI(List<ShopGoods> goodses, boolean inAutoLoadMore) {
        List<GoodsListItem> items = new ArrayList<>();
        CartUtil.filterByCart(goodses, getCurrentShopAccount());
        for (ShopGoods sh : goodses) {
            items.add(new GoodsListItemGoods(sh));
        }
        if (inAutoLoadMore) {
            mGoodsListItems.addAll(mGoodsListItems.size() - 1, items);
        } else {
            mGoodsListItems.addAll(items);
        }
        mSelectGoodsAdapter.notifyDataSetChanged();
    }

    /**
     * Switches the fragment to the given shop and loads its goods; out-of-range indices are
     * ignored.
     */
    private void loadShopByIndex(int shopIndex, boolean isInit) {
        if (mHomeShopModels.isEmpty() || shopIndex < 0 || shopIndex >= mHomeShopModels.size()) {
            return;
        }
        if (!isInit) {
            // A non-init switch clears the list and shows an in-list progress row; an init load
            // drops every cached shop init payload so the data is fetched again.
            showSelectGoodsLoadShopViewProgress();
        }
        if (isInit) {
            mCacheManager.removeAllShopInitData();
        }
        mCurrentShopIndex = shopIndex;
        // The adapter receives the index too, so it can draw its own shop tabs with the right one
        // highlighted.
        mSelectGoodsAdapter.setCurrentShopIndex(shopIndex);
        HomeShopModel homeShopModel = mHomeShopModels.get(shopIndex);
        String shopAccount = homeShopModel.getShopAccount();
        loadSelectGoodsData(homeShopModel.getShopAccount());
        // The chosen account is persisted after the load starts; updateTitle reads
        // mCurrentShopIndex set above.
        mCacheManager.saveCurrentShopAccount(shopAccount);
        updateTitle();
    }

    /**
     * Page 1 resets paging flags and shows the in-list progress row; later pages append a progress
     * row at the tail. Blank accounts are ignored.
     */
    private void loadGoodsListByOperatorFactor(String shopAccount, int pageIndex) {
        if (!TextUtils.isEmpty(shopAccount)) {
            if (pageIndex == 1) {
                mHasMoreData = true;
                mIsLoadingData = true;
                showSelectGoodsLoadShopViewProgress();
            } else {
                addProgressView();
            }
            // The page index must be stored before loadOperatorFactorData, because the cache key
            // and request both read it.
            mOperatorFactorPageIndex = pageIndex;
            loadOperatorFactorData(shopAccount);
        }
    }

    /**
     * Renders from the cache when this exact sort key was fetched before, otherwise requests it.
     */
    private void loadOperatorFactorData(String shopAccount) {
        String operatorFactor = getOperatorFactorFromNetTag(shopAccount);
        if (mCacheManager.hasCachedOperatorFactorData(operatorFactor)) {
            loadSelectGoodsByOperatorFactorFromCache(operatorFactor);
        } else {
            GsonRequest request = getOperatorFactorRequest(shopAccount, operatorFactor);
            DydApplication.getRequestQueue().add(request);
        }
    }

    /**
     * Page 1 clears the shop goods before rendering; later pages only remove the progress row, so
     * new goods append below the existing ones.
     */
    private void loadSelectGoodsByOperatorFactorFromCache(String operatorFactor) {
        if (mLlNoShop.getVisibility() == View.VISIBLE) {
            hideNosShopView();
        }

        if (mOperatorFactorPageIndex == 1) {
            mIsLoadingData = false;
            mSelectGoodsAdapter.clearShopGoodsData();
        } else {
            removeLoadMoreProgress();
        }

        mRefreshLayout.setRefreshComplete();
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }

        JsonObject jsonObject = (JsonObject) mCacheManager.getCachedOperatorFactorData(operatorFactor);
        JsonArray goods = jsonObject.getAsJsonArray("goods").getAsJsonArray();

        Gson gson = new Gson();
        Type type = new TypeToken<List<ShopGoods>>() {}.getType();
        List<ShopGoods> goodsList = gson.fromJson(goods, type);
        XXLog.i(TAG, "goodsList-->size:" + goodsList.size());

        // 判断是否还有更多数据
        int size = goodsList.size();
        // Pages request twice the application page size, so a shorter result is treated as the
        // last page: with a page size of 10, 20 are requested and 15 returned ends paging.
        if (size < DydApplication.getGoodsListPageSize() * 2) {
            mHasMoreData = false;
        }

        for (int i = 0; i < goodsList.size(); i++) {
            ShopGoods shopGoods = goodsList.get(i);
            mGoodsListItems.add(new GoodsListItemGoods(shopGoods));
        }
        mSelectGoodsAdapter.notifyDataSetChanged();
    }

    private GsonRequest getOperatorFactorRequest(String shopAccount, String operatorFactor) {
        // orderKey 1 selects price ordering when the price factor is active, otherwise 0 for
        // sales.
        int orderKey = (int) mLlFactorPrice.getTag() > 0 ? 1 : 0;
        String[] factor = operatorFactor.split("-");
        HashMap<String, Object> param = new HashMap<>();
        param.put("shzh", shopAccount);
        param.put("orderKey", orderKey);
        // The direction is the last hyphen-separated segment of the sort key built by
        // getOperatorFactorFromNetTag.
        param.put("order", factor[factor.length - 1]);
        param.put("xsxh", mStvFactorStock.isSelected() ? 1 : 0);
        param.put("pagesize", DydApplication.getGoodsListPageSize() * 2);
        param.put("pageindex", mOperatorFactorPageIndex);

        mOperatorFactorListener.setTag(KEY_OPERATOR_FACTOR, operatorFactor);
        GsonRequest request = new GsonRequest("/Goods/ManyCategoryGoodListTwoV35", AuthUtil.convertAuth(param),
                mOperatorFactorListener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                XXLog.w(TAG, "/Goods/ManyCategoryGoodListTwoV35", error);
                mRefreshLayout.setRefreshComplete();
                showLoadShopInitDataFieldView();
            }
        });
        return request;
    }

    /**
     * Renders the shop from the cache manager when it reports cached init data, otherwise queues
     * the init request.
     */
    private void loadSelectGoodsData(String shopAccount) {
        if (mCacheManager.hasCachedShopInitData(shopAccount)) {
            loadSelectGoodsDataFromCache(shopAccount);
        } else {
            GsonRequest request = getPageInitRequest(shopAccount);
            DydApplication.getRequestQueue().add(request);
        }
    }

    /**
     * Cache key for a default init payload: shop account, a hyphen, then 1 or 0 for the stock
     * filter, for example S-1 with the filter on.
     */
    private String getInitDefaultDataFromNetTag(String shopAccount) {
        return String.format("%s-%s", shopAccount, mStvFactorStock.isSelected() ? "1" : "0");
    }

    /**
     * Clears the goods and shows an error row whose reload button uses mOnReloadActionListener.
     */
    private void showLoadShopInitDataFieldView() {
        mSelectGoodsAdapter.clearGoodsData();
        GoodsListItemErrorView errorView = new GoodsListItemErrorView();
        mGoodsListItems.add(errorView);
        mSelectGoodsAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the default listing from a cached init payload: catalog tabs, promotion label,
     * grouped goods rows and the paging flag.
     */
    private void loadSelectGoodsDataFromCache(String shopAccount) {
        mSelectGoodsAdapter.clearGoodsData();
        hideLoadingInitProgress();
        mRefreshLayout.setRefreshComplete();
        JsonObject cachedInitData = (JsonObject) mCacheManager.getCachedShopInitData(getInitDefaultDataFromNetTag(shopAccount));

        HomeShopListInitModel homeShopListInitModel = JsonUtil.parseHomeInitModel(cachedInitData);

        // 1.更新分类view
        mCurrentCatalogs.clear();
        final List<CatalogBase> catalogs = homeShopListInitModel.getCatalogs();
        // Catalogs and categories are sorted with their natural ordering so tabs and rows appear
        // in the same sequence.
        Collections.sort(catalogs);
        mCurrentCatalogs.addAll(catalogs);
        mCatalogTabAdapter.notifyDataSetChanged();
        mVgFloatCatalog.setVisibility(View.VISIBLE);
        mFlytFloatCatalogSwitch.setVisibility(View.VISIBLE);
        final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRecyclerTabLayout.getLayoutParams();
        // The left margin is reset before the delayed check; after 200 ms, once the strip has laid
        // out, a strip whose last tab is fully visible hides the catalog switch button and gets a
        // fixed left margin.
        lp.leftMargin = 0;
        mVgFloatCatalog.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (judgeTabLayoutFullScreen()) {
                    mFlytFloatCatalogSwitch.setVisibility(View.GONE);
                    lp.leftMargin = (getActivity().getResources().getDimensionPixelOffset(R.dimen.indicator_right_padding));
                }
            }
        }, 200);

        // The first catalog becomes the highlighted one; the payload is expected to hold at least
        // one catalog.
        mLastSelectedCatalogId = catalogs.get(0).getLmxh();

        // The catalog order is stored in GoodsLocalCache, which the paging and indexing code walks
        // with getNextCatalog and getNextPageCatalogs.
        GoodsLocalCache.updateCatalogs(shopAccount, catalogs);

        // 2.更新优惠信息
        mMoneyPromotions = homeShopListInitModel.getMoneyPromotions();
        // Promotions are sorted and the first title shown; with none, the promotion strip is
        // hidden.
        if (!com.ralsatix.dyd.util.ObjectUtil.isEmpty(mMoneyPromotions)) {
            Collections.sort(mMoneyPromotions);
            String fullCut = mMoneyPromotions.get(0).getTitle();
            updateFullCut(fullCut);
        } else {
            updateFullCut("");
        }

        //3.更新分类商品、促销优惠列表
        GetGoodsByCatalogsResponseModel response = homeShopListInitModel.getGoodsByCatalogsResponse();
        List<CatalogBase> categories = response.getCategories();
        Collections.sort(categories);
        Map<String, List<ShopGoods>> goods = response.getGoods();
        // Rows are appended catalog by catalog in sorted order, skipping categories the goods map
        // does not contain, after each group is filtered against the cart.
        for (CatalogBase c : categories) {
            if (goods.containsKey(c.getLmxh())) {
                List<ShopGoods> goodsList = goods.get(c.getLmxh());
                CartUtil.filterByCart(goodsList, shopAccount);
                for (ShopGoods g : goodsList) {
                    mGoodsListItems.add(new GoodsListItemGoods(g));
                }
            }
        }
        mSelectGoodsAdapter.notifyDataSetChanged();

        // 查找以获取hasmoredata
        String catalogIdForPosition = mSelectGoodsAdapter.getCatalogIdForPosition(mSelectGoodsAdapter.getItemCount() - 1);
        CatalogBase catalogById = GoodsLocalCache.getCatalogById(shopAccount, catalogIdForPosition);
        mHasMoreData = GoodsLocalCache.getNextCatalog(shopAccount, catalogById) != null;

        loadShopAbsActivity(shopAccount);
    }


    /**
     * Re-applies cart state to every goods row and redraws; adapter position i is read as index i
     * of mGoodsListItems.
     */
    private void updateUIData() {
        List<ShopGoods> goodsList = new ArrayList<>();
        for (int i = 0; i < mSelectGoodsAdapter.getItemCount(); i++) {
            if (mSelectGoodsAdapter.getItemViewType(i) == GoodsListItem.ITEM_TYPE_GOODS) {
                ShopGoods goods = ((GoodsListItemGoods) mGoodsListItems.get(i)).goods;
                goodsList.add(goods);
            }
        }
        CartUtil.filterByCart(goodsList, getCurrentShop().getShopAccount());
        mSelectGoodsAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the sort cache key shop-orderKey-stock-page-order. Price tag 1 gives order 0 and tag
     * 2 gives 1; for sales the order is the tag modulo 2. Shop S sorted by price up, stock off,
     * page 3 yields S-1-0-3-1.
     */
    private String getOperatorFactorFromNetTag(String shopAccount) {
        String orderKey = (int) mLlFactorPrice.getTag() > 0 ? "1" : "0";
        String isStock = mStvFactorStock.isSelected() ? "1" : "0";
        String order;
        if ("1".equals(orderKey)) {
            int tag = mLlFactorPrice.getTag() == null ? 0 : (int) mLlFactorPrice.getTag();
            order = (tag == 1) ? "0" : "1";
        } else {
            int tag = mLlFactorSales.getTag() == null ? 0 : (int) mLlFactorSales.getTag();
            order = Integer.toString(tag % 2);
        }
        return String.format("%s-%s-%s-%s-%s", shopAccount, orderKey, isStock, mOperatorFactorPageIndex, order);
    }

    /**
     * Default init request for the shop with twice the page size and the stock flag; the account
     * travels in the listener tag for the response.
     */
    private GsonRequest getPageInitRequest(String shopAccount) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("shzh", shopAccount);
        param.put("pageSize", DydApplication.getGoodsListPageSize() * 2);
        param.put("xsxh", mStvFactorStock.isSelected() ? 1 : 0);
        mShopDataInitListener.setTag(KEY_SHOP_ACCOUNT, shopAccount);
        GsonRequest request = new GsonRequest("/goods/InitSelectGoodInterFace", AuthUtil.convertAuth(param), mShopDataInitListener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                XXLog.w(TAG, "/Home/GetAppHomeShopDetailsV2", volleyError);
                hideLoadingInitProgress();
                showLoadShopInitDataFieldView();
            }
        });
        return request;
    }

    /**
     * Saves a successful init payload under the shop and stock key, then renders it through the
     * same path as a cache hit.
     */
    private XXResponseListenerWithParams mShopDataInitListener = new XXResponseListenerWithParams() {
        @Override
        public void onResponse(JsonObject jsonObject) {
            int code = JsonUtil.getCode(jsonObject);
            ServiceErrCodeHandler.onHandleServerCode(getActivity(), SelectGoodsFragment35F.this, code, jsonObject, "/Home/GetAppHomeShopDetailsV2");
            if (JsonUtil.isReqeustSuccess(code)) {
                try {
                    JsonObject data = jsonObject.getAsJsonObject("data");
                    String shopAccount = (String) getTag(KEY_SHOP_ACCOUNT);
                    String defaultInitKey = getInitDefaultDataFromNetTag(shopAccount);
                    mCacheManager.saveShopInitData(defaultInitKey, data);
                    loadSelectGoodsDataFromCache(shopAccount);

                    // Until the select-goods guide has been shown, it is launched 100 ms later,
                    // but only when MainActivity32 is the top activity, pointing at the sales
                    // factor and display-style views.
                    if (!PreferenceUtil.isShowGuideView(GuideView.EGuideViewType.SELECT_GOODS)) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Activity activity = ActivityManager.getInstance().getTopActivity();
                                if (activity instanceof MainActivity32) {
                                    View salesFactorView = getView().findViewById(R.id.tv_select_goods_operate_factor_sales);
                                    View displayStyleView =  getView().findViewById(R.id.ll_select_goods_display_style);
                                    IntentManager.getInstance().goGuideIndexActivity(getActivity(), PublicUtil.guidePoints(getActivity(), salesFactorView, displayStyleView), GuideView.EGuideViewType.SELECT_GOODS);
                                }
                            }
                        }, 100);
                    }
                } catch (Exception e) {
                    XXLog.w(TAG, "loadDataFromCache", e);
                    showLoadShopInitDataFieldView();
                }
            } else {
                // A failed code hides the spinner and leaves an error row in the list.
                hideLoadingInitProgress();
                showLoadShopInitDataFieldView();
            }
        }
    };

    /**
     * Shows or hides the try-lucky banner from the current shop's announcement map, toggling the
     * decoration's extra space to match, then refreshes the promotion label.
     */
    @Override
    public void loadShopAnnouncementInfo() {
        HashMap map = CartUtil.getHomeShopAnnouncementInfo(getCurrentShopAccount(), mFormatArray);
        if (map.isEmpty()) {
            mTvOrderTryLuckyLabel.setVisibility(View.GONE);
            mVgOrderTryLuckyRoot.setVisibility(View.GONE);
            if (mSpacesItemDecoration != null) {
                mSpacesItemDecoration.setIsHasExtraSpace(false);
                mSelectGoodsAdapter.notifyDataSetChanged();
            }
        } else {
            mTvOrderTryLuckyLabel.setText(Html.fromHtml(map.get("msg").toString()));
            mTvOrderTryLuckyLabel.setVisibility(View.VISIBLE);
            mVgOrderTryLuckyRoot.setVisibility(View.VISIBLE);
            if (mSpacesItemDecoration != null) {
                mSpacesItemDecoration.setIsHasExtraSpace(true);
                mSelectGoodsAdapter.notifyDataSetChanged();
            }
        }
        updateMoneyPromotions();
    }

    /**
     * Shows the title of the first promotion whose amount limit is at least the cart's original
     * price, or the last promotion if none is. With limits 50, 100 and 200 in list order, a cart
     * of 80 shows the 100 title and a cart of 250 shows the 200 title.
     */
    private void updateMoneyPromotions() {
        if (!com.ralsatix.dyd.util.ObjectUtil.isEmpty(mMoneyPromotions)) {
            float originGoodsPrice = CartUtil.calculateOriginGoodsPrice(getCurrentShopAccount());
            int size = mMoneyPromotions.size();
            String fullCut = mMoneyPromotions.get(size - 1).getTitle();
            for (int i = 0; i < size; i++) {
                ShopModeV3.CashStrategy cashStrategy = mMoneyPromotions.get(i);
                if (cashStrategy.getAmountLimt() >= originGoodsPrice) {
                    fullCut = cashStrategy.getTitle();
                    break;
                }
            }
            updateFullCut(fullCut);
        }
    }

    /**
     * Clears the list according to the active mode and adds the full-width initial progress row.
     */
    private void showSelectGoodsLoadShopViewProgress() {
        if (isDefaultOperator()) {
            mSelectGoodsAdapter.clearGoodsData();
        } else {
            mSelectGoodsAdapter.clearShopGoodsData();
        }
        GoodsListItemInitProgress progress = new GoodsListItemInitProgress();
        mGoodsListItems.add(progress);
        mSelectGoodsAdapter.notifyDataSetChanged();
    }

    /**
     * Empties the list and swaps the refresh layout for the no-shop panel with its change-location
     * button.
     */
    private void showNoShopView() {
        mSelectGoodsAdapter.clearGoodsData();
        mSelectGoodsAdapter.notifyDataSetChanged();
        mRefreshLayout.setVisibility(View.GONE);
        mLlNoShop.setVisibility(View.VISIBLE);
    }

    private void hideNosShopView() {
        mSelectGoodsAdapter.removeNoShopData();
        mRefreshLayout.setVisibility(View.VISIBLE);
        mLlNoShop.setVisibility(View.GONE);
    }

    /**
     * Full-screen loading state for a first or forced load; the error view and try-lucky banner
     * are hidden meanwhile.
     */
    private void showSelectGoodsLoadingInitProgress() {
        mRefreshLayout.setVisibility(View.VISIBLE);
        mRefreshLayout.setRefreshing(true);
        mContentLoadingProgressBar.setVisibility(View.VISIBLE);
        mContentLoadingProgressBar.show();
        mHomeErrorView.setVisibility(View.GONE);
        mVgOrderTryLuckyRoot.setVisibility(View.GONE);
    }

    /**
     * Ends every loading indicator and makes the list visible again.
     */
    private void hideLoadingInitProgress() {
        XXLog.i(TAG, "hideLoadingInitProgress");
        mRecyclerView.setVisibility(View.VISIBLE);
        mRefreshLayout.setRefreshing(false);
        mContentLoadingProgressBar.hide();
        mContentLoadingProgressBar.setVisibility(View.GONE);
        mRefreshLayout.setRefreshComplete();
    }

    /**
     * With no promotion text, the search box takes the full width; otherwise the promotion strip
     * is shown and the search box shrinks to 85 dp, for example 255 pixels at density 3.
     */
    private void updateFullCut(String fullCut) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRlSearchGoods.getLayoutParams();

        mLlFullCut.setVisibility(View.GONE);

        if (TextUtils.isEmpty(fullCut)) {
            lp.width = RelativeLayout.LayoutParams.MATCH_PARENT ;
        } else {
            mLlFullCut.setVisibility(View.VISIBLE);

            mTvFullCut.setText(fullCut);
            lp.width = (int) (85 * density);

        }
    }

    private void initFullCutView() {
        mLlFullCut = getView().findViewById(R.id.ll_select_goods_full_cut);
        mTvFullCut = (TextView) getView().findViewById(R.id.tv_select_goods_full_cut);
        mRlSearchGoods = (RelativeLayout) getView().findViewById(R.id.rl_select_goods_search_input);
    }

    private void initTitleView() {
        mTvShopName = (TextView) getView().findViewById(R.id.tv_select_goods_shop_name);
        mTvCommentCount = (TextView) getView().findViewById(R.id.tv_select_goods_comment_count);
    }

    /**
     * Loads the default listing once a location is known, or shows the no-shop panel when no shops
     * are available.
     */
    @Override
    public void onLocationSuccess() {
        if (!com.ralsatix.dyd.util.ObjectUtil.isEmpty(mHomeShopModels) && mHomeShopModels.size() > 0) {
            showSelectGoodsLoadingInitProgress();
            loadSelectGoodsInitData();
        } else {
            showNoShopView();
        }
    }

    @Override
    public void showLocationFailed() {
    }

    /**
     * The popup opens only with more than one shop and lists every shop except the current one.
     */
    private void showShopListPopupWindow() {
        int size = mHomeShopModels.size();
        if (size > 1) {
            if (mHomeShopModelList == null) {
                mHomeShopModelList = new ArrayList<>();
            }
            mHomeShopModelList.clear();
            for (int i = 0; i < size; i++) {
                HomeShopModel shopModel = mHomeShopModels.get(i);
                if (!shopModel.getShopAccount().equals(getCurrentShopAccount())) {
                    mHomeShopModelList.add(shopModel);
                }
            }

            View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_shop_list_select, null);
            // The popup fills the screen; the anchor area dismisses it.
            final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            ListView ivShopList = (ListView) view.findViewById(R.id.lv_pop_shop_list);
            view.findViewById(R.id.v_pop_shop_list_anchor).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.dismiss();
                }
            });
            initShopList(ivShopList, pop);
            pop.setOutsideTouchable(true);
            pop.setFocusable(true);
            pop.setTouchable(true);
            pop.setBackgroundDrawable(new BitmapDrawable());
            pop.update();
            pop.showAsDropDown(getView().findViewById(R.id.v_select_goods_full_cut_top_line));
        }
    }

    private void showShopDetail() {
        String shopAccount = getCurrentShopAccount();
        String uri = String.format("dyd://native-app/shopinfo/%s", shopAccount);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        startActivity(intent);
    }


    /**
     * Maps the chosen shop back to its index in mHomeShopModels before switching.
     */
    private void initShopList(ListView ivShopList, final PopupWindow pop) {
        ShopListAdapter adapter = new ShopListAdapter(getActivity(), mHomeShopModelList);
        ivShopList.setAdapter(adapter);
        ivShopList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HomeShopModel shopModel = (HomeShopModel) parent.getAdapter().getItem(position);
                int index = getShopModelIndex(shopModel.getShopAccount());
                // Choosing the shop already saved as the last tab only closes the popup.
                if (index == PreferenceUtil.getLastShopTabIndex()) {
                    pop.dismiss();
                } else {
                    // A real switch cancels requests tagged with the chosen account, saves the
                    // index, reloads as an init load, re-enables paging and flags the home page
                    // for reload.
                    cancelAllRequestUnderShop(shopModel.getShopAccount());
                    PreferenceUtil.saveLastShopTabIndex(index);
                    loadShopByIndex(index, true);
                    restoreInnerState();
                    DydApplication.setShouldHomePageReload();
                    DydApplication.isSelectGoodsPageShouldReload();
                    pop.dismiss();
                }
            }
        });
    }

    /**
     * Linear search by account; returns 0 when the account is not found.
     */
    private int getShopModelIndex(String shopAccount) {
        int size = mHomeShopModels.size();
        for (int i = 0; i < size; i++) {
            HomeShopModel shopModel = mHomeShopModels.get(i);
            if (shopModel.getShopAccount().equals(shopAccount)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Shows the current shop's name and formats its comment count into the title.
     */
    private void updateTitle() {
        String commentCount = "";
        if (!com.ralsatix.dyd.util.ObjectUtil.isEmpty(mHomeShopModels)) {
            HomeShopModel shopModel = mHomeShopModels.get(mCurrentShopIndex);
            mTvShopName.setText(shopModel.getShopName());
            commentCount = String.format(getActivity().getString(R.string.select_goods_shop_comment_count), shopModel.getCommentCount());
        }

        int length  = commentCount.length();
        SpannableString s = new SpannableString(commentCount);
        int textSize = (int) (11 * density);


        // The first two characters use 11 dp and the secondary colour, and the rest uses 13 dp and
        // the accent colour; for an 8-character string, characters 0 and 1 are small and 2 to 7
        // large.
        s.setSpan(new AbsoluteSizeSpan(textSize), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(com.cytetor.lib.base.R.color.font_black_f6)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        textSize = (int) (13 * density);
        s.setSpan(new AbsoluteSizeSpan(textSize), 2, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.tc_common_ac3)), 2, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTvCommentCount.setText(s);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OnShowFavorableListener, or this cast throws
        // ClassCastException.
        mOnShowFavorableListener = (OnShowFavorableListener) activity;
    }

    @Override
    protected void onAfterGoodsAdded(ShopGoods goods) {
        // Each quantity change made from this page is also logged as a statistics event, after the
        // base class handles it.
        super.onAfterGoodsAdded(goods);
        StatisticsUtil.onEvent(getActivity(), R.string.dyd_event_select_fruit_change_amount);
    }

    @Override
    protected void onAfterGoodsSub(ShopGoods goods) {
        super.onAfterGoodsSub(goods);
        StatisticsUtil.onEvent(getActivity(), R.string.dyd_event_select_fruit_change_amount);
    }


}
