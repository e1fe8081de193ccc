/*
 * Shows one shop's goods as a single scrolling list split into catalog sections, with a catalog
 * drawer, a promotion banner, an announcement and a cart bar, and carries the cart through to
 * order submission. Startup reads the shop account id and an optional target catalog from the VIEW
 * intent's path. One combined request then fills the shop model, the catalog tree and the first
 * page of goods, in that order. mGoodsUICachedData holds every navigable catalog with its goods
 * once loaded, and mGoodsUIData is the flat list the adapter draws; scrolling near either end or
 * picking a catalog fetches more sections and extends or rebuilds that list. The cart is stored in
 * DydApplication per account id; add and remove taps update it, and updateCartInfo then redraws
 * the bar and the optional cart popup, while submitting runs login, amount and business-hour
 * checks, a new-user check and a stock check before opening the order screen.
 */
package com.ralsatix.dyd.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cytetor.lib.base.utils.ObjectUtil;
import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.adapter.OnListGoodsAmountChangeListener;
import com.ralsatix.dyd.adapter.OnListGoodsClickListener;
import com.ralsatix.dyd.adapter.ShopGoodsAdapterV30;
import com.ralsatix.dyd.adapter.ShopGoodsCatalogAdapter;
import com.ralsatix.dyd.adapter.ShopGoodsListRecomendedFlowAdapter;
import com.ralsatix.dyd.applicationclass.CatalogBase;
import com.ralsatix.dyd.applicationclass.CatalogChild;
import com.ralsatix.dyd.applicationclass.CatalogGroup;
import com.ralsatix.dyd.applicationclass.CatalogModel;
import com.ralsatix.dyd.applicationclass.GoodsListItem;
import com.ralsatix.dyd.applicationclass.GoodsListItemCatalog;
import com.ralsatix.dyd.applicationclass.GoodsListItemGoods;
import com.ralsatix.dyd.applicationclass.GoodsListItemNoGoods;
import com.ralsatix.dyd.applicationclass.GoodsListItemProgress;
import com.ralsatix.dyd.applicationclass.GoodsListItemSellout;
import com.ralsatix.dyd.applicationclass.ShopGoods;
import com.ralsatix.dyd.applicationclass.ShopGoodsStateInfo;
import com.ralsatix.dyd.applicationclass.ShopModeV3;
import com.ralsatix.dyd.applicationclass.ShopModel;
import com.ralsatix.dyd.error.ErrCode;
import com.ralsatix.dyd.net.response.GetGoodsByCatalogsResponseModel;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.DateUtil;
import com.ralsatix.dyd.util.JsonUtil;
import com.ralsatix.dyd.util.LoginUtil;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.util.PriceUtil;
import com.ralsatix.dyd.util.ProgressUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.util.filter.CommonGoodsFilter;
import com.ralsatix.dyd.util.filter.ShopCartFilter;
import com.ralsatix.dyd.views.CustomDialog;
import com.ralsatix.dyd.views.DividerItemDecoration;
import com.ralsatix.dyd.views.ErrorView;
import com.ralsatix.dyd.views.XXGoodsListRecycleView;
import com.ralsatix.dyd.views.XXGoodsListSwipeRefreshLayout;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

/**
 * 店铺商品列表视图
 */
public class ShopGoodsListActivityV3 extends BaseActivity
        implements XXGoodsListRecycleView.OnHeaderUpdateListener,
        XXGoodsListSwipeRefreshLayout.CanChildScrollUpCallback {
    private static final String TAG = ShopGoodsListActivityV3.class.getSimpleName();
    /**
     * Tag put on the catalog-jump requests built by getRequestOfGoodsByCatalog, so those requests
     * carry a name of their own on the shared request queue, apart from the append and prepend
     * tags below.
     */
    private static final String TAG_UNCACHED_SERVER_REQUEST = "TAG_UNCACHED_SERVER_REQUEST";
    /**
     * Rows allowed between the last visible row and the end of the list before onScrolled asks for
     * the next page; with 1, loading starts once the last visible row is at most one row away from
     * the final row.
     */
    private static final int VISIBLE_THRESHOLD = 1;

    /**
     * Request codes passed to startActivityForResult; onActivityResult tells the returning screens
     * apart by them, finishing after a successful order and resyncing cart counts after the detail
     * or search screen.
     */
    protected static final int REQ_SUBMIT_ORDER = 1572;
    protected static final int REQ_SEARCH = 1573;
    protected static final int REQ_SHOW_GOOD_DETAIL = 1816;

    /**
     * Count for mInitReqestLatch: one combined request is sent per load, and its listener counts
     * the latch down exactly once, on success, on a parse failure or on a network error.
     */
    private static final int INIT_REQUEST_COUNT = 1;
    /**
     * Page size read once when the class loads; it is sent with the first goods request and is
     * also the threshold for how many goods' worth of unloaded catalogs are fetched in one paging
     * or jump request.
     */
    private static final int PAGE_SIZE = DydApplication.getGoodsListPageSize();
    /**
     * Queue tags for the append request from getGoodsRequestAppend and the prepend request from
     * getPreviousPageRequest.
     */
    private static final String TAG_REQ_LOAD_MORE = "tag_req_load_more";
    private static final String TAG_REQ_LOAD_PREVIOUS = "tag_req_load_previous";

    //----------------------------- 布局文件第一层 -----------------------------

    //  ----- 刷新视图
    private XXGoodsListSwipeRefreshLayout mRefreshLayout;

    //  ----- 顶部标题栏
    private View mVBack;
    private TextView mTvPageTitle, mTvCommentCount;
    private ImageButton mIbIconSearch;

    // ----- 店铺推广栏
    private ViewGroup mVgRootOfShopPromotions;
        // 轮播广告
        private ViewFlow mViewFlow;
        private ViewGroup mVgRootOfViewFlow;
        private CircleFlowIndicator mFlowIndicator;
        /**
         * Adapter backed by mRecommendGoods; initShopModelData refills that same list object in
         * place and then notifies this adapter, so the list reference must never be replaced.
         */
        private ShopGoodsListRecomendedFlowAdapter mViewFlowAdapter;

        // 广播
        private ViewGroup mVgRootOfAnnouncement;// 根视图包含广播标题栏和 公告内容
        private TextView mTvShopAnnouncement;   // 公告
        private View mVBtnAnnounceClose;        // 关闭公告按钮

    // ----- 商品列表栏
    private XXGoodsListRecycleView mRvGoodsList;

    // ----- 下方购物车栏
    private ViewGroup mVgCartRoot;
        private TextView
             mTvCartTotalMoney,
             mTvCartTotalMoneyLimit,
             mTvCartTotalMoneyPostage,
             mTvCartTotalMoneyReduce, mTvCartTotalMoneyStategy, mTvCartGoodsCount,
             mTvSubmit;
        /**
         * Cart popup, recreated on every showCartDetailPopup call; it is null until first shown,
         * so every caller checks it and isShowing before touching mCartAdapter or the popup total
         * views.
         */
        private PopupWindow mCartListPop;
        // 购物车详情窗
        private ShopGoodsAdapterV30 mCartAdapter;
        /**
         * Totals inside the cart popup; copyCartInfo2PopDetail copies them from the cart bar views
         * above instead of computing them again, so the bar must be up to date first.
         */
        private TextView
                mTvPopCartTotalMoney,
                mTvPopCartTotalMoneyLimit,
                mTvPopCartTotalMoneyPostage,
                mTvPopCartTotalMoneyReduce, mTvPopCartTotalMoneyStategy, mTvPopCartGoodsCount;

    //----------------------------- 布局文件中--目录栏 -----------------------------
    private ViewGroup mVgCatalogDrawer;
        // 顶部表示目录切换的布局
        private ViewGroup mVgCatalogSwitch;
        private TextView mTvCatalogSwitch;

        // 可扩展的分类列表的父视图
        private ViewGroup
                mVgExCatalogDirectParent;

        // 可扩展的分类列表
        private ExpandableListView mExlvCatalog;

    //----------------------------- 错误视图 -----------------------------

    private ErrorView mErrorView;

    // ----------------------------- 当前页面实体对象 -----------------------------

    private ShopModeV3 mShopModel;
    /**
     * Adapter for the main list, drawing mGoodsUIData directly; every change to that list has to
     * be followed by a notify call on this adapter or the list goes out of step with its data.
     */
    private ShopGoodsAdapterV30 mGoodsAdapter;

    private ShopGoodsCatalogAdapter mGoodsListCatalogAdapter;

    /**
     * Single instance shared with the catalog drawer adapter; refreshes clear and refill its lists
     * rather than replacing the object, so the adapter keeps seeing live data.
     */
    private CatalogModel mCatalogModel = new CatalogModel();
    /**
     * Position of the one group left expanded in the drawer, or -1 before any group has been
     * expanded; onGroupExpand collapses it when a different group opens.
     */
    protected int mLastExpandedGroupPosition = -1;

    /**
     * Pinned section header, inflated lazily by getPinnedHeader; indexGoodsListByCatalog writes
     * the jumped-to catalog's name into it, so it must exist before a jump finds its target.
     */
    private ViewGroup mHeaderView;

    /** Model = UI Data */
    private List<GoodsListItem> mGoodsUIData = new ArrayList<>();
    /**
     * Every navigable catalog; navigation uses CatalogBase sort order, not insertion order. A null
     * value means registered but not yet fetched, and an empty list means fetched with no goods.
     * hasCachedByCatalog, getNextCatalog, getPreviousCatalog and the paging code all work from
     * this map.
     */
    private LinkedHashMap<CatalogBase, List<ShopGoods>> mGoodsUICachedData = new LinkedHashMap<>();
    /**
     * Banner data; the same list object is held by mViewFlowAdapter.
     */
    private List<ShopGoods> mRecommendGoods = new ArrayList<>();
    // 购物车中的商品
    private List<GoodsListItem> mCartGoods = new ArrayList<>();
    private ShopCartFilter mFilter = new CommonGoodsFilter();

    /**
     * Chosen by testIfNewUser's response and read by gotoSubmitOrderPage, so the new-user check
     * must finish before the stock check can open the order screen.
     */
    protected Intent mNextPageIntent = null;
    /**
     * Progress dialog for catalog jumps and page loads; each showLoadingProgress stores the new
     * dialog here, and dismissLoadingProgress dismisses whichever dialog was stored last.
     */
    Dialog mDialogLoading;
    /**
     * Layout manager used both to scroll a catalog header to the top and to read the first visible
     * position and item count in onScrolled.
     */
    private LinearLayoutManager mGoodsLayoutManager;
    /**
     * Created anew by each loadPageData; a background thread waits on it and hides the spinner and
     * loading dialog once the combined request has ended.
     */
    CountDownLatch mInitReqestLatch;
    /**
     * Progress dialog shared by the new-user request and the stock request; one still showing is
     * reused, so the two steps don't stack two dialogs.
     */
    protected Dialog mSubmitDialog;
    /**
     * True while some catalog after the displayed tail is still to be shown; set by
     * checkUnloadData and reset to true by clearCache before a new catalog tree is registered.
     */
    private boolean mHasNextMoreData = true;
    /**
     * Set when an append request is built and cleared by its response or error, which keeps
     * onScrolled from starting a second append while one is pending.
     */
    private boolean mIsLoadingNext = false;   // 表示底部的"正在加载..." 标题栏是否出现


    // 下拉刷新
    private boolean mHasPreviousMoreData = false;
    /**
     * Guards loadPreviousPageData the same way mIsLoadingNext guards loadMore: set when the
     * prepend request is built, cleared by its response or error.
     */
    private boolean mIsLoadingPrevious = false;

    // 商品列表滚动位置
    int firstVisibleItem;
    /**
     * Scroll metrics refreshed at every onScrolled call and read only inside that callback to
     * decide whether to page.
     */
    int visibleItemCount;
    int totalItemCount;


    /** Intent Params Extract -start-  */

    private String mPosAccountId;
    private String pathPrefix;
    /**
     * Optional catalog id from the third path segment; after the first load it selects the catalog
     * to jump to, and doInitCatalogLocation clears it once the jump has run.
     */
    private String mAimedCatalogId;

    /** Intent Params Extract -end-  */

    /**
     * 缓存的最上方的目录.
     * 在用户手动选择目录时赋值
     */
    private CatalogBase mLastIndexedCatalog;

    /**
     * Full-window transparent layer on the decor view, created on first use by initAnimationSet,
     * that hosts the image flying to the cart.
     */
    private ViewGroup anim_mask_layout;

    // 是否在数据加载完成后显示购物车
    private boolean isHavedShowCartFromBack;

    /**
     * Order matters here: views exist before listeners are attached, and the intent is read before
     * initPageData and callVisitLogOnServer, which both send mPosAccountId to the server.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a_shop_goods_list3);

        getWindow().setBackgroundDrawable(null); // 移除背景颜色 不暂用UI空间
        initViews();
        initActions();
        parseIntent();
        extractParams(savedInstanceState);
        initPageData();

        // 请求服务器写入日志接口
        callVisitLogOnServer();

    }

    /**
     * Reads only the isShowCart flag, and only from VIEW intents; when it is true the cart popup
     * opens after the first load if the cart is not empty, and dismissing that popup clears the
     * flag again.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        if (intent!=null){
            String action = intent.getAction();
            if (Intent.ACTION_VIEW.equals(action)){

                 isHavedShowCartFromBack = intent.getBooleanExtra("isShowCart", false);

            }
        }
    }

    private void extractParams(Bundle savedInstanceState) {
        // The start intent is kept across recreation, so the parameters are read from it each time.
        extractStartPageData();
    }

    /**
     * 跳转链接 URI 的路径:
     * 0/path_part: 路径前缀
     * 1/path_part: <PosAccountId>
     * 2/path_part: <AimedCatalogId> { optional }
     */
    private void extractStartPageData() {
        Intent intent = getIntent();
        // Only VIEW intents whose URI has at least two path segments are accepted; any other start
        // intent closes the screen.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri data = intent.getData();
            List<String> pathSegments = data.getPathSegments();
            if (pathSegments != null && pathSegments.size() >= 2) {
                XXLog.d(TAG, "pathSegments---" + pathSegments);

                pathPrefix = pathSegments.get(0);

                // Two segments give the account id only, three add a target catalog id. With more
                // than three segments neither field is set, mPosAccountId stays empty and finish
                // is called just below. For example segments prefix, account, catalog set both
                // fields.
                if (pathSegments.size() == 2) {
                    mPosAccountId = pathSegments.get(1);
                } else if (pathSegments.size() == 3) {
                    mPosAccountId = pathSegments.get(1);
                    mAimedCatalogId = pathSegments.get(2);
                }

                if (ObjectUtil.isStringEmpty(mPosAccountId)) {
                    finish();
                }

            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Order matters: initCatalogViews hands the drawer list to mRefreshLayout, so the refresh view
     * is looked up first, and combineViews links views that the earlier steps created.
     */
    private void initViews() {
        initRefreshView();
        initTitleViews();
        initShopPromotionsViews();
        initGoodsListViews();
        initCatalogViews();
        initCartViews();
        combineViews();
        initErrorViews();
    }

    private void initRefreshView() {
        mRefreshLayout = (XXGoodsListSwipeRefreshLayout) findViewById(R.id.sryt_content_root);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initTitleViews() {
        mVBack = findViewById(R.id.tv_common_title_back);
        mTvPageTitle = (TextView) findViewById(R.id.tv_common_title_title);
        mTvCommentCount = (TextView) findViewById(R.id.tv_shop_list_comment_count);

        mIbIconSearch = (ImageButton) findViewById(R.id.btn_common_action);
        mIbIconSearch.setVisibility(View.VISIBLE);
        // Both branches clear the search button's background; setBackground is used only above API
        // 16, the older setBackgroundDrawable call on API 16 and below.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            mIbIconSearch.setBackground(null);
        } else {
            mIbIconSearch.setBackgroundDrawable(null);
        }
        mIbIconSearch.setImageResource(R.drawable.ic_search_ico);
    }

    private void initShopPromotionsViews() {
        mVgRootOfShopPromotions = (ViewGroup) findViewById(R.id.llyt_shop_promotions);

        mTvShopAnnouncement = (TextView) findViewById(R.id.tv_shop_goods_list_broadcast);
        mVgRootOfAnnouncement = (ViewGroup) findViewById(R.id.ll_shop_goods_list_broadcast_title);
        mVBtnAnnounceClose = findViewById(R.id.iv_shop_goods_list_close_shop_announce);

        initFlowViews();
    }

    private void initFlowViews() {
        mVgRootOfViewFlow = (ViewGroup) findViewById(R.id.rlyt_shop_goods_list_root_of_view_flow);
        // The banner and its indicator are looked up inside the promotions container, so
        // initShopPromotionsViews must assign that container before calling this.
        mViewFlow = (ViewFlow) mVgRootOfShopPromotions.findViewById(R.id.vf_shop_goods_list_banner);
        mFlowIndicator = (CircleFlowIndicator) mVgRootOfShopPromotions.findViewById(R.id.indicator_shop_goods_list_banner);

        mViewFlowAdapter = new ShopGoodsListRecomendedFlowAdapter(this,mRecommendGoods);
        mViewFlow.setAdapter(mViewFlowAdapter);
        mViewFlow.setFlowIndicator(mFlowIndicator);
    }

    private void initGoodsListViews() {
        mRvGoodsList = (XXGoodsListRecycleView) findViewById(R.id.rv_shop_goods_list);
        mGoodsLayoutManager = new LinearLayoutManager(this);
        mGoodsAdapter = new ShopGoodsAdapterV30(this, mGoodsUIData);
        mGoodsAdapter.setOnListGoodsClickListener(mOnListGoodsClickListener);
        mGoodsAdapter.setOnItemAmountChangedListener(mOnListGoodsAmountChangeListener);

        mRvGoodsList.setLayoutManager(mGoodsLayoutManager);
        mRvGoodsList.setAdapter(mGoodsAdapter);
        // Fixed size tells RecyclerView that changes to the adapter's contents do not change the
        // list view's own size, so it can skip a full relayout for them.
        mRvGoodsList.setHasFixedSize(true);
        mRvGoodsList.setItemAnimator(new DefaultItemAnimator());
        mRvGoodsList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds a one-pixel gap above every row, which lets the list background show
                // through as a thin divider between rows.
                outRect.top = 1;
            }
        });
    }

    private void initCatalogViews() {
        mVgCatalogDrawer = (ViewGroup) findViewById(R.id.llyt_shop_catalog_menu_draw);
        mExlvCatalog = (ExpandableListView) mVgCatalogDrawer.findViewById(R.id.exlv_shop_goods_catalogs_v3);

        mGoodsListCatalogAdapter = new ShopGoodsCatalogAdapter(this, mCatalogModel);
        mExlvCatalog.setAdapter(mGoodsListCatalogAdapter);
        mExlvCatalog.setChildIndicator(getResources().getDrawable(R.drawable.selector_shop_list_catalog_group_indicator));

        // The refresh layout is given the drawer's catalog list alongside the goods list it
        // watches.
        mRefreshLayout.setChildViewExList(mExlvCatalog);

        mVgCatalogSwitch = (ViewGroup) mVgCatalogDrawer.findViewById(R.id.fmly_shop_goods_list_catalog_switch);
        mTvCatalogSwitch = (TextView) mVgCatalogDrawer.findViewById(R.id.tv_shop_goods_list_catalog_switch);

        mVgExCatalogDirectParent = (ViewGroup) findViewById(R.id.flyt_catalog_direct_parent);
    }

    private void initCartViews() {
        mVgCartRoot = (ViewGroup) findViewById(R.id.ll_shop_goods_list_cart);
        mTvCartTotalMoney = (TextView) findViewById(R.id.tv_cart_totle_money);
        mTvCartTotalMoneyReduce = (TextView) findViewById(R.id.tv_cart_totle_money_reduce);
        mTvCartTotalMoneyStategy = (TextView) findViewById(R.id.tv_shop_goods_list_cart_money_strategy);
        mTvCartTotalMoneyPostage = (TextView) findViewById(R.id.tv_shop_goods_postage);
        mTvCartTotalMoneyLimit = (TextView) findViewById(R.id.tv_shop_goods_list_money_limit);
        mTvCartGoodsCount = (TextView) findViewById(R.id.tv_shop_goods_list_count);
        mTvSubmit = (TextView) findViewById(R.id.btn_shop_goods_list_goto_submit);
    }

    private void combineViews() {
        // Links the goods list to the refresh layout and the promotions header to the goods list,
        // and registers this activity as the pull-to-refresh scroll check answered by
        // canSwipeRefreshChildScrollUp.
        mRefreshLayout.setInterestView(mRvGoodsList);
        mRvGoodsList.setInterestView(mVgRootOfShopPromotions);
        mRefreshLayout.setCanChildScrollUpCallback(this);
    }

    private void initErrorViews() {
        mErrorView = (ErrorView) findViewById(R.id.error_view);
    }

    private void initActions() {
        initTitleActions();
        initPromotionActions();
        initRefreshActions();
        initGoodsListActions();
        initCatalogActions();
        initCartActions();
        initErrorActions();

        initRecomendActions();
    }

    private void initRecomendActions(){
        mViewFlowAdapter.setOnItemClickedListener(new ShopGoodsListRecomendedFlowAdapter.OnItemClickedListener() {
            @Override
            public void onClick(ShopGoods item) {
                // Banner taps reuse the goods list click handler, so a recommended item opens the
                // same goods detail screen as a row in the list.
                if (mOnListGoodsClickListener != null) {
                    mOnListGoodsClickListener.onClick(item);
                }
            }
        });
    }

    private void initTitleActions() {
        mVBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                StatisticsUtil.onEvent(ShopGoodsListActivityV3.this, R.string.dyd_event_shop_back_to_home);
            }
        });

        findViewById(R.id.ll_common_title_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title and search actions do nothing until the shop model has loaded, because
                // the popup and the search screen both read it.
                if (mShopModel != null) {
                    showShopDetailPopupWindows();
                    StatisticsUtil.onEvent(ShopGoodsListActivityV3.this, R.string.dyd_event_shop_show_shop_detail);
                }
            }
        });

        mIbIconSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mShopModel != null) {
                    showSearchPage();
                    StatisticsUtil.onEvent(ShopGoodsListActivityV3.this, R.string.dyd_event_active_search_input);
                }
            }
        });
    }


    private void initPromotionActions() {
        mVBtnAnnounceClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVgRootOfAnnouncement.setVisibility(View.GONE);
                StatisticsUtil.onEvent(mContext, R.string.dyd_event_shop_close_shop_broadcast);
            }
        });
    }

    protected void showShopDetailPopupWindows() {

        StatisticsUtil.onEvent(mContext, R.string.dyd_event_shop_show_shop_detail);

        final View v = LayoutInflater.from(this).inflate(R.layout.pop_shop_goods_list_shop_detail, null);
        final PopupWindow pop = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setOutsideTouchable(true);
        pop.setTouchable(true);
        pop.setFocusable(true);
        pop.update();
        // A background drawable is set because on older platform versions PopupWindow only
        // dismisses on an outside touch or the back key when it has a background.
        pop.setBackgroundDrawable(new BitmapDrawable());

        // 初始化视图
        initPopShopDetailViews(v);

        // 初始化Action
        initPopShopDetailAction(pop, v);

        // 刷新popuwindow
        pop.update();

        // 显示视图
        pop.showAsDropDown(findViewById(R.id.shop_goods_list_title_root));
    }

    /**
     * Requires mShopModel to be set; the only caller is reached through the title click, which
     * checks it first.
     */
    protected void initPopShopDetailViews(View contentView) {
        TextView promotion = (TextView) contentView.findViewById(R.id.tv_pop_shop_detail_promotion);
        TextView phoneNumber = (TextView) contentView.findViewById(R.id.tv_pop_shop_detail_phone_number);
        ImageView ringUp = (ImageView) contentView.findViewById(R.id.iv_pop_shop_detail_ringup);//电话按钮

        TextView address = (TextView) contentView.findViewById(R.id.tv_pop_shop_detail_detail_address);
        TextView free = (TextView) contentView.findViewById(R.id.tv_pop_shop_detail_send_free);
        TextView businessTime = (TextView) contentView.findViewById(R.id.tv_pop_shop_detail_business_time);
        TextView businessState = (TextView) contentView.findViewById(R.id.tv_pop_shop_detail_business_state);

        // 评分
        RatingBar rating = (RatingBar) contentView.findViewById(R.id.rb_pop_shop_detail_rating);

        final ShopModeV3.POSInfo shopInfo = mShopModel.getPOSInfo();
        rating.setRating(shopInfo.getStarsCount());
        // The open or closed label is computed from the current clock each time the popup opens,
        // using the same check as order submission.
        if (checkShopInBusiness()) {
            businessState.setText(String.valueOf("营业中"));
        } else {
            businessState.setText(String.valueOf("暂停营业"));
        }
        address.setText(shopInfo.getAddress());
        businessTime.setText(getString(R.string.fmt_shop_list_business_time, shopInfo.getOnBizDate(), shopInfo.getOffBizDate()));
        free.setText(getString(R.string.fmt_shop_send_free, shopInfo.getLeastMoney()));
        phoneNumber.setText(shopInfo.getPhoneNumber());

        ringUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + shopInfo.getPhoneNumber()));
                startActivity(intent);
                StatisticsUtil.onEvent(mContext, R.string.dyd_event_shop_detail_call_merchant);
            }
        });


        String txt = "";
        // The promotion row is shown only when there are cash strategies and their joined titles
        // are not empty; otherwise the no-promotion tip is set and the row is hidden, so the tip
        // text itself stays out of sight.
        if (mShopModel.getCashStrategies() != null && !mShopModel.getCashStrategies().isEmpty()){
            txt = getPromotionTxt();
            contentView.findViewById(R.id.vg_pop_shop_detail_promotion).setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(txt)){
            txt = getString(R.string.tip_no_promotion);
            contentView.findViewById(R.id.vg_pop_shop_detail_promotion).setVisibility(View.GONE);
        }

        promotion.setText(txt);

        TextView broadcast = (TextView) contentView.findViewById(R.id.tv_pop_shop_detail_broadcast);
        View broadcastDivider = contentView.findViewById(R.id.v_pop_shop_detail_broadcast_divider);
        // An empty announcement hides both the announcement text and its divider line.
        if (TextUtils.isEmpty(shopInfo.getAnnouncement())) {
            broadcast.setVisibility(View.GONE);
            broadcastDivider.setVisibility(View.GONE);
        } else {
            broadcast.setText(shopInfo.getAnnouncement());
        }
    }

    /**
     * Sorts the shop's strategy list in place, so later readers such as updateCartSumInfo see the
     * same order, then joins the titles with the localized comma resource; strategies titled A and
     * B in sorted order give A, the comma, then B.
     */
    private String getPromotionTxt(){
        List<ShopModeV3.CashStrategy> cashStrategies = mShopModel.getCashStrategies();
        Collections.sort(cashStrategies);
        String[] strings = new String[cashStrategies.size()];
        for (int i=0,size = cashStrategies.size();i<size;i++){
            ShopModeV3.CashStrategy cashStrategy = cashStrategies.get(i);
            strings[i] = cashStrategy.getTitle();
        }

        return StringUtil.join(mContext.getString(R.string.chinese_comma),strings);


    }

    protected void initPopShopDetailAction(final PopupWindow popupWindow, View contentView) {
        // The transparent area and the footer both just close the popup; the comments button opens
        // the comment list for this shop's account id and then closes it too.
        View transparentView = contentView.findViewById(R.id.v_pop_shop_list_anchor);
        View.OnClickListener dismissListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        };

        transparentView.setOnClickListener(dismissListener);

        View footer = contentView.findViewById(R.id.rlyt_pop_shop_detail);
        footer.setOnClickListener(dismissListener);
        contentView.findViewById(R.id.btn_see_comments)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ShopCommentListActivity.class);
                        intent.putExtra("account_id", mShopModel.getPOSInfo().getAccountId());
                        startActivity(intent);
                        popupWindow.dismiss();
                        StatisticsUtil.onEvent(mContext, R.string.dyd_event_shop_detail_show_comment_list);
                    }
                });
    }

    /**
     * 检查店铺是否营业中
     *
     * @return true 营业中, false 暂停营业
     */
    private boolean checkShopInBusiness() {
        // Hours are compared as times of day: each "HH:mm" string parses to that time on the epoch
        // date, so the date drops out. Both ends count as open, so 08:00-22:00 is open at 22:00.
        // currDate has no zero padding ("9:5" for 09:05), which "HH:mm" still parses. A parse
        // failure counts as closed; hours whose end is before their start run past midnight.
        boolean result = false;
        if (mShopModel != null) {
            // 通过营业时间判断店铺是否可以下单购物
            ShopModeV3.POSInfo shopInfo = mShopModel.getPOSInfo();
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            Calendar calendar = Calendar.getInstance();

            String currDate = calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);
            long startTime = 0;
            long endTime = 0;
            long currTime = 0;
            try {
                startTime = sdf.parse(shopInfo.getOnBizDate()).getTime();
                endTime = sdf.parse(shopInfo.getOffBizDate()).getTime();
                currTime = sdf.parse(currDate).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
                return result;
            }
            result = DateUtil.isWithinDailyHours(startTime, endTime, currTime);
        }

        return result;
    }

    // 显示搜索界面
    private void showSearchPage() {
        // Passes the whole shop model to the search screen; it returns under REQ_SEARCH, where
        // cart counts are resynced into both lists.
        Intent intent = new Intent(this, GoodsSearchActivity.class);
        intent.putExtra("key_shop_infromation", mShopModel);
        startActivityForResult(intent, REQ_SEARCH);
    }

    private void initRefreshActions() {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                doRefresh();
            }
        });
        // The hack listener adjusts the promotions header margin; see mOnHackListener and the
        // catalog switch, which undo each other's change.
        mRefreshLayout.setHackListener(mOnHackListener);
    }

    private void initGoodsListActions(){
        // This activity supplies the pinned catalog header, and the scroll listener drives both
        // the collapsing promotions header and the paging at either end.
        mRvGoodsList.setHeaderUpdateListener(this);
        mRvGoodsList.setXXGoodsListOnScrollListener(mXXGoodsListOnScrollListener);
    }

    private void initCatalogActions() {
        mVgCatalogSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtil.onEvent(mContext, R.string.dyd_event_shop_category_switch);

                // Toggles the drawer's catalog list. Hiding it also turns a promotions topMargin
                // of exactly -1, the value doHack sets, back to 0 so the banner is fully shown
                // again; any other margin is left alone.
                if (mVgExCatalogDirectParent.getVisibility() == View.VISIBLE) {
                    mVgExCatalogDirectParent.setVisibility(View.GONE);
                    mTvCatalogSwitch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_shop_goods_list_exlist_switch_off, 0);
                    mTvCatalogSwitch.setText(R.string.shop_goods_list_catalog_switch_off);
                    // 显示shop promotion 部分
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mVgRootOfShopPromotions.getLayoutParams();
                    if (lp.topMargin == -1) {
                        lp.topMargin = 0;
                        mVgRootOfShopPromotions.setLayoutParams(lp);
                    }
                } else if (mVgExCatalogDirectParent.getVisibility() == View.GONE) {
                    mVgExCatalogDirectParent.setVisibility(View.VISIBLE);
                    mTvCatalogSwitch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_shop_goods_list_exlist_switch_on, 0);
                    mTvCatalogSwitch.setText(R.string.shop_goods_list_catalog_switch_on);
                }
            }
        });

        mExlvCatalog.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                StatisticsUtil.onEvent(ShopGoodsListActivityV3.this.mContext, R.string.dyd_event_select_parent_catalog);

                CatalogGroup group = mGoodsListCatalogAdapter.getGroup(groupPosition);

                // Marks only the tapped group as checked, clearing the flag on every other group.
                int size = mCatalogModel.getCatalogGroups().size();
                for (int i = 0; i < size; i++) {
                    CatalogGroup checkedGroup = mCatalogModel.getCatalogGroups().get(i);
                    checkedGroup.setChecked(i == groupPosition);
                }

                // Groups with a zero spsl were never registered in mGoodsUICachedData, so tapping
                // them only checks and expands them without moving the goods list.
                if (group.getSpsl()!=0){
                    mLastIndexedCatalog = group;
                    indexGoodsListByCatalog();
                }

                // Returning false lets ExpandableListView expand or collapse the group as it
                // normally would, which in turn fires onGroupExpand.
                return false;
            }
        });

        mExlvCatalog.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                StatisticsUtil.onEvent(ShopGoodsListActivityV3.this.mContext, R.string.dyd_event_select_child_catalog);

                // Child catalogs are all registered in mGoodsUICachedData by initCatalogViewData,
                // so a child tap can be indexed directly.
                mLastIndexedCatalog = mGoodsListCatalogAdapter.getChild(groupPosition, childPosition);
                indexGoodsListByCatalog();

                //  设置子目录被选中
                if (parent.isGroupExpanded(groupPosition)) {
                    long packedPositionForChild = ExpandableListView.getPackedPositionForChild(groupPosition,
                            childPosition);
                    int index = mExlvCatalog.getFlatListPosition(packedPositionForChild);
                    parent.setItemChecked(index, true);
                    XXLog.d(TAG, String.format("FlatListPosition: %s, groupPosition:%s, childPosition:%s, packedPositionForChild:%s",
                            index, groupPosition, childPosition, packedPositionForChild));
                }
                // Returning true consumes the click so the list does not apply its own default
                // handling.
                return true;
            }
        });

        mExlvCatalog.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Keeps at most one group open: when a different group expands, the previously
                // expanded one is collapsed and the new one becomes the only checked group.
                if (mLastExpandedGroupPosition != -1 && mLastExpandedGroupPosition != groupPosition) {
                    /** 合并上一个被选中的目录 */
                    mExlvCatalog.collapseGroup(mLastExpandedGroupPosition);
                    XXLog.i(TAG, String.format("mLastExpandedGroupPosition: %s ,groupPosition: %s  ",
                            mLastExpandedGroupPosition, groupPosition));
                }

                int size = mCatalogModel.getCatalogGroups().size();
                for (int i = 0; i < size; i++) {
                    CatalogGroup checkedGroup = mCatalogModel.getCatalogGroups().get(i);
                    checkedGroup.setChecked(i == groupPosition);
                }

                mLastExpandedGroupPosition = groupPosition;
            }
        });
    }

    /** [-start-] 购物车部分 */
    private void initCartActions() {
        mVgCartRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the cart popup while the shop model is loaded; an empty stored cart
                // shows a tip instead of an empty popup.
                if (mShopModel != null) {
                    String accountId = mShopModel.getPOSInfo().getAccountId();
                    List<ShopGoods> cachedCart = DydApplication.getCachedCart(accountId);
                    if (cachedCart.isEmpty()) {
                        ToastUtil.showMessage(mContext, R.string.tip_have_no_selection_in_cart);
                    } else {
                        if (mCartListPop != null && mCartListPop.isShowing()) {
                            mCartListPop.dismiss();
                        } else {
                            showCartDetailPopup();
                        }
                    }
                    StatisticsUtil.onEvent(mContext, R.string.dyd_event_shop_open_cart);
                }
            }
        });

        mTvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitOrder();
            }
        });
    }

    /** 提交订单 */
    private void submitOrder(){
        // Checks run in this order: logged in, shop loaded, cart not empty, total at least the
        // shop's minimum, within business hours. Each failure stops with a message; outside hours
        // a dialog still lets the user go on to testIfNewUser.
        if (PreferenceUtil.getMemberInfo() == null) {
            LoginUtil.gotoLogin(mContext);
            return;
        }

        if (mShopModel == null) {
            ToastUtil.showMessage(mContext, R.string.tip_shop_goods_list_load_failed);
            return;
        }

        List<ShopGoods> cachedCart = DydApplication.getCachedCart(mShopModel.getPOSInfo().getAccountId());
        if (cachedCart.isEmpty()) {
            ToastUtil.showMessage(mContext, R.string.tip_have_no_selection_in_cart);
            return;
        }

        // Example: a cart total of 18.5 against a minimum of 20 stops here with the amount tip,
        // while 20 exactly passes.
        float totalMoney = getTotalMoney();
        float leastMoney = mShopModel.getPOSInfo().getLeastMoney();

        if (totalMoney < leastMoney) {
            ToastUtil.showMessage(mContext, R.string.fmt_shop_order_amount_less_than_send_free);
            return;
        }


        if (!checkShopInBusiness()) {
            showOverBusinessHourDialog();
            return;
        }


        testIfNewUser();
    }

    /** 显示 超出店铺营业时间的警告 */
    private void showOverBusinessHourDialog() {
        // The positive button is the cancel action and the negative button continues the order;
        // the dialog cannot be cancelled by back or an outside touch, so one of the two must be
        // chosen.
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext, R.layout.d_confirm_order_dialog);
        builder.setMessage(R.string.tip_title_dearly);
        builder.setCommentMessage(R.string.tip_shop_list_over_shop_business_hour);
        builder.setPositiveButton(R.string.dialog_cancel_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.dialog_continue_order, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                testIfNewUser(); // 跳转到 判断新旧用户的代码
            }
        });
        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }
    /** [-end-] 购物车部分 */

    private void initErrorActions() {
        // The reload button repeats the whole initial load, including the combined request and its
        // progress handling.
        mErrorView.setErrorType(ErrorView.ErrorType.NETWORK);
        mErrorView.setReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPageData();
            }
        });
    }

    private void showContentView() {
        // Content and error views are shown one at a time; a combined-request network error
        // switches to the error view and any response switches back.
        mRefreshLayout.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.GONE);
    }

    private void showErrorView() {
        mRefreshLayout.setVisibility(View.GONE);
        mErrorView.setVisibility(View.VISIBLE);
    }

    /**
     * 判断当前用户是否为新用户, 以决定提交订单的页面
     */
    protected void testIfNewUser() {
        // A dialog still showing from an earlier step is reused rather than stacked.
        if (mSubmitDialog == null || !mSubmitDialog.isShowing()) {
            mSubmitDialog = ProgressUtil.showProgressDialog(this, 0);
        }
        CustomRequest req = new CustomRequest("/Common/FJudgeUserIsNew", AuthUtil.convertAuth(null),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        mSubmitDialog.dismiss();
                        try {
                            XXLog.i(TAG, "response::" + response);
                            // The boolean data field picks the next screen: true leads to the
                            // new-user order screen, false to the regular confirm screen; the
                            // stock check then decides whether that screen opens.
                            boolean data = JsonUtil.parseStringtoJSON(response).get("data").getAsBoolean();
                            if (data) {
                                mNextPageIntent = new Intent(mContext, NewUserSubmitOrderActivity.class);
                            } else {
                                mNextPageIntent = new Intent(mContext, OrderConfirmActivity.class);
                            }
                            testSellOutGoods();
                        } catch (Exception e) {
                            // A reply without a readable boolean data field lands here and shows
                            // the busy tip instead of going on to the stock check.
                            ToastUtil.showMessage(mContext, R.string.tip_server_on_busy);
                            XXLog.e(TAG, "/Common/FJudgeUserIsNew", e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mSubmitDialog.dismiss();
                        XXLog.e(TAG, "/Common/FJudgeUserIsNew", error);
                        ToastUtil.showMessage(mContext, R.string.tip_net_error);
                    }
                });
        DydApplication.getRequestQueue().add(req);
    }


    @Override
    public boolean handlerServerCode(int code, JsonObject jsonObject, final String api) {
        // Returns true for codes handled here: sold-out resets those cart lines, marks the goods
        // and shows the message in the cart, and the buy-count, goods-in-shop, new-user and
        // out-of-limit codes only show the message; any other code returns false.
        boolean result = true;
        final String msg = JsonUtil.getMsg(jsonObject);
        if (code == ErrCode.ERR_SERVER_SOLD_OUT) {
            // 有售罄的商品

            Type t = new TypeToken<List<ShopGoodsStateInfo>>() {
            }.getType();
            XXLog.i(TAG, "data-------" + jsonObject);
            // Sold-out entries are read from data.soldoutsptm; each carries the spid, goodstate
            // and message that updateBySellOutGoods applies.
            List<ShopGoodsStateInfo> infos = JsonUtil.parseJson2Model(jsonObject.getAsJsonObject("data").get("soldoutsptm"), t);
            ToastUtil.showMessage(mContext, msg);
            updateBySellOutGoods(infos);
            showSellOutMessage(msg);
        } else if (code == ErrCode.ERR_SERVER_BUY_COUNT
                || code == ErrCode.ERR_SERVER_GOODS_IN_SHOP
                || code == ErrCode.ERR_SERVER_NO_NEW_USER
                || code == ErrCode.ERR_SERVER_OUT_OF_LIMIT) {
            showSellOutMessage(msg);
            ToastUtil.showMessage(mContext, msg);
        } else {
            result = false;
        }
        return result;
    }

    /**
     * 取得用户提交的商品信息后，由于考虑到是从本地取值，难免有纰漏，所以还需要前往服务器查询是否有货在提交
     **/
    protected void testSellOutGoods() {
        // Sends the shop id, the app's current logical location and the cart encoded as a JSON
        // string under spxx.
        Map<String, Object> params = new HashMap<>();
        String goodsInfo = extractGoodsInfo();
        params.put("shopid", mShopModel.getPOSInfo().getAccountId());
        params.put("longitude", DydApplication.sAppLogicLocation.getLongitude());
        params.put("latitude", DydApplication.sAppLogicLocation.getLatitude());
        params.put("spxx", goodsInfo);
        // 展示提示对话框
        if (mSubmitDialog == null || !mSubmitDialog.isShowing()) {
            mSubmitDialog = ProgressUtil.showProgressDialog(mContext, 0);
        }
        CustomRequest req = new CustomRequest("/Order/FSubmitOrderDetails", AuthUtil.convertAuth(params),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        XXLog.d(TAG, "SUBMIT_ORDER_DETAIL_API:: " + response);
                        if (mSubmitDialog != null) {
                            mSubmitDialog.dismiss();
                        }
                        try {

                            JsonObject jsonObject = JsonUtil.parseStringtoJSON(response);
                            int code = JsonUtil.getCode(jsonObject);
                            // Only a success code opens the order screen; every code, success or
                            // not, is then passed to onHandleServerCode.
                            if (JsonUtil.isReqeustSuccess(code)) {
                                gotoSubmitOrderPage();
                            }
                            onHandleServerCode(code, jsonObject, "/Order/FSubmitOrderDetails");
                        } catch (Exception e) {
                            XXLog.e(TAG, "SUBMIT_ORDER_DETAIL_API", e);
                            StatisticsUtil.reportError(mContext, e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (mSubmitDialog != null) {
                            mSubmitDialog.dismiss();
                        }
                        XXLog.e(TAG, "SUBMIT_ORDER_DETAIL_API", error);
                        StatisticsUtil.reportError(mContext, error);
                    }
                });
        DydApplication.getRequestQueue().add(req);
    }

    protected void gotoSubmitOrderPage() {
        // Relies on mNextPageIntent from testIfNewUser. The order screen gets a ShopModel built
        // from the current shop and a list copy of the stored cart, and reports back under
        // REQ_SUBMIT_ORDER.
        mNextPageIntent.putExtra("key_shop_model", new ShopModel(mShopModel));
        List<ShopGoods> cachedCart = DydApplication.getCachedCart(mShopModel.getPOSInfo().getAccountId());
        mNextPageIntent.putParcelableArrayListExtra("key_cart_goods", new ArrayList<>(cachedCart));
        startActivityForResult(mNextPageIntent, REQ_SUBMIT_ORDER);
    }

    protected String extractGoodsInfo() {
        // Builds one JSON object per cart line with sptm, spsl set to the selected count, spje set
        // to lsj, isActivity and spid; a cart with two lines gives a two-element JSON array.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        List<ShopGoods> cachedCart = DydApplication.getCachedCart(mShopModel.getPOSInfo().getAccountId());
        for (ShopGoods goods : cachedCart) {
            Map<String, Object> map = new HashMap<>();
            map.put("sptm", goods.getSptm());
            map.put("spsl", goods.getSelectedCount());
            map.put("spje", goods.getLsj());
            map.put("isActivity", goods.getIsActivity());
            map.put("spid", goods.getSpid());
            list.add(map);
        }
        Gson gson = new Gson();
        return gson.toJson(list);
    }

    /**
     * 当${@link #testSellOutGoods()}方法请求服务器返回数据卖完了的数据结构时，
     * 调用此方法将售罄的商品从购物车中移除, 并更新商品列表中商品的状态
     */
    private void updateBySellOutGoods(List<ShopGoodsStateInfo> stateInfos) {
        XXLog.d(TAG, "updateBySellOutGoods:  " + stateInfos);
        // For each sold-out entry: zero its count in the stored cart, then set goodstate and
        // statemsg on matching goods in the displayed list and in every loaded catalog. After all
        // entries the list and the cart are redrawn once.
        for (ShopGoodsStateInfo stateInfo : stateInfos) {
            String accountId = mShopModel.getPOSInfo().getAccountId();
            List<ShopGoods> cachedCart = DydApplication.getCachedCart(accountId);

            // Iterates over a copy, so any change updateShopCart makes to the stored cart list
            // cannot disturb this loop.
            Iterator<ShopGoods> iteratorGoods = new ArrayList<>(cachedCart).iterator();
            while (iteratorGoods.hasNext()) {
                ShopGoods goods = iteratorGoods.next();
                if (goods.getSpid().equals(stateInfo.spid)) {

                    // 更新购物车的数据
                    goods.setSelectedCount(0);
                    DydApplication.updateShopCart(accountId, goods);
                }
            }

            Iterator<GoodsListItem> iterator = mGoodsUIData.iterator();
            while (iterator.hasNext()) {
                GoodsListItem item = iterator.next();
                if (item.getItemType() == GoodsListItem.ITEM_TYPE_GOODS) {
                    ShopGoods goods = ((GoodsListItemGoods)item).goods;
                    if (goods.getSpid().equals(stateInfo.spid)) {
                        goods.setGoodstate(stateInfo.goodstate);
                        goods.setStatemsg(stateInfo.message);
                    }
                }
            }

            for (Map.Entry<CatalogBase,List<ShopGoods>> entry : mGoodsUICachedData.entrySet()) {
                List<ShopGoods> value = entry.getValue();
                // Catalogs not yet loaded still hold a null list and are skipped.
                if (!com.ralsatix.dyd.util.ObjectUtil.isNull(value)) {
                    for (ShopGoods goods : value) {
                        if (goods.getSpid().equals(stateInfo.spid)) {
                            goods.setGoodstate(stateInfo.goodstate);
                            goods.setStatemsg(stateInfo.message);
                        }
                    }
                }
            }
        }
        mGoodsAdapter.notifyDataSetChanged();
        updateCartInfo();
    }

    /**
     * 因部分商品超卖而不能提交订单，当有订单超卖时则往此列表内添加提示信息
     *
     * @param msg 提示信息
     */
    private void showSellOutMessage(String msg) {
        // clear the items that have `GoodsListItemSellout` item type
        clearSelloutItem();
        // Clearing first keeps at most one sell-out notice, and it sits at the head of the cart
        // list, which is where dismissCartSelloutMsg looks for it.
        mCartGoods.add(0, new GoodsListItemSellout(msg));
        // A showing popup is just refreshed; otherwise the popup opens so the notice is seen.
        if (mCartListPop != null && mCartListPop.isShowing()) {
            mCartAdapter.notifyDataSetChanged();
        } else {
            // 如果购物车列表已经关闭时，显示出来
            showCartDetailPopup();
        }
    }

    private void clearSelloutItem(){
        Iterator<GoodsListItem> it = mCartGoods.iterator();
        while(it.hasNext()) {
            GoodsListItem item = it.next();
            if (item.getItemType() == GoodsListItem.ITEM_TYPE_SELL_OUT) {
                it.remove();
            }
        }
    }

    /**
     * Builds a fresh popup and adapter on every call, both bound to the shared mCartGoods list,
     * and opens it at the bottom of the window.
     */
    private void showCartDetailPopup() {
        final View v = LayoutInflater.from(this).inflate(R.layout.pop_shop_goods_list_shop_cart, null);
        mCartListPop = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mCartListPop.setOutsideTouchable(true);
        mCartListPop.setTouchable(true);
        mCartListPop.setFocusable(true);
        mCartListPop.update();
        mCartListPop.setBackgroundDrawable(new BitmapDrawable());

        // 初始化视图
        initPopCartViews(v);

        // 初始化Action
        initPopCartActions(v);

        // 初始化数据
        initPopData();

        // 刷新popuwindow
        mCartListPop.update();

        mCartListPop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        // Dismissal drops the sell-out notice and the open-after-load flag, so a later reload does
        // not reopen the cart on its own.
        mCartListPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dismissCartSelloutMsg();
                // 清除加载完成后显示购物车的标记位
                isHavedShowCartFromBack = false;
            }
        });
    }

    private void initPopData(){
        copyCartInfo2PopDetail();
    }

    private void initPopCartViews(View v){
        // 上方购物车详细列表
        RecyclerView cartList = (RecyclerView) v.findViewById(R.id.rclv_shop_goods_cart_list);
        cartList.setLayoutManager(new LinearLayoutManager(this));
        // The popup adapter shares the amount listener with the main list, so the plus and minus
        // buttons in the cart follow the same path; it gets no click listener, so cart rows do not
        // open the detail screen.
        mCartAdapter = new ShopGoodsAdapterV30(mContext, mCartGoods);
        mCartAdapter.setOnItemAmountChangedListener(mOnListGoodsAmountChangeListener);
        // Each cart row gets a two-pixel top gap plus the divider decoration added below.
        cartList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.top = 2;
            }
        });
        cartList.setAdapter(mCartAdapter);
        cartList.addItemDecoration(new DividerItemDecoration(this));

        // 下方合计信息
        mTvPopCartTotalMoney = (TextView) v.findViewById(R.id.tv_cart_totle_money);
        mTvPopCartTotalMoneyLimit = (TextView) v.findViewById(R.id.tv_shop_goods_list_money_limit);
        mTvPopCartTotalMoneyPostage = (TextView) v.findViewById(R.id.tv_shop_goods_postage);
        mTvPopCartTotalMoneyReduce = (TextView) v.findViewById(R.id.tv_cart_totle_money_reduce);
        mTvPopCartTotalMoneyStategy = (TextView) v.findViewById(R.id.tv_shop_goods_list_cart_money_strategy);
        mTvPopCartGoodsCount = (TextView) v.findViewById(R.id.tv_shop_goods_list_count);
    }

    private void initPopCartActions(final View v){
        // Three areas of the popup only close it; the submit button runs submitOrder and then
        // closes the popup as well.
        v.findViewById(R.id.v_pop_shop_list_anchor)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCartListPop.isShowing()) {
                            mCartListPop.dismiss();
                        }
                    }
                });
        v.findViewById(R.id.rlyt_pop_cart_anchor)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCartListPop.isShowing()) {
                            mCartListPop.dismiss();
                        }
                    }
                });
        v.findViewById(R.id.btn_shop_goods_list_goto_submit)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 提交订单
                        submitOrder();
                        if (mCartListPop.isShowing()) {
                            mCartListPop.dismiss();
                        }
                        StatisticsUtil.onEvent(mContext, R.string.dyd_event_shop_submit_order);
                    }
                });
        v.findViewById(R.id.flyt_cart_three_line)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCartListPop.isShowing()) {
                            mCartListPop.dismiss();
                        }
                    }
                });
    }

    private void dismissCartSelloutMsg(){
        // Removes the sell-out notice only when it heads the list; an empty list returns at once.
        if (com.ralsatix.dyd.util.ObjectUtil.isEmpty(mCartGoods)) {
            return;
        }

        GoodsListItem goodsListItem = mCartGoods.get(0);
        if (goodsListItem.getItemType() == GoodsListItem.ITEM_TYPE_SELL_OUT) {
            mCartGoods.remove(0);
        }
    }
    /** [-end-] 购物车部分 */


    private OnListGoodsClickListener mOnListGoodsClickListener = new OnListGoodsClickListener() {
        @Override
        public void onClick(ShopGoods item) {

            // The detail screen is opened through a VIEW URI carrying the shop account id, the
            // goods spid and isActivity, limited to this app's package; returning under
            // REQ_SHOW_GOOD_DETAIL resyncs cart counts.
            String path = String.format("dyd://native-app/goodsdetails/%s/%s/%s",
                    mShopModel.getPOSInfo().getAccountId(),
                    item.getSpid(),
                    item.getIsActivity());
            Uri uri = Uri.parse(path);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage(getPackageName());
            startActivityForResult(intent, REQ_SHOW_GOOD_DETAIL);

            StatisticsUtil.onEvent(mContext, R.string.dyd_event_shop_show_shop_detail);
        }
    };

    private OnListGoodsAmountChangeListener mOnListGoodsAmountChangeListener = new OnListGoodsAmountChangeListener() {
        @Override
        public void onAddAmountChanged(final ShopGoods item,View view) {
            // The cart changes only when the 400 ms fly-to-cart animation ends, not at the tap
            // itself; nothing happens before the shop model has loaded.
            if (mShopModel != null) {
                ImageView animImage = new ImageView(mContext);
                animImage.setImageResource(R.drawable.sign);
                AnimationSet animationSet = initAnimationSet(view, animImage);
                final ImageView finalAnimImage = animImage;
                animationSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        finalAnimImage.setVisibility(View.VISIBLE);
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        finalAnimImage.setVisibility(View.GONE);
                        anim_mask_layout.removeAllViews();
                        String posAccountId = mShopModel.getPOSInfo().getAccountId();
                        int selectedCount = item.getSelectedCount();
                        // 1: 商品已售罄
                        if (item.getGoodstate() != 1) {
                            selectedCount++;
                            // Activity goods may not exceed either mrxgsl or hdzsl. With mrxgsl 2,
                            // hdzsl 5 and two already selected, the new count 3 is over 2, so a
                            // tip is shown and the cart stays unchanged.
                            if (item.getIsActivity() == 1
                                    && (selectedCount > item.getMrxgsl()
                                        || selectedCount > item.getHdzsl())) {
                                // 如果是参与活动的商品，且数量大于每人限购的数量或者总个数时，提示用户不能再买
                                ToastUtil.showMessage(mContext, R.string.tip_buy_at_most);
                                return;
                            }
                            item.setSelectedCount(selectedCount);
                            DydApplication.updateShopCart(posAccountId, item);

                            // The main list entry equal to item is given the same count, which
                            // matters when the tapped object and the displayed one are distinct,
                            // as with rows in the cart popup.
                            for (GoodsListItem listItem : mGoodsUIData) {
                                if (listItem.getItemType() != GoodsListItem.ITEM_TYPE_GOODS){
                                    continue;
                                }
                                ShopGoods goods = ((GoodsListItemGoods)listItem).goods;
                                if (goods.equals(item)) {
                                    goods.setSelectedCount(item.getSelectedCount());
                                    break;
                                }
                            }

                            mGoodsAdapter.notifyDataSetChanged();

                            updateCartInfo();
                        }
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        }

        @Override
        public void onSubAmountChanged(final ShopGoods item, int gz_sl) {
            if (mShopModel != null) {
                String posAccountId = mShopModel.getPOSInfo().getAccountId();
                // Decrements by one with no lower bound applied here, stores the cart and mirrors
                // the count into the equal main list entry, as the add path does.
                item.setSelectedCount(item.getSelectedCount() - 1);
                DydApplication.updateShopCart(posAccountId, item);

                for (GoodsListItem listItem : mGoodsUIData) {
                    if (listItem.getItemType() != GoodsListItem.ITEM_TYPE_GOODS) {
                        continue;
                    }
                    ShopGoods goods = ((GoodsListItemGoods) listItem).goods;
                    if (goods.equals(item)) {
                        goods.setSelectedCount(item.getSelectedCount());
                        break;
                    }
                }

                mGoodsAdapter.notifyDataSetChanged();

                updateCartInfo();
            }
        }
    };

    /**
     * 按照用户选择的目录定位商品列表, 未加载的目录则向服务器请求
     */
    private synchronized void indexGoodsListByCatalog() {
        // Three stages: scroll to the catalog if its header is already displayed, rebuild the
        // display from the cache if it is loaded, otherwise fetch it together with nearby unloaded
        // catalogs. updateUIDataFromCache calls back in here; both are synchronized on the
        // activity and monitors are reentrant, so the nested call proceeds.
        if (mLastIndexedCatalog == null) {
            return;
        }

        boolean hintInUIData = false;
        int len = mGoodsUIData.size();
        for (int i = 0; i < len; i++) {
            GoodsListItem item = mGoodsUIData.get(i);
            if (item.getItemType() == GoodsListItem.ITEM_TYPE_CATALOG) {
                GoodsListItemCatalog catalog = (GoodsListItemCatalog) item;
                if (catalog.catalog.equals(mLastIndexedCatalog)) {
                    XXLog.d(TAG, "Hint In UI DATA pos is: " + i);
                    hintInUIData = true;
                    // Offset 0 puts the header at the very top of the list; the pinned header then
                    // shows the same name. mHeaderView must already exist from getPinnedHeader.
                    mGoodsLayoutManager.scrollToPositionWithOffset(i, 0);
                    TextView name = (TextView) mHeaderView.findViewById(R.id.tv_item_shop_goods_list_catalog_name);
                    name.setText(mLastIndexedCatalog.getLmmc());
                    XXLog.d(TAG, "indexGoodsListByCatalog: hintInUIData");
                    break;
                }
            }
        }

        if (hintInUIData) {
            return;
        }

        if (hasCachedByCatalog(mLastIndexedCatalog)) {
            XXLog.d(TAG, "indexGoodsListByCatalog: hint in cache/updateUIDataFromCache");
            updateUIDataFromCache();
            return;
        }

        XXLog.d(TAG, "indexGoodsListByCatalog:  loadUnCachedData(unCachedCatalogIds)");
        // 向前查找未缓存的目录
        List<String> preCatalogIds = new ArrayList<>();
        // Walks backward collecting unloaded catalogs until their summed spsl exceeds PAGE_SIZE or
        // the first catalog is passed; loaded catalogs are skipped without ending the walk. The
        // forward walk below follows the same rule.
        int preCount = 0;
        CatalogBase previousCatalog = getPreviousCatalog(mLastIndexedCatalog);
        while (preCount <= PAGE_SIZE && previousCatalog != null) {
            if (!hasCachedByCatalog(previousCatalog)) {
                preCount += previousCatalog.getSpsl();
                preCatalogIds.add(previousCatalog.getLmxh());
            }
            previousCatalog = getPreviousCatalog(previousCatalog);
        }
        XXLog.d(TAG, String.format("preCount: %s, preCatalogIds:%s ", preCount, preCatalogIds));

        // 向后查找未缓存的目录
        int nextCount = 0;
        List<String> nextCatalogIds = new ArrayList<>();
        CatalogBase nextCatalog = getNextCatalog(mLastIndexedCatalog);
        while (nextCount <= PAGE_SIZE && nextCatalog != null) {
            if (!hasCachedByCatalog(nextCatalog)) {
                nextCount += nextCatalog.getSpsl();
                nextCatalogIds.add(nextCatalog.getLmxh());
            }
            nextCatalog = getNextCatalog(nextCatalog);
        }
        XXLog.d(TAG, String.format("nextCount: %s, nextCatalogIds:%s ", nextCount, nextCatalogIds));

        List<String> unCachedCatalogIds = new ArrayList<>();
        unCachedCatalogIds.addAll(preCatalogIds);
        // Ids go in catalog order: the earlier ones nearest first, then the target, then the later
        // ones.
        unCachedCatalogIds.add(mLastIndexedCatalog.getLmxh());
        unCachedCatalogIds.addAll(nextCatalogIds);
        if (unCachedCatalogIds.isEmpty()) {
            ToastUtil.showMessage(mContext, R.string.tip_shop_goods_list_load_failed);
            return;
        }
        loadUnCachedData(unCachedCatalogIds);
    }

    private void loadUnCachedData(List<String> unCachedCatalogIds) {
        XXLog.d(TAG, String.format("loadUnCachedData:: %s", unCachedCatalogIds));
        // Shows a loading dialog that the response or error of this request dismisses.
        showLoadingProgress();
        DydApplication.getRequestQueue().add(getRequestOfGoodsByCatalog(unCachedCatalogIds));
    }

    private void showLoadingProgress() {
        mDialogLoading = ProgressUtil.showProgressDialog(mContext, 0);
    }

    private void dismissLoadingProgress() {
        if (mDialogLoading != null) {
            mDialogLoading.dismiss();
        }
    }

    private CustomRequest getRequestOfGoodsByCatalog(final List<String> catalogIds) {
        Map<String, Object> params = new HashMap<>();
        params.put("shzh", mShopModel.getPOSInfo().getAccountId());
        params.put("lmxhs", catalogIds);
        CustomRequest req = new CustomRequest("/Goods/ManyCategoryGoodList", AuthUtil.convertAuth(params),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonResponseString) {
                        XXLog.d(TAG, "/Goods/ManyCategoryGoodList --> " + jsonResponseString);
                        dismissLoadingProgress();
                        try {
                            JsonParser parser = new JsonParser();
                            JsonObject jsonObject = parser.parse(jsonResponseString).getAsJsonObject();
                            int code = JsonUtil.getCode(jsonObject);
                            if (JsonUtil.isReqeustSuccess(code)) {
                                GetGoodsByCatalogsResponseModel responseModel =
                                        JsonUtil.parseJson2ModelByDataKey(
                                                jsonObject,
                                                GetGoodsByCatalogsResponseModel.class);

                                List<CatalogBase> categories = responseModel.getCategories();
                                // A missing categories list is treated as empty, so every
                                // requested catalog falls through to the empty-goods handling
                                // below.
                                if (categories == null) {
                                    categories = new LinkedList<>();
                                }

                                // 按顺序取出本次请求的目录
                                List<String> requestIds = new LinkedList<>(catalogIds);
                                // Requested catalogs in sorted cache order; any the server did not
                                // return get an empty goods list, so they count as loaded and are
                                // not asked for again. Requesting three and receiving two shows
                                // the third as having no goods.
                                List<CatalogBase> expactedSortedCatalogs = new LinkedList<>();
                                LinkedList<CatalogBase> sortedCatalogs = new LinkedList<>(mGoodsUICachedData.keySet());
                                Collections.sort(sortedCatalogs);
                                for (CatalogBase catalog : sortedCatalogs) {
                                    if (requestIds.contains(catalog.getLmxh())) {
                                        expactedSortedCatalogs.add(catalog);
                                    }
                                }

                                // 服务器未返回的目录按没有商品处理
                                Map<String, List<ShopGoods>> goods = responseModel.getGoods();
                                List<CatalogBase> removedCatalogs = new LinkedList<>();
                                for (CatalogBase catalog : expactedSortedCatalogs) {
                                    boolean hintInResponse = false;
                                    for (CatalogBase base : categories) {
                                        if (base.getLmxh().equals(catalog.getLmxh())) {
                                            hintInResponse = true;
                                            break;
                                        }
                                    }
                                    if (!hintInResponse) {
                                        removedCatalogs.add(catalog);
                                        goods.put(catalog.getLmxh(), new LinkedList<ShopGoods>());
                                    }
                                }
                                if (!removedCatalogs.isEmpty()) {
                                    categories.addAll(removedCatalogs);
                                }

                                // Each catalog gets its spsl set to its goods count, the drawer
                                // model updated and the cart counts applied before it enters the
                                // cache.
                                Collections.sort(categories);
                                for (CatalogBase catalog : categories) {
                                    List<ShopGoods> value = goods.get(catalog.getLmxh());
                                    if (ObjectUtil.isEmpty(value)) {
                                        value = new LinkedList<>();
                                    }
                                    catalog.setSpsl(value.size());
                                    updateCatalogModelByCatalog(catalog);
                                    updateStatusByCachedCart(value);
                                    // Removing first makes this response's catalog object the map
                                    // key; a plain put on an equal existing key replaces only the
                                    // value and keeps the old key object with its old spsl.
                                    mGoodsUICachedData.remove(catalog);
                                    mGoodsUICachedData.put(catalog, value);
                                }
                                // Rebuilds the display around mLastIndexedCatalog, which then
                                // scrolls to it through the nested index call.
                                updateUIDataFromCache();
                            }
                            onHandleServerCode(code, jsonObject, "/Goods/ManyCategoryGoodList");
                        } catch (Exception ex) {
                            XXLog.e(TAG, "/Goods/ManyCategoryGoodList", ex);
                            StatisticsUtil.reportError(mContext, ex);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        XXLog.e(TAG, "/Goods/ManyCategoryGoodList", volleyError);
                        StatisticsUtil.reportError(mContext, volleyError);
                        dismissLoadingProgress();
                    }
                });
        req.setTag(TAG_UNCACHED_SERVER_REQUEST);
        return req;
    }

    private void doRefresh() {
        loadPageData();
    }

    /**
     * 页面数据初始化
     */
    private void initPageData() {
        // Runs the same load as pull-to-refresh and also turns the refresh spinner on.
        doRefresh();
        mRefreshLayout.setRefreshing(true);
    }

    /**
     * 请求服务器写入店铺访问日志
     */
    private void callVisitLogOnServer() {
        Map<String, Object> params = new HashMap<>();
        // Sends a visit log for mPosAccountId; a network error is only logged and never reaches
        // the user.
        params.put("shzh", mPosAccountId);
        CustomRequest req = new CustomRequest("/Shop/ShopVisitLog", AuthUtil.convertAuth(params),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        com.cytetor.lib.base.logger.XXLog.d(TAG, "/Shop/ShopVisitLog" + "-->" + s);
                        try {
                            JsonObject jsonObject = JsonUtil.parseStringtoJSON(s);
                            int code = JsonUtil.getCode(jsonObject);
                            onHandleServerCode(code, jsonObject, "/Shop/ShopVisitLog");
                        } catch (Exception ex) {
                            com.cytetor.lib.base.logger.XXLog.e(TAG, "/Shop/ShopVisitLog", ex);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                com.cytetor.lib.base.logger.XXLog.e(TAG, "/Shop/ShopVisitLog", volleyError);
            }
        });
        DydApplication.getRequestQueue().add(req);
    }

    /**
     * 执行业务发起http请求
     */
    private void loadPageData() {
        // A background thread waits on the latch and, on the UI thread, hides the spinner and
        // loading dialog once the combined request's listener counts it down on success, parse
        // failure or network error alike.
        mInitReqestLatch = new CountDownLatch(INIT_REQUEST_COUNT);
        showInitProgress();

        // 合并请求
        DydApplication.getRequestQueue().add(getCombinedPageLoadRequest());

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mInitReqestLatch.await();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissInitProgress();
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     *
     * 合并请求:
     *  1. 获取商品信息: /Goods/ManyCategoryGoodList
     *  2. 获取目录信息: /Goods/ListVersionTwoPointTwo
     *  3. 获取店铺详细信息: /Shop/GetShopDetails
     *
     *
     * @return 获取当前页面所需要的数据的合并后的网络请求
     */
    private CustomRequest getCombinedPageLoadRequest() {
        Map<String, Object> params = new HashMap<>();

        // Packs three sub-requests into one JSON array string sent under param; each entry holds a
        // url and its own param object, and the reply carries each sub-response under that same
        // url.
        JsonArray jsonArray = new JsonArray();
        JsonObject reqest = new JsonObject();// 1. 获取商品信息: /Goods/ManyCategoryGoodList
        reqest.addProperty("url", "/Goods/ManyCategoryGoodList");
        JsonObject param = new JsonObject();
        param.add("lmxhs", new JsonArray());
        param.add("pagesize", new JsonPrimitive(DydApplication.getGoodsListPageSize()));
        param.add("shzh", new JsonPrimitive(mPosAccountId));
        reqest.add("param", param);
        jsonArray.add(reqest);

        reqest = new JsonObject();// 2. 获取目录信息: /Goods/ListVersionTwoPointTwo
        reqest.addProperty("url", "/Goods/ListVersionTwoPointTwo");
        param = new JsonObject();
        param.add("shzh", new JsonPrimitive(mPosAccountId));
        reqest.add("param", param);
        jsonArray.add(reqest);

        reqest = new JsonObject();// 3. 获取店铺详细信息: /Shop/GetShopDetails
        reqest.addProperty("url", "/Shop/GetShopDetails");
        param = new JsonObject();
        param.add("shzh", new JsonPrimitive(mPosAccountId));
        reqest.add("param", param);
        jsonArray.add(reqest);

        String reqestParams = jsonArray.toString();
        params.put("param", reqestParams);
        XXLog.d(TAG, "params:: " + reqestParams);
        CustomRequest req = new CustomRequest("/Performance/MultipleRequest", AuthUtil.convertAuth(params), new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonResponseString) {
                // The content view is shown as soon as any response arrives, even one with a
                // failing code.
                showContentView();
                try {
                    XXLog.d(TAG, "/Performance/MultipleRequest----->" + jsonResponseString);
                    JsonParser parser = new JsonParser();
                    JsonObject outerJsonObject = parser.parse(jsonResponseString).getAsJsonObject();
                    int code1 = JsonUtil.getCode(outerJsonObject);
                    XXLog.i(TAG, "code1--------" + code1);
                    if (JsonUtil.isReqeustSuccess(code1)) {
                        // 更新店铺详细信息
                        JsonObject shopDetailJsonObject = outerJsonObject.get("/Shop/GetShopDetails").getAsJsonObject();
                        initShopModelData(shopDetailJsonObject);


                        // 更新目录
                        JsonObject catalogModelJsonObject = outerJsonObject.get("/Goods/ListVersionTwoPointTwo").getAsJsonObject();
                        initCatalogViewData(catalogModelJsonObject);

                        // 清空商品列表视图信息
                        mGoodsUIData.clear();
                        XXLog.d(TAG, "-------------------> Clear UI DATA: " + String.valueOf(mGoodsUIData));

                        // 更新商品列表视图信息
                        JsonObject goodsListJsonObject = outerJsonObject.get("/Goods/ManyCategoryGoodList").getAsJsonObject();
                        initGoodsListViewData(goodsListJsonObject);


                        // ===========================----------- 更新选中的商品信息 -----------============================
                        // 更新购物车信息
                        mRefreshLayout.postDelayed(new Runnable() {
                            // Runs 100 ms later: with a non-empty cart, a showing cart popup is
                            // closed, otherwise the popup opens only when the start intent asked
                            // for it.
                            public void run() {
                                if (mShopModel != null) {
                                    String accountId = mShopModel.getPOSInfo().getAccountId();
                                    List<ShopGoods> cachedGoods = DydApplication.getCachedCart(accountId);
                                    if (!cachedGoods.isEmpty()) {
                                        if (mCartListPop != null && mCartListPop.isShowing()) {
                                            mCartListPop.dismiss();
                                        } else {
                                            if(isHavedShowCartFromBack){
                                                showCartDetailPopup();
                                            }
                                        }
                                    }
                                }
                            }
                        }, 100);
                        // ===========================----------- 更新选中的商品信息 -----------============================
                    }
                    onHandleServerCode(code1, outerJsonObject, "/Performance/MultipleRequest");
                } catch (Exception ex) {
                    XXLog.e(TAG, "/Performance/MultipleRequest", ex);
                    StatisticsUtil.reportError(mContext, ex);
                } finally {
                    // Counted down in finally so the spinner is hidden even when parsing throws.
                    mInitReqestLatch.countDown();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                XXLog.e(TAG, "/Performance/MultipleRequest", volleyError);
                StatisticsUtil.reportError(mContext, volleyError);
                mInitReqestLatch.countDown();
                showErrorView();
            }
        });
        req.setTag("/Performance/MultipleRequest");
        return req;
    }

    private void initShopModelData(JsonObject jsonObject) {
        // A failing code returns early and leaves any earlier shop model in place, or null on the
        // first load.
        int code = JsonUtil.getCode(jsonObject);
        if (!JsonUtil.isReqeustSuccess(code)) {
            return;
        }

        mShopModel = JsonUtil.parseJson2ModelByDataKey(jsonObject, ShopModeV3.class);

        // 店铺推荐部分
        mRecommendGoods.clear();
        // The banner is hidden when there are no recommendations; otherwise the shared list is
        // refilled and the side buffer is set to the number of recommended goods.
        if (mShopModel.getRecommendedGoods() == null || mShopModel.getRecommendedGoods().isEmpty()){
            mVgRootOfViewFlow.setVisibility(View.GONE);
        }else {
            mVgRootOfViewFlow.setVisibility(View.VISIBLE);
            mRecommendGoods.addAll(mShopModel.getRecommendedGoods());
            mViewFlow.setSideBuffer(mShopModel.getRecommendedGoods().size());
            mViewFlowAdapter.notifyDataSetChanged();
        }

        initTitleViewData();
        // updateCartInfo reads the model, so it runs only after the model is set.
        updateCartInfo();
    }

    private void initCatalogViewData(JsonObject jsonObject) {
        int code = JsonUtil.getCode(jsonObject);
        if (!JsonUtil.isReqeustSuccess(code)) {
            return;
        }

        JsonObject dataJsonObject = jsonObject.get("data").getAsJsonObject();
        CatalogModel catalogModel = JsonUtil.parseJson2Model(dataJsonObject.get("category"), CatalogModel.class);
        if (catalogModel != null) {
            // The shared model's lists are refilled in place so the drawer adapter keeps seeing
            // them.
            mCatalogModel.getCatalogChildren().clear();
            for (CatalogChild catalogChild : catalogModel.getCatalogChildren()) {
                mCatalogModel.getCatalogChildren().add(catalogChild);
            }
            mCatalogModel.getCatalogGroups().clear();
            mCatalogModel.getCatalogGroups().addAll(catalogModel.getCatalogGroups());
            mGoodsListCatalogAdapter.notifyDataSetChanged();

            // The cache is rebuilt: every child, and every group with a non-zero spsl, is
            // registered with a null list, the state hasCachedByCatalog reports as not loaded.
            // Groups with spsl 0 are left out, so navigation never lands on them.
            clearCache();

            for (CatalogBase catalogBase : mCatalogModel.getCatalogChildren()) {
                mGoodsUICachedData.put(catalogBase, null);
            }
            for(CatalogBase catalogBase : mCatalogModel.getCatalogGroups()) {
                if (catalogBase.getSpsl() != 0) {
                    mGoodsUICachedData.put(catalogBase, null);
                }
            }
        }

        // 如果指定的目录不为空时, 则填充到 mLastIndexedCatalog
        if (!TextUtils.isEmpty(mAimedCatalogId)){
            // A target id from the start URI is matched against the registered catalogs ignoring
            // case, and the first match becomes the jump target.
            Set<CatalogBase> catalogBases = mGoodsUICachedData.keySet();
            for(CatalogBase c : catalogBases) {
                if (c.getLmxh().equalsIgnoreCase(mAimedCatalogId)) {
                    mLastIndexedCatalog = c;
                    break;
                }
            }
        }
    }

    /**
     * 清空缓存的商品数据, 并重置是否还有更多数据的标记
     */
    private void clearCache(){
        mGoodsUICachedData.clear();
        XXLog.d(TAG, "----clear cache -------");
        mHasNextMoreData = true;
    }

    private void initGoodsListViewData(JsonObject jsonObject) {
        int code = JsonUtil.getCode(jsonObject);
        if (!JsonUtil.isReqeustSuccess(code)) {
            return;
        }

        GetGoodsByCatalogsResponseModel responseModel =
                JsonUtil.parseJson2ModelByDataKey(
                        jsonObject,
                        GetGoodsByCatalogsResponseModel.class);

        List<CatalogBase> categories = responseModel.getCategories();
        // Sections are added in CatalogBase sort order, each a header followed by its goods or a
        // single no-goods row; empty lists still enter the cache, which marks them as loaded.
        Collections.sort(categories);
        Map<String, List<ShopGoods>> goods = responseModel.getGoods();

        for(CatalogBase catalog : categories) {
            List<ShopGoods> value = goods.get(catalog.getLmxh());
            if (ObjectUtil.isNull(value)) {
                value = new LinkedList<>();
            }

            // update catalog UI Data
            mGoodsUIData.add(new GoodsListItemCatalog(catalog));
            mGoodsAdapter.notifyDataSetChanged();

            // add goods catalog property
            catalog.setSpsl(value.size());
            updateCatalogModelByCatalog(catalog);

            if (value.isEmpty()) {
                XXLog.w(TAG, "Find An Empty Catalog: " + catalog);

                mGoodsUIData.add(new GoodsListItemNoGoods());
            } else {
                // Goods are stamped with their catalog's lmmc before they are shown.
                setShopGoodsCatalogProp(catalog, value);

                // update status of current shopping cart
                updateStatusByCachedCart(value);

                // handle ui data
                add2UIData(value);
            }

            mGoodsUICachedData.put(catalog, value);
        }

        // checkUnloadData needs at least one displayed section and one registered catalog; it sets
        // the flags that let scrolling load more at either end.
        checkUnloadData();

        // update goods list view data
        mGoodsAdapter.notifyDataSetChanged();

        // 初始化当前滚动的位置的目录
        if (!TextUtils.isEmpty(mAimedCatalogId)) {
            doInitCatalogLocation();
        }
    }

    private void doInitCatalogLocation() {
        // Runs half a second later on the list's queue, jumps to the target catalog, then clears
        // the target so later reloads leave the scroll position alone.
        mRvGoodsList.postDelayed(new Runnable() {
            @Override
            public void run() {
                XXLog.d(TAG, "doInitCatalogLocation: " + mAimedCatalogId);
                indexGoodsListByCatalog();
                mAimedCatalogId = null;
            }
        }, 500);
    }

    private void add2UIData(List<ShopGoods> goodses){
        for (ShopGoods goods : goodses){
            mGoodsUIData.add(new GoodsListItemGoods(goods));
            mGoodsAdapter.notifyItemInserted(mGoodsUIData.size());
        }

    }

    private void setShopGoodsCatalogProp(CatalogBase catalog, List<ShopGoods> goodses){
        for (ShopGoods item : goodses) {
            item.setLmmc(catalog.getLmmc());
        }
    }

    public void updateCatalogModelByCatalog(CatalogBase catalog){
        // Children are searched first and take every field through copyFrom; a matching group
        // takes only the new spsl. A catalog matching neither leaves the model unchanged.
        for (CatalogBase child : mCatalogModel.getCatalogChildren()) {
            if (child.equals(catalog)){
                child.copyFrom(catalog);
                return;
            }
        }

        for (CatalogBase group : mCatalogModel.getCatalogGroups()) {
            if (group.equals(catalog)){
                group.setSpsl(catalog.getSpsl());
                break;
            }
        }
    }

    private void initTitleViewData() {
        mTvPageTitle.setVisibility(View.VISIBLE);
        mTvPageTitle.setText(mShopModel.getPOSInfo().getAccountName());

        // The order amount is wrapped in a red font tag after the label resource and rendered
        // through Html.fromHtml.
        String source = getString(R.string.shop_goods_list_title_comment_count) + "<font color='red'>"
                + mShopModel.getPOSInfo().getOrderAmount() + "</font>) ";
        mTvCommentCount.setText(Html.fromHtml(source));
        mTvCommentCount.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_common_arrow_down_small, 0);

        initAnnouncementData();
    }

    private void initAnnouncementData() {
        if (mShopModel != null) {
            ShopModeV3.POSInfo posInfo = mShopModel.getPOSInfo();
            if (TextUtils.isEmpty(posInfo.getAnnouncement())) {
                mVgRootOfAnnouncement.setVisibility(View.GONE);
            } else {
                mVgRootOfAnnouncement.setVisibility(View.VISIBLE);
                mTvShopAnnouncement.setText(posInfo.getAnnouncement());
            }
        } else {
            mVgRootOfAnnouncement.setVisibility(View.GONE);
        }
    }

    // ==================== 视图和数据 相对隔离 [-START-] ====================

    private void showInitProgress() {
        // The refresh spinner is turned on only when it is not already spinning, and a loading
        // dialog is shown alongside it.
        boolean refreshing = mRefreshLayout.isRefreshing();
        if (!refreshing) {
            mRefreshLayout.setRefreshing(true);
        }
        showLoadingProgress();
    }

    private void dismissInitProgress() {
        mRefreshLayout.setRefreshing(false);
        dismissLoadingProgress();
    }


    @Override
    public View getPinnedHeader(ViewGroup parent) {
        // Inflated once and reused for every later call; indexGoodsListByCatalog depends on this
        // field being set.
        if (mHeaderView == null) {
            mHeaderView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.item_shop_goods_list_catalog_v3, parent, false);
        }
        return mHeaderView;
    }

    @Override
    public void updatePinnedHeader(final View headerView, int firstVisibleGroupPos) {
        // Positions outside mGoodsUIData are ignored with a warning.
        if (firstVisibleGroupPos < 0 || firstVisibleGroupPos >= mGoodsUIData.size()){
            XXLog.w(TAG, "updatePinnedHeader ArrayIndexOutOfBoundsException");
            return;
        }

        GoodsListItem goodsListItem = mGoodsUIData.get(firstVisibleGroupPos);
        // 1574: 正在加载的项
        if(goodsListItem.getItemType() == GoodsListItem.ITEM_TYPE_PROGRESS){
            XXLog.w(TAG, "Now is Loading..., omit updatePinnedHeader");
            return;
        }

        // The row at firstVisibleGroupPos is cast to a catalog header; a progress row has already
        // been skipped above.
        GoodsListItemCatalog item = (GoodsListItemCatalog) goodsListItem;

        TextView mTvCatalog = (TextView) headerView.findViewById(R.id.tv_item_shop_goods_list_catalog_name);
        if (item.catalog != null) {
            mTvCatalog.setText(item.catalog.getLmmc());

            //设置子目录被选中
            if (mExlvCatalog.getVisibility() == View.VISIBLE) {
                // A second value of -1 leads to expanding the group only; any other value is
                // treated as a child index, whose group is expanded if needed before the child is
                // checked at its flat position.
                Pair<Integer, Integer> nextPosition = mGoodsListCatalogAdapter.getGroupAndChildPositionByCatalogId(item.catalog.getLmxh());
                XXLog.d(TAG, String.format("nextPosition(group:%s, child:%s)", nextPosition.first, nextPosition.second));
                long packedPositionForChild;
                if (nextPosition.second != -1) {
                    // 展开目录
                    if (!mExlvCatalog.isGroupExpanded(nextPosition.first.intValue())) {
                        mExlvCatalog.expandGroup(nextPosition.first, true);
                    }

                    packedPositionForChild = ExpandableListView.getPackedPositionForChild(nextPosition.first, nextPosition.second);
                    XXLog.d(TAG, "packedPositionForChild: " + packedPositionForChild);
                    int index = mExlvCatalog.getFlatListPosition(packedPositionForChild);
                    XXLog.d(TAG, "packedPositionForChild.index: " + index);
                    mExlvCatalog.setItemChecked(index, true);
                } else {
                    mExlvCatalog.expandGroup(nextPosition.first, true);
                    XXLog.d(TAG, "nextPosition.mExLvGoodsCatalog.expandGroup: " + String.valueOf(nextPosition.first));
                }
            }
        }
    }

    XXGoodsListRecycleView.XXGoodsListOnScrollListener mXXGoodsListOnScrollListener = new XXGoodsListRecycleView.XXGoodsListOnScrollListener(){
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // 商品列表滚动, 参与UXStyle: 滑动即隐藏
            int dis = dy / 2;
            // The promotions header slides by half the scroll distance, its topMargin held between
            // minus its height and 0. For a 300 px header at margin 0, scrolling up 40 px gives
            // margin -20; a dy of 1 becomes 0 after integer division and nothing moves.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mVgRootOfShopPromotions.getLayoutParams();
            int topMargin = lp.topMargin;
            int height = mVgRootOfShopPromotions.getHeight();

            if(dis > 0){// 向上滚动
                topMargin -= dis;
                topMargin = Math.max(topMargin, -height);
                lp.topMargin = topMargin;
                mVgRootOfShopPromotions.setLayoutParams(lp);
            }else if(dis < 0){// 向下滚动
                topMargin -= dis;
                topMargin = Math.min(topMargin, 0);
                lp.topMargin = topMargin;
                mVgRootOfShopPromotions.setLayoutParams(lp);
            }

            // 滚动实际位置：判断是否加载下一页
            visibleItemCount = recyclerView.getChildCount();// 在屏幕上可见的item数目
            // getItemCount counts all rows of mGoodsUIData, including headers, placeholders and
            // progress rows.
            totalItemCount = mGoodsLayoutManager.getItemCount();// 所有到目前为止  所有的item项，只是一个象征性的计算 不是最终的值
            firstVisibleItem = mGoodsLayoutManager.findFirstVisibleItemPosition();  //  findFirstVisibleItemPosition 返回当前第一个可见view的位置

            // Loads more once the last visible row is near the end: with 50 rows, 8 visible and
            // the first visible at 41, 50 minus 8 gives 42, not above 41 plus 1, so loading starts
            // from the catalog owning the last row.
            if (mHasNextMoreData && !mIsLoadingNext && totalItemCount > 0 && visibleItemCount > 0
                    && (totalItemCount - visibleItemCount) <= (firstVisibleItem + VISIBLE_THRESHOLD) ) {
                XXLog.d(TAG, "(!mIsLoadingNext && totalItemCount>0 &&  (totalItemCount - visibleItemCount) <= (firstVisibleItem + VISIBLE_THRESHOLD))");
                int groupPosition = mGoodsAdapter.getGroupPosition(totalItemCount - 1);
                GoodsListItemCatalog catalog = (GoodsListItemCatalog) mGoodsUIData.get(groupPosition);
                loadMore(catalog.catalog);

            }else if (mHasPreviousMoreData && !mIsLoadingPrevious && totalItemCount > 0 && visibleItemCount > 0
                && firstVisibleItem < 1) {
                // Hint in-memory
                XXLog.d(TAG, "Hint Load Previous!!");
                // Only when the next-page branch does not fire does reaching the top row ask for
                // earlier catalogs.
                loadPreviousPageData();
            }
        }
    };

    // ==================== 视图和数据 相对隔离 [-END-] ====================

    private void loadMore(CatalogBase currentCatalog){
        XXLog.d(TAG,"---->loadmore::");
        // Nothing is appended when no unloaded catalog follows; otherwise a progress row is
        // appended, and the request's response or error removes it again.
        List<String> nextPageCatalogIds = getNextPageCatalogIds(currentCatalog);
        if (nextPageCatalogIds.isEmpty()) {
            return;
        }
        mGoodsUIData.add(new GoodsListItemProgress());
        mGoodsAdapter.notifyDataSetChanged();
        DydApplication.getRequestQueue().add(getGoodsRequestAppend(nextPageCatalogIds));
    }



    private void loadPreviousPageData(){
        // Requires the first displayed row to be a catalog header, since earlier catalogs are
        // found relative to it. A progress row is inserted at the top and removed again by the
        // response or error.
        GoodsListItem goodsListItem = mGoodsUIData.get(0);
        int itemType = goodsListItem.getItemType();
        // 1572: 目录项
        if (itemType == GoodsListItem.ITEM_TYPE_CATALOG) {
            GoodsListItemCatalog catalogItem = (GoodsListItemCatalog) goodsListItem;
            List<String> previousPageCatalogIds = getPreviousPageCatalogIds(catalogItem.catalog);

            if (previousPageCatalogIds.isEmpty()){
                XXLog.e(TAG, "loadPreviousPageData Logic is WRONG: " +
                        "checkUnloadData set mHasPreviousMoreData=true while getPreviousPageCatalogIds returns empty ids!");
                return;
            }

            mGoodsUIData.add(0, new GoodsListItemProgress());
            mGoodsAdapter.notifyItemInserted(0);

            DydApplication.getRequestQueue().add(getPreviousPageRequest(previousPageCatalogIds));
        }else {
            XXLog.e(TAG, "Data Invalidate The first data is not GoodsListItemCatalog");
        }

    }

    private CustomRequest getPreviousPageRequest(List<String> catalogIds){
        XXLog.d(TAG,"getPreviousPageRequest ids: " + catalogIds);
        // Set while the request is being built, so scrolling again before the response does not
        // start a second prepend.
        mIsLoadingPrevious = true;
        Map<String, Object> params = new HashMap<>();
        params.put("shzh", mShopModel.getPOSInfo().getAccountId());
        params.put("lmxhs", catalogIds);
        CustomRequest req = new CustomRequest("/Goods/ManyCategoryGoodList", AuthUtil.convertAuth(params), new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonStringResponse) {
                XXLog.d(TAG,"/Goods/ManyCategoryGoodList" + " response: " + jsonStringResponse);

                // remove the progress view item
                mGoodsUIData.remove(0);
                mGoodsAdapter.notifyItemRemoved(0);

                mIsLoadingPrevious = false;

                JsonParser parser = new JsonParser();
                try {
                    JsonObject jsonObject = parser.parse(jsonStringResponse).getAsJsonObject();
                    int code = JsonUtil.getCode(jsonObject);
                    if (JsonUtil.isReqeustSuccess(code)) {
                        GetGoodsByCatalogsResponseModel responseModel =
                                JsonUtil.parseJson2ModelByDataKey(
                                        jsonObject,
                                        GetGoodsByCatalogsResponseModel.class);

                        List<CatalogBase> categories = responseModel.getCategories();
                        Collections.sort(categories);
                        Map<String, List<ShopGoods>> goods = responseModel.getGoods();

                        // cache the results, and add it to the head of current uidata
                        for(CatalogBase catalog : categories) {
                            List<ShopGoods> value = goods.get(catalog.getLmxh());
                            if (ObjectUtil.isNull(value)) {
                                value = new LinkedList<>();
                            }
                            catalog.setSpsl(value.size());
                            updateStatusByCachedCart(value);
                            setShopGoodsCatalogProp(catalog,value);
                            // Every returned catalog is cached, even one with an empty goods list,
                            // which marks it as loaded.
                            mGoodsUICachedData.put(catalog, value);
                            updateCatalogModelByCatalog(catalog);
                        }

                        // From the current first header, earlier catalogs are prepended one
                        // section at a time while they are loaded; the walk stops at the first
                        // unloaded one, so only neighbouring sections are added.
                        GoodsListItemCatalog itemCatalog = (GoodsListItemCatalog)mGoodsUIData.get(0);
                        CatalogBase previousCatalog = getPreviousCatalog(itemCatalog.catalog);
                        List<GoodsListItem> sectionItems = new ArrayList<>();
                        while (previousCatalog !=null && hasCachedByCatalog(previousCatalog)) {
                            sectionItems.clear();
                            List<ShopGoods> goodses = mGoodsUICachedData.get(previousCatalog);
                            sectionItems.add(new GoodsListItemCatalog(previousCatalog));
                            if (goodses.isEmpty()){
                                sectionItems.add(new GoodsListItemNoGoods());
                            }else{
                                for (ShopGoods shg : goodses){
                                    sectionItems.add(new GoodsListItemGoods(shg));
                                }
                            }

                            mGoodsUIData.addAll(0, sectionItems);
                            mGoodsAdapter.notifyItemRangeInserted(0, sectionItems.size());
                            previousCatalog = getPreviousCatalog(previousCatalog);
                        }
                        checkUnloadData();
                    }
                    onHandleServerCode(code, jsonObject, "/Goods/ManyCategoryGoodList");
                } catch (Exception e) {
                    XXLog.e(TAG, "/Goods/ManyCategoryGoodList", e);
                    StatisticsUtil.reportError(mContext, e);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                StatisticsUtil.reportError(mContext, volleyError);
                XXLog.e(TAG, "/Goods/ManyCategoryGoodList", volleyError);
                // remove the progress view item
                mGoodsUIData.remove(0);
                mGoodsAdapter.notifyItemRemoved(0);
                mIsLoadingPrevious = false;
            }
        });
        req.setTag(TAG_REQ_LOAD_PREVIOUS);
        return req;
    }

    /**
     * 获取下一页需要加载的目录
     *
     * @param catalog 要向下加载的目录
     * @return 不含已加载商品的目录列表
     */
    private List<String> getNextPageCatalogIds(CatalogBase catalog) {
        // Walks forward from the given catalog, skipping loaded ones, until the collected spsl
        // total exceeds PAGE_SIZE. With a page size of 20 and unloaded catalogs of 8, 9 and 6
        // goods it takes all three, a total of 23, then stops.
        CatalogBase nextCatalog = getNextCatalog(catalog);
        List<String> catalogIds = new ArrayList<>();
        int itemsCount = 0;

        while (itemsCount <= PAGE_SIZE && nextCatalog !=null) {
            if (!hasCachedByCatalog(nextCatalog)){
                catalogIds.add(nextCatalog.getLmxh());
                itemsCount += nextCatalog.getSpsl();
            }
            nextCatalog = getNextCatalog(nextCatalog);
        }

        return catalogIds;
    }

    private List<String> getPreviousPageCatalogIds(CatalogBase catalog){
        // Scans the sorted catalogs from the last one backward; after passing the given catalog it
        // takes unloaded ones while the running total is below PAGE_SIZE. The scan runs all the
        // way to the first catalog, and once the total reaches the limit nothing more is added.
        List<String> catalogIds = new ArrayList<>();
        LinkedList<CatalogBase> catalogs = new LinkedList<>(mGoodsUICachedData.keySet());
        Collections.sort(catalogs);
        Iterator<CatalogBase> iterator = catalogs.descendingIterator();
        boolean hintCurrent = false;
        int currentCount = 0;

        while (iterator.hasNext()) {
            CatalogBase next = iterator.next();
            if (!hintCurrent) {
                if (next.equals(catalog)){
                    hintCurrent = true;
                }
            }else {
                if (!hasCachedByCatalog(next) && currentCount < PAGE_SIZE){
                    catalogIds.add(next.getLmxh());
                    currentCount += next.getSpsl();
                }
            }
        }

        return catalogIds;
    }

    private void checkUnloadData(){
        // More data follows unless the last displayed section is the last sorted catalog; earlier
        // data exists unless the first displayed row is the first sorted catalog's header. The
        // casts and next calls assume a non-empty display starting with a header and a non-empty
        // cache.
        GoodsListItem tail = mGoodsUIData.get(mGoodsAdapter.getGroupPosition(mGoodsAdapter.getItemCount() -1));
        GoodsListItemCatalog tailCatalog = (GoodsListItemCatalog)tail;
        LinkedList<CatalogBase> catalogs = new LinkedList<>(mGoodsUICachedData.keySet());
        Collections.sort(catalogs);
        CatalogBase lastCatalog = catalogs.descendingIterator().next();
        if (tailCatalog.catalog.equals(lastCatalog)) {
            mHasNextMoreData = false;
        } else {
            mHasNextMoreData = true;
        }

        CatalogBase firstCatalog = catalogs.iterator().next();
        GoodsListItem headGoodsItem = mGoodsUIData.get(0);
        GoodsListItemCatalog headGoodsCatalog = (GoodsListItemCatalog) headGoodsItem;
        if (firstCatalog.equals(headGoodsCatalog.catalog)) {
            mHasPreviousMoreData = false;
        } else {
            mHasPreviousMoreData = true;
        }
    }


    private void updateStatusByCachedCart(List<ShopGoods> goodses){
        // Copies selected counts from the stored cart into incoming goods equal to a cart entry,
        // so freshly loaded goods show what is already in the cart.
        List<ShopGoods> cachedCart = DydApplication.getCachedCart(mShopModel.getPOSInfo().getAccountId());
        for (ShopGoods goods : cachedCart) {
            if (goodses.contains(goods)) {
                ShopGoods inComing = goodses.get(goodses.indexOf(goods));
                inComing.setSelectedCount(goods.getSelectedCount());
            }
        }
    }

    private CustomRequest getGoodsRequestAppend(List<String> catalogIds){
        XXLog.d(TAG,"next catalog ids: " + catalogIds);
        // Set before the request is queued; onScrolled will not call loadMore until the response
        // or error clears it.
        mIsLoadingNext = true;

        Map<String, Object> params = new HashMap<>();
        params.put("shzh", mShopModel.getPOSInfo().getAccountId());
        params.put("lmxhs", catalogIds);
        CustomRequest req = new CustomRequest("/Goods/ManyCategoryGoodList", AuthUtil.convertAuth(params),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonResponseString) {
                        XXLog.d(TAG,"/Goods/ManyCategoryGoodList" + "-->: " + jsonResponseString);
                        // Drops the progress row that loadMore appended; on success the whole list
                        // is redrawn further down.
                        mGoodsUIData.remove(mGoodsUIData.size() - 1);


                        mIsLoadingNext = false;
                        JsonParser parser = new JsonParser();
                        try {
                            JsonObject jsonObject = parser.parse(jsonResponseString).getAsJsonObject();
                            int code = JsonUtil.getCode(jsonObject);
                            if (JsonUtil.isReqeustSuccess(code)) {

                                GetGoodsByCatalogsResponseModel responseModel =
                                        JsonUtil.parseJson2ModelByDataKey(
                                                jsonObject,
                                                GetGoodsByCatalogsResponseModel.class);

                                List<CatalogBase> categories = responseModel.getCategories();
                                Collections.sort(categories);
                                Map<String, List<ShopGoods>> goods = responseModel.getGoods();

                                // cache the results, and add it to the tail of current uidata
                                for(CatalogBase catalog : categories) {
                                    List<ShopGoods> value = goods.get(catalog.getLmxh());
                                    // The drawer model is updated before the null check, but a
                                    // catalog with no goods entry in the response is not cached
                                    // and stays unloaded.
                                    updateCatalogModelByCatalog(catalog);
                                    if (ObjectUtil.isNull(value)) {
                                        continue;
                                    }

                                    catalog.setSpsl(value.size());

                                    updateStatusByCachedCart(value);

                                    setShopGoodsCatalogProp(catalog, value);

                                    mGoodsUICachedData.put(catalog, value);
                                }

                                // 仅仅追加UI数据显示即可, 滚动操作交给OnScroll监听器
                                // 从末尾开始, 添加
                                int groupPosition = mGoodsAdapter.getGroupPosition(mGoodsAdapter.getItemCount() - 1);
                                // Appends loaded sections after the displayed tail's catalog until
                                // the first unloaded one, then recomputes the paging flags.
                                GoodsListItemCatalog itemCatalog = (GoodsListItemCatalog)mGoodsUIData.get(groupPosition);
                                CatalogBase nextCatalog = getNextCatalog(itemCatalog.catalog);
                                while (nextCatalog != null && hasCachedByCatalog(nextCatalog)) {
                                    List<ShopGoods> goodses = mGoodsUICachedData.get(nextCatalog);
                                    mGoodsUIData.add(new GoodsListItemCatalog(nextCatalog));
                                    if (goodses.isEmpty()) {
                                        mGoodsUIData.add(new GoodsListItemNoGoods());
                                    }else {
                                        for (ShopGoods shg : goodses){
                                            mGoodsUIData.add(new GoodsListItemGoods(shg));
                                        }
                                    }

                                    nextCatalog = getNextCatalog(nextCatalog);
                                }

                                checkUnloadData();
                                mGoodsAdapter.notifyDataSetChanged();
                            }
                            onHandleServerCode(code, jsonObject, "/Goods/ManyCategoryGoodList");
                        } catch (Exception ex) {
                            XXLog.e(TAG, "/Goods/ManyCategoryGoodList", ex);
                            StatisticsUtil.reportError(mContext, ex);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        XXLog.e(TAG,"/Goods/ManyCategoryGoodList", volleyError);
                        StatisticsUtil.reportError(mContext, volleyError);
                        mGoodsUIData.remove(mGoodsUIData.size() - 1);
                        mGoodsAdapter.notifyItemRemoved(mGoodsUIData.size());
                        mIsLoadingNext = false;
                    }
                });
        req.setTag(TAG_REQ_LOAD_MORE);
        return req;
    }


    private synchronized void updateUIDataFromCache() {
        // Rebuilds the display as the run of loaded catalogs around mLastIndexedCatalog. Earlier
        // sections are inserted at index 0, nearest first, so order stays ascending: for A, B, C,
        // D with B, C, D loaded and C targeted, the result is B, C, D.
        CatalogBase preCatalog = getPreviousCatalog(mLastIndexedCatalog);
        mGoodsUIData.clear();


        CatalogBase nextCatalog;
        if (hasCachedByCatalog(mLastIndexedCatalog)){
            mGoodsUIData.add(new GoodsListItemCatalog(mLastIndexedCatalog));
            List<ShopGoods> goodses = mGoodsUICachedData.get(mLastIndexedCatalog);
            for (ShopGoods shg : goodses){
                mGoodsUIData.add(new GoodsListItemGoods(shg));
            }
        }


        while (preCatalog != null && hasCachedByCatalog(preCatalog)) {
            XXLog.i(TAG, "updateUIDataFromCache hint(previous): " + preCatalog);
            List<ShopGoods> goodses = mGoodsUICachedData.get(preCatalog);
            final List<GoodsListItem> sectionItems = new ArrayList<>(goodses.size() + 1);
            sectionItems.add(new GoodsListItemCatalog(preCatalog));

            if (goodses.isEmpty()) {
                sectionItems.add(new GoodsListItemNoGoods());
            } else {
                for (ShopGoods shg : goodses){
                    sectionItems.add(new GoodsListItemGoods(shg));
                }
            }

            mGoodsUIData.addAll(0, sectionItems);
            preCatalog = getPreviousCatalog(preCatalog);
        }

        nextCatalog = getNextCatalog(mLastIndexedCatalog);
        while (nextCatalog != null && hasCachedByCatalog(nextCatalog)){
            XXLog.i(TAG, "updateUIDataFromCache hint(next): " + nextCatalog);
            List<ShopGoods> goodses = mGoodsUICachedData.get(nextCatalog);
            final List<GoodsListItem> sectionItems = new ArrayList<>(goodses.size() + 1);
            sectionItems.add(new GoodsListItemCatalog(nextCatalog));
            if (goodses.isEmpty()) {
                sectionItems.add(new GoodsListItemNoGoods());
            }else{
                for (ShopGoods shg : goodses){
                    sectionItems.add(new GoodsListItemGoods(shg));
                }
            }

            mGoodsUIData.addAll(sectionItems);

            nextCatalog = getNextCatalog(nextCatalog);
        }


        mGoodsAdapter.notifyDataSetChanged();
        // Jumps to the target, which is now displayed, so the nested call stops at its first
        // stage.
        indexGoodsListByCatalog();
    }

    private CatalogBase getNextCatalog(CatalogBase currentCatalog){
        // Re-sorts the cache keys on each call and returns the catalog after the given one, or
        // null when it is the last one or is not registered.
        Set<CatalogBase> catalogBases = mGoodsUICachedData.keySet();
        LinkedList<CatalogBase> sortedCatalogs = new LinkedList<>(catalogBases);
        Collections.sort(sortedCatalogs);
        Iterator<CatalogBase> iterator = sortedCatalogs.iterator();
        boolean findCurrent = false;
        while (iterator.hasNext()) {
            CatalogBase base = iterator.next();
            if (findCurrent){
                return base;
            }else if (base.equals(currentCatalog)){
                findCurrent = true;
            }
        }

        return null;
    }

    private CatalogBase getPreviousCatalog(CatalogBase currentCatalog){
        // Mirror of getNextCatalog: returns the catalog before the given one in sort order, or
        // null when it is the first one or is not registered.
        Set<CatalogBase> catalogBases = mGoodsUICachedData.keySet();
        LinkedList<CatalogBase> sortedCatalogs = new LinkedList<>(catalogBases);
        Collections.sort(sortedCatalogs);
        Iterator<CatalogBase> iterator = sortedCatalogs.descendingIterator();
        boolean findCurrent = false;
        while (iterator.hasNext()) {
            CatalogBase base = iterator.next();
            if (findCurrent){
                return base;
            }else if (base.equals(currentCatalog)){
                findCurrent = true;
            }
        }

        return null;
    }

    private boolean hasCachedByCatalog(CatalogBase catalog){
        // A registered catalog still holding a null list counts as not loaded; an empty list
        // counts as loaded.
        List<ShopGoods> goodses = mGoodsUICachedData.get(catalog);
        return !ObjectUtil.isNull(goodses);
    }

    private void updateCartInfo(){
        // Rebuilds the cart rows from the stored cart while keeping any sell-out notice, refreshes
        // a showing popup and closes it when no rows remain, then redraws the totals.
        clearCartGoods();

        Log.d("shopid:",mShopModel.getPOSInfo().getAccountId());
        List<ShopGoods> cachedCart = DydApplication.getCachedCart(mShopModel.getPOSInfo().getAccountId());
        for (ShopGoods goods : cachedCart) {
            XXLog.d(TAG, "goodsInfo----" + goods);
            mCartGoods.add(new GoodsListItemGoods(goods));
        }

        if (mCartListPop != null && mCartListPop.isShowing()) {
            mCartAdapter.notifyDataSetChanged();

            if (mCartGoods.isEmpty()) {
                mCartListPop.dismiss();
            }
        }

        updateCartSumInfo();
    }

    private void clearCartGoods(){
        Iterator<GoodsListItem> iterator = mCartGoods.iterator();
        while (iterator.hasNext()){
            GoodsListItem item = iterator.next();
            // 保留售罄提示项(1573)
            if (item.getItemType() != GoodsListItem.ITEM_TYPE_SELL_OUT){
                iterator.remove();
            }
        }
    }

    private void updateCartSumInfo() {
        // 总金额
        final float totolMoney = getTotalMoney();
        mTvCartTotalMoney.setText(PriceUtil.formatPrice(totolMoney));

        // 优惠
        List<ShopModeV3.CashStrategy> cashStrategies = mShopModel.getCashStrategies();
        // The strategy list is sorted in place and walked from its end; the first strategy whose
        // amount limit is at most the total applies. For limits 20 then 50 and a total of 35, 50
        // is passed over and 20 is taken, showing its reduce amount and title.
        Collections.sort(cashStrategies);

        ShopModeV3.CashStrategy strategy = null;
        boolean findStrategy = false;
        float reduceAmount = 0;
        for (int i = cashStrategies.size() - 1; i >= 0; i--) {
            strategy = cashStrategies.get(i);
            if (strategy.getAmountLimt() <= totolMoney) {
                findStrategy = true;
                break;
            }
        }

        if (findStrategy) {
            mTvCartTotalMoneyReduce.setVisibility(View.VISIBLE);
            reduceAmount = strategy.getReduceAmount();
            mTvCartTotalMoneyReduce.setText("-" + PriceUtil.formatPrice(reduceAmount));
            mTvCartTotalMoneyStategy.setText(strategy.getTitle());
            mTvCartTotalMoneyStategy.setVisibility(View.VISIBLE);
        } else {
            // With no reachable strategy the reduction is hidden and the first strategy's title is
            // shown, or both are hidden when the shop has no strategies.
            mTvCartTotalMoneyReduce.setVisibility(View.INVISIBLE);
            if (cashStrategies.isEmpty()) {
                mTvCartTotalMoneyStategy.setVisibility(View.INVISIBLE);
                mTvCartTotalMoneyReduce.setVisibility(View.INVISIBLE);
            } else {
                mTvCartTotalMoneyStategy.setVisibility(View.VISIBLE);
                mTvCartTotalMoneyStategy.setText(cashStrategies.get(0).getTitle());
            }
        }

        // 总个数
        List<ShopGoods> cachedCart = DydApplication.getCachedCart(mShopModel.getPOSInfo().getAccountId());
        int count = 0;
        for (ShopGoods goods : cachedCart) {
            count += goods.getSelectedCount();
        }
        mTvCartGoodsCount.setText(String.valueOf(count));


        // 包邮金额
        ShopModeV3.POSInfo posInfo = mShopModel.getPOSInfo();
        final float offPostageOverLimit = posInfo.getOffPostageOverLimit();
        final float postage = posInfo.getPostage();

        // Postage is free when the total minus the reduction reaches the free-postage limit: a
        // total of 35 with 5 off against a limit of 30 gives 30, so postage shows 0.
        if (totolMoney - reduceAmount >= offPostageOverLimit) {// 减推广金额后大于等于限制的金额, 则包邮
            mTvCartTotalMoneyPostage
                    .setText(
                            getString(
                                    R.string.fmt_shop_goods_list_postage_str,
                                    0));
        } else {
            mTvCartTotalMoneyPostage
                    .setText(
                            getString(
                                    R.string.fmt_shop_goods_list_postage_str,
                                    PriceUtil.formatPrice(postage)));
        }

        mTvCartTotalMoneyLimit
                .setText(
                        getString(
                                R.string.fmt_shop_goods_list_postage_limit1,
                                PriceUtil.formatPrice(posInfo.getOffPostageOverLimit())));


        // 如果购物车popWindow存在, 则更新其显示内容
        if (mCartListPop != null && mCartListPop.isShowing()){
            copyCartInfo2PopDetail();
        }
    }

    private void copyCartInfo2PopDetail(){
        // Mirrors the cart bar into the popup, text and visibility, so the popup views must
        // already have been created by initPopCartViews.
        mTvPopCartTotalMoney.setText(mTvCartTotalMoney.getText());
        mTvPopCartTotalMoneyStategy.setText(mTvCartTotalMoneyStategy.getText());
        mTvPopCartTotalMoneyStategy.setVisibility(mTvCartTotalMoneyStategy.getVisibility());
        mTvPopCartTotalMoneyLimit.setText(mTvCartTotalMoneyLimit.getText());
        mTvPopCartTotalMoneyLimit.setVisibility(mTvCartTotalMoneyLimit.getVisibility());
        mTvPopCartTotalMoneyReduce.setVisibility(mTvCartTotalMoneyReduce.getVisibility());
        mTvPopCartTotalMoneyReduce.setText(mTvCartTotalMoneyReduce.getText());
        mTvPopCartTotalMoneyPostage.setText(mTvCartTotalMoneyPostage.getText());
        mTvPopCartTotalMoneyPostage.setVisibility(mTvCartTotalMoneyPostage.getVisibility());
        mTvPopCartGoodsCount.setText(mTvCartGoodsCount.getText());
    }

    private float getTotalMoney() {
        List<ShopGoods> shopGoodses = DydApplication.getCachedCart(mShopModel.getPOSInfo().getAccountId());
        // Sums lsj times selected count over the stored cart in float; an empty cart gives 0.
        float totalMoney = 0f;
        for (ShopGoods goods : shopGoodses) {
            totalMoney += goods.getLsj() * goods.getSelectedCount();
        }
        return totalMoney;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful order closes this screen; a cancelled order with data applies the returned
        // sold-out list and message; returning from detail or search resyncs cart counts into both
        // lists.
        switch (requestCode) {
            case REQ_SUBMIT_ORDER:
                if (resultCode == Activity.RESULT_OK) {
                    // OK:订单生成成功, 则关闭此页
                    finish();
                } else if (resultCode == Activity.RESULT_CANCELED && data != null) {
                    // NO:用户未下单, 则更新商品列表
                    List<ShopGoodsStateInfo> goods = data.getParcelableArrayListExtra("goodsIdList");
                    updateBySellOutGoods(goods);
                    String msg = data.getStringExtra("message");
                    ToastUtil.showMessage(mContext, msg);
                    showSellOutMessage(msg);
                }
                break;
            case REQ_SHOW_GOOD_DETAIL:
            case REQ_SEARCH:
                updateCartInfo();
                updateGoodsList();
                break;
        }
    }

    private void updateGoodsList(){
        // For each stored cart entry, equal goods in every loaded catalog and in the main list
        // take its count, and updateFromSrc is called on the cart entry with them; cart popup rows
        // take the count too. Each adapter is notified only when something matched.
        List<ShopGoods> cachedCart = DydApplication.getCachedCart(mShopModel.getPOSInfo().getAccountId());
        for (ShopGoods goods : cachedCart) {

            Set<CatalogBase> catalogBases = mGoodsUICachedData.keySet();
            for (CatalogBase catalogBase : catalogBases) {
                List<ShopGoods> goodses = mGoodsUICachedData.get(catalogBase);
                if (goodses != null) {
                    if (goodses.contains(goods)) {
                        ShopGoods sg = goodses.get(goodses.indexOf(goods));
                        sg.setSelectedCount(goods.getSelectedCount());
                        goods.updateFromSrc(sg);
                    }
                }
            }

            // 将搜索对象中的信息同步到主页面中
            boolean changed = false;
            Iterator<GoodsListItem> iterator = mGoodsUIData.iterator();
            while (iterator.hasNext()) {
                GoodsListItem item = iterator.next();
                if (item.getItemType() == GoodsListItem.ITEM_TYPE_GOODS){
                    GoodsListItemGoods itg = (GoodsListItemGoods) item;
                    if (goods.equals(itg.goods)) {
                        itg.goods.setSelectedCount(goods.getSelectedCount());
                        goods.updateFromSrc(itg.goods);
                        if (!changed) {
                            changed = true;
                        }
                    }
                }
            }

            if (changed){
                mGoodsAdapter.notifyDataSetChanged();
            }

            changed = false;
            iterator = mCartGoods.iterator();
            while (iterator.hasNext()) {
                GoodsListItem item = iterator.next();
                if (item.getItemType() == GoodsListItem.ITEM_TYPE_GOODS){
                    GoodsListItemGoods itg = (GoodsListItemGoods) item;
                    if (goods.equals(itg.goods)) {
                        itg.goods.setSelectedCount(goods.getSelectedCount());
                        if (!changed) {
                            changed = true;
                        }
                    }
                }
            }

            if (changed && mCartListPop != null && mCartListPop.isShowing()){
                mCartAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean canSwipeRefreshChildScrollUp() {
        // Returning true tells the refresh layout the list can still scroll up, so a pull gesture
        // does not start a refresh.
        return !isViewScrollTop(mRvGoodsList);
    }

    private boolean isViewScrollTop(RecyclerView recyclerView){
        // At top means the first child is adapter position 0 and its top is not above the list's
        // top, or there are no children at all. A horizontal or non-linear layout manager counts
        // as not at top.
        boolean isViewScrollTop = false;
        RecyclerView.LayoutManager layoutM = recyclerView.getLayoutManager();
        if (layoutM!=null && layoutM instanceof LinearLayoutManager){
            LinearLayoutManager layoutManager = (LinearLayoutManager) layoutM;
            // 获取列表的排列方向
            int orientation = layoutManager.getOrientation();
            if(orientation == LinearLayoutManager.VERTICAL){
                //获取列表的可见的第一个view
                View child = layoutManager.getChildAt(0);
                if( child != null){
                    //获取该view在adapter中的位置
                    int position = recyclerView.getChildPosition(child);
                    //第一个view是否为adapter中的第一个view 并且顶部偏移量大于等于0
                    if(position == 0){
                        if( child.getTop()>=recyclerView.getTop()){
                            isViewScrollTop = true;
                        }else {
                            isViewScrollTop = false;
                        }
                    }
                }else{
                    //不存在view的时候直接返回可以刷新
                    isViewScrollTop = true;
                }

            }
        }
        return isViewScrollTop;
    }


    private XXGoodsListSwipeRefreshLayout.HackListener mOnHackListener = new XXGoodsListSwipeRefreshLayout.HackListener() {
        @Override
        public void doHack() {
            // Turns a promotions topMargin of exactly 0 into -1 and leaves any other value alone;
            // the catalog switch turns -1 back into 0.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mVgRootOfShopPromotions.getLayoutParams();
            int topMargin = lp.topMargin;
            if (topMargin == 0) {
                topMargin = -1;
                lp.topMargin = topMargin;
                mVgRootOfShopPromotions.setLayoutParams(lp);
            }
        }
    };

    private enum Mode{
        DEFAULT,
        WITH_DETAIL,
        RESTORE,
    }

    // ===========动画==========================================================================

    /**
     * @param startView 起始View
     * @param animView  需要显示在起始View的方向执行动画的view
     * @return AnimationSet
     */
    private AnimationSet initAnimationSet(View startView, View animView) {
        // The image starts at the tapped view's screen position inside the mask layer and travels
        // to x 60 and the y of the cart count view. From (500, 800) to a cart count at y 1700 it
        // moves -440 horizontally and 900 vertically.
        int[] start_location = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
        startView.getLocationOnScreen(start_location);

        if (anim_mask_layout == null) {
            anim_mask_layout = createAnimLayout();
        }

        anim_mask_layout.removeAllViews();
        anim_mask_layout.addView(animView);

        View view = addViewToAnimLayout(animView, start_location);
        int[] end_location = new int[2];// 存储购物车数量视图的坐标
        mTvCartGoodsCount.getLocationInWindow(end_location);

        // 计算位移
        int endX = 0 - start_location[0] + 60;// 动画位移的X坐标
        int endY = end_location[1] - start_location[1];// 动画位移的y坐标
        TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0, 0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        // X moves at constant speed while Y accelerates, so the image follows a curve down toward
        // the cart.
        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);
        // The whole set lasts 400 ms, and onAddAmountChanged updates the cart only when it ends.
        set.setDuration(400);// 动画持续时间

        view.startAnimation(set);
        return set;
    }



    /**
     * 创建动画层
     *
     * @return 添加到窗口根视图上的 LinearLayout
     */
    private ViewGroup createAnimLayout() {
        // A full-window transparent LinearLayout is added to the decor view so the image can be
        // placed anywhere on screen through its margins.
        ViewGroup rootView = (ViewGroup) ((Activity) mContext).getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setId(Integer.MAX_VALUE);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * 将执行动画的view添加到动画层
     *
     * @param view 执行动画的view
     * @param location 动画开始的位置坐标
     * @return View
     */
    private View addViewToAnimLayout(View view, int[] location) {
        // Margins place the view at the given coordinates, measured from the layer's top-left
        // corner.
        int x = location[0];
        int y = location[1];
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);
        return view;
    }
}
