/*
 * Drives a shop's goods page opened from a VIEW link whose path carries the shop account id and an
 * optional catalog id. One combined request fetches the shop details, its catalog list and a first
 * page of goods, plus a visit log until the shop counts as visited. The replies become one flat
 * list: a recommended block, the catalog tabs, catalog sections and a cart summary at the bottom.
 * Goods are kept per catalog in a GoodsCache; scrolling to either end of the list requests more
 * catalogs, and tapping a tab scrolls to a loaded section or first loads the sections around it. A
 * floating copy of the tabs appears once the in-list tabs scroll under it, and both strips replay
 * one stored first-visible index and offset. The cart lives in the application per shop account,
 * and every add or remove updates it, the goods rows, the bottom bar and the cart popup.
 */
package com.ralsatix.dyd.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cytetor.lib.base.activity.ActivityManager;
import com.cytetor.lib.base.logger.XXLog;
import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.lib.base.view.dialog.AlertAndForceDialog;
import com.cytetor.lib.base.view.dialog.DialogFactory;
import com.cytetor.personal.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.adapter.HorizontalCatalogAdapter;
import com.ralsatix.dyd.adapter.OnListGoodsAmountChangeListener;
import com.ralsatix.dyd.adapter.OnListGoodsClickListener;
import com.ralsatix.dyd.adapter.ShopGoodsListAdapterV31;
import com.ralsatix.dyd.adapter.ShopGoodsListRecomendedFlowAdapter;
import com.ralsatix.dyd.applicationclass.CatalogBase;
import com.ralsatix.dyd.applicationclass.GoodsListItem;
import com.ralsatix.dyd.applicationclass.GoodsListItemCartSummary;
import com.ralsatix.dyd.applicationclass.GoodsListItemCatalog;
import com.ralsatix.dyd.applicationclass.GoodsListItemCatalogTabs;
import com.ralsatix.dyd.applicationclass.GoodsListItemGoods;
import com.ralsatix.dyd.applicationclass.GoodsListItemNoGoods;
import com.ralsatix.dyd.applicationclass.GoodsListItemProgress;
import com.ralsatix.dyd.applicationclass.GoodsListItemRecommended;
import com.ralsatix.dyd.applicationclass.GoodsListItemSellout;
import com.ralsatix.dyd.applicationclass.Member;
import com.ralsatix.dyd.applicationclass.ShopGoods;
import com.ralsatix.dyd.applicationclass.ShopGoodsStateInfo;
import com.ralsatix.dyd.applicationclass.ShopModeV3;
import com.ralsatix.dyd.applicationclass.ShopModel;
import com.ralsatix.dyd.error.ErrCode;
import com.ralsatix.dyd.error.ServiceErrCodeHandler;
import com.ralsatix.dyd.events.CheckAppVersionEvent;
import com.ralsatix.dyd.net.response.GetGoodsByCatalogsResponseModel;
import com.ralsatix.dyd.util.AnimationListenerAapter;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.DateUtil;
import com.ralsatix.dyd.util.DisplayUtil;
import com.ralsatix.dyd.util.EventBusUtil;
import com.ralsatix.dyd.util.GoodsCache;
import com.ralsatix.dyd.util.JsonUtil;
import com.ralsatix.dyd.util.LoginUtil;
import com.ralsatix.dyd.util.ObjectUtil;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.util.PriceUtil;
import com.ralsatix.dyd.util.ProgressUtil;
import com.ralsatix.dyd.util.PublicUtil;
import com.ralsatix.dyd.util.RandomUtil;
import com.ralsatix.dyd.util.ResponseListenerWithParams;
import com.ralsatix.dyd.util.Reversed;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.views.CustomCoordinatorLayout;
import com.ralsatix.dyd.views.CustomDialog;
import com.ralsatix.dyd.views.CustomSwipeToRefresh;
import com.ralsatix.dyd.views.DividerItemDecoration;
import com.ralsatix.dyd.views.ErrorView;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

// Goods list page of a shop, opened through a VIEW deep link
public class ShopGoodsListActivityV31 extends AppCompatActivity implements ServiceErrCodeHandler.CodeHandler {

    private static final String TAG = ShopGoodsListActivityV31.class.getSimpleName();

    /**
     * Request codes for the order page, the search page and the goods detail page;
     * onActivityResult switches on them, and the last two both lead to a resync of the cart and of
     * the list counts.
     */
    protected static final int REQ_SUBMIT_ORDER = 1572;
    protected static final int REQ_SEARCH = 1573;
    protected static final int REQ_SHOW_GOOD_DETAIL = 1816;

    /**
     * Volley tag of the combined first-load request; loadInitData cancels everything under it
     * before queuing a new one, so a second pull drops a reply that is still in flight.
     */
    private static final String TAG_REFRESH_REQUEST = "refresh_request_tag";

    /**
     * Tag of load-more requests; loadMoreData cancels earlier ones under it before queuing the
     * next, so only the newest page request can deliver.
     */
    private static final String TAG_LOAD_MORE = "tag_load_more";

    /**
     * Keys under which loadInternalByCatalog stores the tapped catalog and the full list of
     * requested catalog ids on mLoadInternalResponseListener; the listener reads both back when
     * the reply arrives.
     */
    private static final String KEY_TRIGGER_CATALOG = "key_trigger_catalog";
    private static final String KEY_REQUEST_CATALOGS = "key_request_catalogs";

    private Context mContext = this;
    private Activity mAct = this;

    private RecyclerView mRecyclerView;
    private CustomSwipeToRefresh mRefreshLayout;

    private HorizontalCatalogAdapter mCatalogAdapter;
    private ShopGoodsListAdapterV31 mGoodsAdapter;

    /**
     * Adapter of the cart popup, made anew over mCartGoods each time the popup is built; it is
     * null until the popup is first shown, so it is only notified while the popup shows.
     */
    private ShopGoodsListAdapterV31 mCartAdapter;

    /**
     * Rows of the main list, shared with mGoodsAdapter. After a full load the order is recommended
     * block, catalog tabs, catalog sections (a header followed by goods rows or a no-goods row)
     * and the cart summary last; load-more inserts at size minus one and relies on that summary
     * staying at the end.
     */
    private List<GoodsListItem> mGoodsList = new ArrayList<GoodsListItem>();
    /**
     * Catalogs in display order, shared with mCatalogAdapter and handed to each catalog tabs row;
     * the tab index used for selection is the index in this list.
     */
    private List<CatalogBase> mCatalogList = new ArrayList<CatalogBase>();
    /**
     * Rows of the cart popup: one goods row per cart entry, plus at most one sell-out message row,
     * which showSellOutMessage puts at index 0 and which clearCartGoods keeps.
     */
    private List<GoodsListItem> mCartGoods = new ArrayList<GoodsListItem>();

    /**
     * Progress dialog from showLoadingProgress; each call replaces the reference, and
     * dismissLoadingProgress closes only the latest one.
     */
    Dialog mDialogLoading;

    /**
     * Current cart popup, rebuilt on each show; it is null until first shown, so callers check
     * both null and isShowing.
     */
    private PopupWindow mCartListPop;
    /**
     * Progress dialog shared by the new-user check and the stock check of an order submission.
     */
    protected Dialog mSubmitDialog;

    /**
     * Cleared by the first dismissInitProgress call and not set again anywhere here.
     */
    private boolean mIsFirstPageDataRequest = true;

    /**
     * Shop account id from the second link segment; it is sent with the first load and written
     * into goods detail links.
     */
    private String mPosAccountId;
    /**
     * Shop details from the first load; null until a successful reply, which is why click handlers
     * and cart code test it before use.
     */
    private ShopModeV3 mShopModel;

    private ErrorView mErrorView;

    private CustomCoordinatorLayout mMainContent;

    /**
     * Title bar and the container of the floating tabs; the container's top margin follows the
     * title as the app bar collapses.
     */
    private View mVgCommonTitle;
    private FrameLayout mVgRootFloatCatalogTabs;

    private View mVBack;
    private ImageButton mIbIconSearch;
    private TextView mTvPageTitle;
    private TextView mTvCommentCount;

    private AppBarLayout mAppBarLayout;
    private RecyclerView mTabsFloatCatalogs; // floating catalog tabs

    // Cart related
    private TextView mTvCartGoodsCount;

    /**
     * Bottom cart bar texts written by updateCartSumInfo; the popup has a matching set below,
     * filled by copying text and visibility from these.
     */
    private TextView mTvCartTotalMoney;
    private TextView mTvCartTotalMoneyStategy;
    private TextView mTvCartTotalMoneyReduce;
    private TextView mTvCartTotalMoneyLimit;
    private TextView mTvCartTotalMoneyPostage;

    /**
     * Popup counterparts of the bar texts, bound again each time the popup is built, so they point
     * at the latest popup's views.
     */
    private TextView mTvPopCartTotalMoney;
    private TextView mTvPopCartTotalMoneyStategy;
    private TextView mTvPopCartTotalMoneyReduce;
    private TextView mTvPopCartTotalMoneyLimit;
    private TextView mTvPopCartGoodsCount;
    private TextView mTvPopCartTotalMoneyPostage;

    private TextView mTvSubmit;

    private ViewGroup mVgCartRoot;

    /**
     * Goods per catalog kept in memory; it also holds the ordered catalog list, so it answers
     * which catalog comes before or after another and which ones still need a request.
     */
    private GoodsCache mGoodsCache = new GoodsCache(); // in-memory cache

    // whether this shop has been visited before
    private boolean mIsThisShopVisited = false;
    /**
     * Stays -1 until the app bar first moves; then it records the title height once.
     */
    private int mCommonTitleHeight = -1;

    /**
     * Target page of an order submission, chosen by testIfNewUser and filled in by
     * gotoSubmitOrderPage, so the second must not run before the first has set it.
     */
    protected Intent mNextPageIntent = null;

    /**
     * Transparent full-window layer for the add-to-cart flight image; created on first use by
     * createAnimLayout and reused afterwards.
     */
    private ViewGroup mAnimationMaskLayout;

    /**
     * First of three scroll listeners on the goods list; it shows, hides and aligns the floating
     * catalog tabs.
     */
    private RecyclerView.OnScrollListener mAdjustFloatScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            XXLog.d(TAG, "adjustFloatTabs: " + dy);

            adjustFloatTabs(recyclerView, dx, dy);
        }
    };

    /**
     * Second list scroll listener; it keeps the selected tab in line with the catalog section at
     * the top of the list.
     */
    private RecyclerView.OnScrollListener mDetectCatalogChangedListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
            super.onScrolled(recyclerView, dx, dy);

            detectCatalogChange(recyclerView, dx, dy);
        }
    };

    /**
     * if we are already loading more, so don't load the more data any more!
     */
    private boolean mIsLoadingMore = false;
    /**
     * Set while a previous-page request is in flight; together with mIsLoadingMore it blocks any
     * further paging from the scroll listener.
     */
    private boolean mIsLoadingPrevious = false;

    /**
     * Whether the cache holds catalogs before the first or after the last one shown in the list;
     * checkUnloadData recomputes both after every change to the list's ends.
     */
    private boolean mHasPreviousMoreData;
    private boolean mHasNextMoreData;

    /**
     * whether the cart detail pop should be shown, as asked by the starting intent
     */
    private boolean isHavedShowCartFromBack;

    /**
     * Catalog id from the third link segment; when set, initCatalogViewData jumps to that catalog
     * once the catalogs have loaded.
     */
    private String mAimedCatalogId;

    /**
     * First visible tab index and its left edge, recorded by storeRecyclerViewState and replayed
     * by the two sync methods so the floating and in-list tab strips show the same stretch.
     */
    private int mLastCatalogTabsFirstVisibleItemIndex;
    private int mLastCatalogTabsFirstVisibleItemOffset;

    /**
     * Third list scroll listener: it asks for the next catalogs when the cart summary at the
     * bottom comes into view, and for earlier catalogs when the header of the first loaded catalog
     * is the top visible row.
     */
    private RecyclerView.OnScrollListener mListCheckLoadMoreDataListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            // 正在加载时不再请求
            if (mIsLoadingMore || mIsLoadingPrevious) {
                return;
            }

            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

            // Skips positions such as -1 when nothing is laid out, or a position past the
            // adapter's count during an update.
            if (lastVisibleItemPosition < 0 || lastVisibleItemPosition >= mGoodsAdapter.getItemCount()) {
                return;
            }

            int itemViewType = mGoodsAdapter.getItemViewType(lastVisibleItemPosition);

            XXLog.d(TAG, "lastVisibleItemPosition.itemViewType: " + itemViewType);

            // The summary row is always last, so seeing it means the user has reached the end of
            // the loaded sections.
            if (itemViewType == GoodsListItem.ITEM_TYPE_BOTTOM_CART_SUMMARY) {
                if (mGoodsList.isEmpty()) {
                    return;
                }

                if (mIsLoadingMore) {
                    return;
                }

                if (mHasNextMoreData) {
                    loadMoreData();
                }
            }

            // loadMoreData may just have set mIsLoadingMore, and a forward and a backward request
            // must not run together, so the flags are tested again.
            if (mIsLoadingMore || mIsLoadingPrevious) {
                return;
            }

            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

            itemViewType = mGoodsAdapter.getItemViewType(firstVisibleItemPosition);

            CatalogBase firstCatalog = mGoodsAdapter.getFirstCatalog();
            CatalogBase catalog = mGoodsAdapter.getCatalogForPosition(firstVisibleItemPosition);
            // Fires only on the header of the first loaded catalog: with catalogs C to F in the
            // list and A, B still uncached, scrolling up to C's header requests the earlier ones.
            if (mHasPreviousMoreData && itemViewType == GoodsListItem.ITEM_TYPE_CATALOG
                    && firstCatalog.equals(catalog)) {
                loadPrevious();
            }
        }
    };

    /**
     * Handles a load-more reply: each returned catalog's goods get the cart's selected counts and
     * go into the cache, then every consecutively cached catalog after the list's last one is
     * appended before the cart summary.
     */
    private ResponseListenerWithParams mLoadMoreResponseListener = new ResponseListenerWithParams() {
        @Override
        public void onResponse(String json) {

            // 标记,这时候无需在继续请求了
            mIsLoadingMore = false;

            // Removes the progress row that loadMoreData placed before the summary, whatever the
            // reply turns out to be.
            removeLoadProgressInList();
            long startTime = System.currentTimeMillis();
            try {
                JsonObject jsonObject = JsonUtil.parseStringtoJSON(json);
                int code = JsonUtil.getCode(jsonObject);
                if (JsonUtil.isReqeustSuccess(code)) { // 具体业务代码

                    GetGoodsByCatalogsResponseModel responseModel = JsonUtil.parseJson2ModelByDataKey(jsonObject,
                            GetGoodsByCatalogsResponseModel.class);
                    List<CatalogBase> categories = responseModel.getCategories();
                    Map<String, List<ShopGoods>> goods = responseModel.getGoods();

                    for (CatalogBase c : categories) {
                        // A catalog missing from the goods map is cached with an empty list, so it
                        // later shows a no-goods row and is not requested again.
                        List<ShopGoods> value = goods.get(c.getLmxh());
                        if (ObjectUtil.isNull(value)) {
                            value = Collections.emptyList();
                        }
                        updateStatusByCachedCart(value);
                        mGoodsCache.updateCacheItem(c, value);
                    }

                    CatalogBase lastCatalog = mGoodsAdapter.getLastCatalog();
                    CatalogBase nextCatalog = mGoodsCache.getNextCatalog(lastCatalog);

                    // true: sections go before the last row, so the cart summary stays at the
                    // bottom.
                    addCachedValue2Next(nextCatalog, true);
                    mCatalogAdapter.notifyDataSetChanged();
                }

                // Called for every reply code, success included; handlerServerCode below takes the
                // codes this page handles itself.
                ServiceErrCodeHandler.onHandleServerCode(mAct, ShopGoodsListActivityV31.this, code, jsonObject,
                        "/Goods/ManyCategoryGoodList");
            } catch (Exception ex) {
                XXLog.e(TAG, "mLoadMoreResponseListener", ex);
            } finally {
                long during = System.currentTimeMillis() - startTime;
                XXLog.w(TAG, "mLoadMoreResponseListener cost(ms): " + during);
            }

        }
    };
    /**
     * Handles a load-previous reply the same way but prepends: starting from the catalog before
     * the list's first one, cached sections go on top, and when that reaches the first catalog the
     * recommended block and tabs are put back above them.
     */
    private ResponseListenerWithParams mLoadPreviousResponseListener = new ResponseListenerWithParams() {
        @Override
        public void onResponse(String json) {

            // 标记,这时候无需在继续请求了
            mIsLoadingPrevious = false;

            removeLoadProgressInList();

            try {
                JsonObject jsonObject = JsonUtil.parseStringtoJSON(json);
                int code = JsonUtil.getCode(jsonObject);
                if (JsonUtil.isReqeustSuccess(code)) { // 具体业务代码

                    GetGoodsByCatalogsResponseModel responseModel = JsonUtil.parseJson2ModelByDataKey(jsonObject,
                            GetGoodsByCatalogsResponseModel.class);
                    List<CatalogBase> categories = responseModel.getCategories();
                    Map<String, List<ShopGoods>> goods = responseModel.getGoods();

                    for (CatalogBase c : categories) {
                        List<ShopGoods> value = goods.get(c.getLmxh());
                        if (ObjectUtil.isNull(value)) {
                            value = Collections.emptyList();
                        }
                        // Cart counts are applied later, by addCachedValue2Previous, as it builds
                        // each section.
                        mGoodsCache.updateCacheItem(c, value);
                    }

                    CatalogBase firstCatalog = mGoodsAdapter.getFirstCatalog();
                    CatalogBase preCatalog = mGoodsCache.getPreCatalog(firstCatalog);

                    addCachedValue2Previous(preCatalog);
                    mGoodsAdapter.notifyDataSetChanged();
                }

                ServiceErrCodeHandler.onHandleServerCode(mAct, ShopGoodsListActivityV31.this, code, jsonObject,
                        "/Goods/ManyCategoryGoodList");
            } catch (Exception ex) {
                XXLog.e(TAG, "mLoadMoreResponseListener", ex);
            }

        }
    };

    /**
     * Catalog last reported by detectCatalogChange; a new tab is selected only when the top
     * section's catalog differs from it.
     */
    private CatalogBase mLastFirstVisibleCatalog = null;
    /**
     * Set when the shop's dialog message is dismissed, so a later refresh does not show it again.
     */
    private boolean mIsShopDialogMessageShown = false;

    /**
     * Tab tap: centres the tab, then scrolls the list to that catalog, or loads it first when it
     * is not in the list.
     */
    private HorizontalCatalogAdapter.OnTabItemClickListener mOnTabItemClickListener =
            new HorizontalCatalogAdapter.OnTabItemClickListener() {
        @Override
        public void onTabItemClicked(CatalogBase catalog, int position) {
            XXLog.d(TAG, String.format("onTabItemClicked: position: %s, catalog: %s", position, catalog));
            animate2Tab(position);
            indexByCatalog(catalog);
        }
    };

    /**
     * Handles the reply to a jump to an unloaded catalog: caches the returned goods, caches the
     * ids the server left out as empty, then rebuilds the whole list around the tapped catalog and
     * scrolls to it.
     */
    private ResponseListenerWithParams mLoadInternalResponseListener = new ResponseListenerWithParams() {
        @Override
        public void onResponse(String json) {

            // loadInternalByCatalog opened the spinner and dialog; they close first, whatever the
            // reply holds.
            dismissInitProgress();

            try {
                JsonObject jsonObject = JsonUtil.parseStringtoJSON(json);
                int code = JsonUtil.getCode(jsonObject);
                if (JsonUtil.isReqeustSuccess(code)) { // 具体业务代码

                    GetGoodsByCatalogsResponseModel responseModel = JsonUtil.parseJson2ModelByDataKey(jsonObject,
                            GetGoodsByCatalogsResponseModel.class);
                    List<CatalogBase> categories = responseModel.getCategories();
                    Map<String, List<ShopGoods>> goods = responseModel.getGoods();

                    // The id list pushed under KEY_REQUEST_CATALOGS before sending; it is copied
                    // so that removing ids leaves the stored list intact.
                    List<String> requestCatalog = (List<String>) mParams.get(KEY_REQUEST_CATALOGS);
                    List<String> omitByServer = new ArrayList<String>(requestCatalog);

                    for (CatalogBase c : categories) {
                        List<ShopGoods> value = goods.get(c.getLmxh());
                        if (ObjectUtil.isNull(value)) {
                            value = Collections.emptyList();
                        }

                        // What is left of the requested ids once the returned categories are
                        // taken out was omitted by the server, and is cached below with an empty
                        // goods list, so the jump does not request it again.
                        omitByServer.remove(c.getLmxh());

                        mGoodsCache.updateCacheItem(c, value);
                    }

                    // Example: ids A, B, C requested and only A, C returned leaves B, which is
                    // cached with no goods.
                    for (String cid : omitByServer) {
                        CatalogBase c = mCatalogAdapter.getCatalogById(cid);
                        mGoodsCache.updateCacheItem(c, Collections.<ShopGoods>emptyList());
                    }
                }

                // This rebuild also runs when the reply code is not a success; it then uses
                // whatever the cache already holds.
                CatalogBase triggerCatalog = (CatalogBase) mParams.get(KEY_TRIGGER_CATALOG);
                // The list is emptied and rebuilt rather than patched: the tapped catalog and each
                // cached one before it are prepended, each cached one after it appended, then the
                // summary added. With B tapped and A, B, C cached, the list becomes recommended,
                // tabs, A, B, C, summary, the first two only because A is the cache's first
                // catalog.
                mGoodsList.clear();
                mGoodsAdapter.notifyDataSetChanged();
                CatalogBase cached = triggerCatalog;
                addCachedValue2Previous(cached);
                cached = mGoodsCache.getNextCatalog(triggerCatalog);
                // false: no summary row exists yet, so sections go at the very end; the summary is
                // added right after.
                addCachedValue2Next(cached, false);
                mGoodsAdapter.addCartSummary();
                mGoodsAdapter.notifyDataSetChanged();
                // The catalog is now in the list, so indexByCatalog scrolls to it instead of
                // loading again.
                indexByCatalog(triggerCatalog);

                ServiceErrCodeHandler.onHandleServerCode(mAct, ShopGoodsListActivityV31.this, code, jsonObject, mAPI);
            } catch (Exception ex) {
                XXLog.w(TAG, "mLoadInternalResponseListener", ex);
            }

        }
    };

    /**
     * Records the tab strip's scroll position; it is added to the floating strip and also given to
     * the goods adapter.
     */
    private RecyclerView.OnScrollListener mCatalogTabsScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                storeRecyclerViewState(recyclerView); // 当[悬浮]"接近静止"时才去preserve状态
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Also stored on each scroll step, so a sync during a fling uses the latest position.
            storeRecyclerViewState(recyclerView);
        }
    };

    /**
     * List商品列表的"商品的操作"
     */
    private OnListGoodsAmountChangeListener mGoodsListOnListGoodsAmountChangeListener =
            new OnListGoodsAmountChangeListener() {
                // Adding from the main list flies a marker image from the tapped control towards
                // the cart count; the cart changes only when the animation ends, while the goods
                // log call is sent right away.
                @Override
                public void onAddAmountChanged(final ShopGoods item, View anchor) {
                    if (mShopModel != null) {
                        final ImageView animImage = new ImageView(mContext);
                        animImage.setImageResource(R.drawable.sign);
                        AnimationSet set = initAnimationSet(anchor, animImage);
                        set.setAnimationListener(new AnimationListenerAapter() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                animImage.setVisibility(View.GONE);
                                mAnimationMaskLayout.removeAllViews();
                                addGood2SCart(item);
                            }
                        });
                        PublicUtil.callShopGoodLog(mShopModel.getPOSInfo().getAccountId(), item.getSptm(),
                                item.getHdxh());
                    }
                }

                // Removal from the list updates the cart at once, with no animation.
                @Override
                public void onSubAmountChanged(ShopGoods item, int gz_sl) {
                    removeFromCart(item);
                }
            };

    /**
     * Cart popup rows: adding skips the animation and updates the cart at once.
     */
    private OnListGoodsAmountChangeListener mCartOnListGoodsAmountChangeListener =
            new OnListGoodsAmountChangeListener() {
                @Override
                public void onAddAmountChanged(ShopGoods item, View anchor) {
                    if (mShopModel != null) {
                        addGood2SCart(item);
                        PublicUtil.callShopGoodLog(mShopModel.getPOSInfo().getAccountId(), item.getSptm(),
                                item.getHdxh());
                    }
                }

                @Override
                public void onSubAmountChanged(ShopGoods item, int gz_sl) {
                    removeFromCart(item);
                }
            };

    /**
     * Steps run in this order: the link is read first because it may finish the page, the cache
     * gets the page size, views are bound before listeners go onto them, and only then is the
     * first load queued.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Base
        ActivityManager.getInstance().onCreate(this);
        EventBusUtil.register(this);

        setContentView(R.layout.a_shop_goods_list_v31);

        getWindow().setBackgroundDrawable(null);

        extractStartPageData();
        if (isFinishing()) {
            return;
        }

        // GoodsCache.init takes the same page size that the first combined request sends.
        mGoodsCache.init(DydApplication.getGoodsListPageSize());

        initViews();
        initActions();

        // begin to load data
        loadInitData();

    }

    @Override
    protected void onResume() {
        super.onResume();

        ActivityManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        ActivityManager.getInstance().onPause(this);

    }

    private void initViewData() {
        iniTitleViewsData();
    }

    /**
     * Load combined data
     */
    private void loadInitData() {
        // Cancelling first lets only the newest combined request deliver; once a visit log reply
        // has marked the shop visited, later reloads skip the progress display.
        DydApplication.getRequestQueue().cancelAll(TAG_REFRESH_REQUEST);

        DydApplication.getRequestQueue().add(getCombinedInitLoadDataRequest());

        if (!mIsThisShopVisited) {
            showInitProgress();
        }

    }

    /**
     * Starts the swipe spinner unless it already runs, as during a user pull, and always opens a
     * progress dialog.
     */
    private void showInitProgress() {
        boolean refreshing = mRefreshLayout.isRefreshing();
        if (!refreshing) {
            mRefreshLayout.setRefreshing(true);

        }

        showLoadingProgress();
    }

    /**
     * Stops both the swipe spinner and the progress dialog; it is called on success, failure and
     * error paths of the loads.
     */
    private void dismissInitProgress() {
        if (mIsFirstPageDataRequest) {
            mIsFirstPageDataRequest = false;
        }

        mRefreshLayout.setRefreshing(false);

        dismissLoadingProgress();
    }

    private void showLoadingProgress() {
        mDialogLoading = ProgressUtil.showProgressDialog(mContext, 0);
    }

    private void dismissLoadingProgress() {
        if (mDialogLoading != null) {
            mDialogLoading.dismiss();
        }
    }

    /**
     * Order matters: initFloatCatalogTabsView creates mCatalogAdapter, which initListViews then
     * hands to mGoodsAdapter.
     */
    private void initViews() {

        initMainContentView();

        initTitleViews();

        initFloatCatalogTabsView();

        initListViews();

        initCartViews();

        initErrorView();
    }

    /**
     * Only VIEW intents whose path has two or three segments are accepted. The second segment is
     * the shop account id; the optional third is the catalog to open. A refused link finishes the
     * page, and onCreate goes no further.
     */
    private void extractStartPageData() {
        Intent intent = getIntent();

        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri data = intent.getData();
            List<String> pathSegments = data.getPathSegments();

            if (pathSegments == null || pathSegments.size() < 2) {
                finish();
            } else {
                com.ralsatix.dyd.util.XXLog.d(TAG, "pathSegments---" + pathSegments);

                // Four or more segments match neither branch, so mPosAccountId stays null and the
                // empty check below finishes the page.
                if (pathSegments.size() == 2) {
                    mPosAccountId = pathSegments.get(1);
                } else if (pathSegments.size() == 3) {
                    mPosAccountId = pathSegments.get(1);
                    mAimedCatalogId = pathSegments.get(2);
                }

                if (com.cytetor.lib.base.utils.ObjectUtil.isStringEmpty(mPosAccountId)) {
                    finish();
                }

                // The isShowCart extra asks for the cart popup; the first-load reply opens it once
                // the cart is known not to be empty.
                isHavedShowCartFromBack = intent.getBooleanExtra("isShowCart", false);
            }
        } else {
            finish();
        }
    }

    /**
     * Handles a new link while this page is already open: the link fields are parsed again but no
     * data is reloaded; only the cart popup can open, and only when the cached cart of the parsed
     * shop is not empty.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        String action = intent.getAction();
        Uri uri = intent.getData();

        if (Intent.ACTION_VIEW.equals(action)) {
            List<String> pathSegments = uri.getPathSegments();

            if (pathSegments == null || pathSegments.size() < 2) {
                finish();
                return;
            }

            if (pathSegments.size() == 2) {
                mPosAccountId = pathSegments.get(1);
            } else if (pathSegments.size() == 3) {
                // maybe the "Tab"
                mPosAccountId = pathSegments.get(1);
                mAimedCatalogId = pathSegments.get(2);
            }

            if (StringUtil.isNullorBlank(mPosAccountId)) {
                finish();
            }

            isHavedShowCartFromBack = intent.getBooleanExtra("isShowCart", false);

            if (isHavedShowCartFromBack) {
                List<ShopGoods> cachedCartGoods = DydApplication.getCachedCart(mPosAccountId);
                if (!cachedCartGoods.isEmpty()) {
                    showCartDetailPopup();
                }
            }
        } else {
            finish();
        }
    }

    private void initMainContentView() {
        mMainContent = (CustomCoordinatorLayout) findViewById(R.id.main_content);
    }

    /**
     * Binds the title views and turns the right-hand action button into a search icon with no
     * background.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initTitleViews() {

        mVgRootFloatCatalogTabs = (FrameLayout) findViewById(R.id.flyt_float_catalog_tabs);

        mVgCommonTitle = findViewById(R.id.shop_goods_list_title_root);

        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        mVBack = findViewById(R.id.tv_common_title_back);
        mTvPageTitle = (TextView) findViewById(R.id.tv_common_title_title);
        mTvCommentCount = (TextView) findViewById(R.id.tv_shop_list_comment_count);

        mIbIconSearch = (ImageButton) findViewById(R.id.btn_common_action);
        mIbIconSearch.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) { // 16
            mIbIconSearch.setBackground(null);
        } else {
            mIbIconSearch.setBackgroundDrawable(null);
        }
        mIbIconSearch.setImageResource(R.drawable.ic_search_ico);
    }

    /**
     * The tab strip scrolls horizontally; mCatalogAdapter reads mCatalogList directly, so
     * refreshing tabs needs only a notify after that list changes.
     */
    private void initFloatCatalogTabsView() {
        mTabsFloatCatalogs = (RecyclerView) mVgRootFloatCatalogTabs.findViewById(R.id.tabs_float_catalog_tabs);

        mTabsFloatCatalogs.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mTabsFloatCatalogs.setHasFixedSize(true);
        mCatalogAdapter = new HorizontalCatalogAdapter(this, mCatalogList);
        mCatalogAdapter.setOnTabItemClickListener(mOnTabItemClickListener);
        mTabsFloatCatalogs.setAdapter(mCatalogAdapter);

    }

    /**
     * mGoodsAdapter is handed the same mCatalogAdapter instance that the floating strip shows.
     */
    private void initListViews() {

        mRefreshLayout = (CustomSwipeToRefresh) findViewById(R.id.swipe_refresh_widget);
        mRefreshLayout.setColorSchemeColors(R.color.color1);

        mRecyclerView = (RecyclerView) findViewById(R.id.rclv_goods_list);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setHasFixedSize(true);

        mGoodsAdapter = new ShopGoodsListAdapterV31(this, mGoodsList);
        mRecyclerView.setAdapter(mGoodsAdapter);

        mGoodsAdapter.setCatalogAdapter(mCatalogAdapter);

        mRecyclerView.addItemDecoration(new DividerItemDecoration(this));

    }

    /**
     * Bottom cart bar views; updateCartSumInfo writes them, and copyCartInfo2PopDetail copies them
     * into the popup.
     */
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

    void initErrorView() {
        mErrorView = (ErrorView) findViewById(R.id.error_view);
    }

    /**
     * Each init call attaches listeners to views bound in initViews, so this must run after it.
     */
    private void initActions() {

        initMainContentActions();

        initTitleActions();

        initCatalogActions();

        initRefreshActions();

        initListViewScrollingActions();

        initGoodsListActions();

        initCartActions();

        // when network error
        initErrorViewAction();

    }

    private void initTitleActions() {
        // As the app bar collapses, verticalOffset goes negative and the floating tabs' top margin
        // follows it: with a 120 px title and an offset of -40 the tabs sit 80 px from the top. An
        // offset of zero is skipped.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset == 0) {
                    return;
                }

                XXLog.d(TAG, "onOffsetChanged::verticalOffset:  " + verticalOffset);

                // Recorded once; the margin below reads the title's live height each time.
                if (mCommonTitleHeight == -1) {
                    mCommonTitleHeight = mVgCommonTitle.getHeight();
                }

                CoordinatorLayout.LayoutParams layoutParams =
                        (CoordinatorLayout.LayoutParams) mVgRootFloatCatalogTabs.getLayoutParams();
                layoutParams.topMargin = mVgCommonTitle.getHeight() + verticalOffset;

                mVgRootFloatCatalogTabs.setLayoutParams(layoutParams);
            }
        });

        mVBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();

                StatisticsUtil.onEvent(mContext, R.string.dyd_event_shop_back_to_home);
            }
        });

        // Tapping the title opens the shop detail popup, but only after shop details have loaded.
        findViewById(R.id.ll_common_title_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mShopModel != null) {  // maybe NULL
                    showShopDetailPopupWindows();

                    StatisticsUtil.onEvent(mContext, R.string.dyd_event_shop_show_shop_detail);
                }
            }
        });

        mIbIconSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mShopModel != null) {  // maybe NULL
                    showSearchPage();

                    StatisticsUtil.onEvent(mContext, R.string.dyd_event_active_search_input);
                }
            }
        });

    }

    /**
     * Shows the shop detail popup below the title bar.
     */
    protected void showShopDetailPopupWindows() {
        StatisticsUtil.onEvent(mContext, R.string.dyd_event_shop_show_shop_detail);

        /**
         * Part1: PopupWindow init
         */
        View view = LayoutInflater.from(this).inflate(R.layout.pop_shop_goods_list_shop_detail, null);

        // Full screen, focusable and touchable outside; a background drawable is set because a
        // PopupWindow needs one for outside taps and back to close it.
        final PopupWindow pop = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        pop.setOutsideTouchable(true);
        pop.setTouchable(true);
        pop.setFocusable(true);
        pop.update();
        pop.setBackgroundDrawable(new BitmapDrawable());

        /**
         * Part2: initViews && Actions
         */
        initPopShopDetailViews(view);
        initPopShopDetailAction(pop, view);

        pop.update();

        /**
         * Part3: show as dropdown
         */
        pop.showAsDropDown(findViewById(R.id.shop_goods_list_title_root));

    }

    /**
     * Fills the detail popup from mShopModel, which its caller has checked is not null: rating,
     * sales count, open state, hours, minimum order, phone with a call action, promotions and
     * announcement.
     */
    protected void initPopShopDetailViews(View contentView) {

        TextView promotion = (TextView) contentView.findViewById(R.id.tv_pop_shop_detail_promotion);
        TextView phoneNumber = (TextView) contentView.findViewById(R.id.tv_pop_shop_detail_phone_number);
        ImageView ringUp = (ImageView) contentView.findViewById(R.id.iv_pop_shop_detail_ringup);
        TextView address = (TextView) contentView.findViewById(R.id.tv_pop_shop_detail_detail_address);
        TextView free = (TextView) contentView.findViewById(R.id.tv_pop_shop_detail_send_free);
        TextView businessTime = (TextView) contentView.findViewById(R.id.tv_pop_shop_detail_business_time);
        TextView businessState = (TextView) contentView.findViewById(R.id.tv_pop_shop_detail_business_state);
        RatingBar rating = (RatingBar) contentView.findViewById(R.id.rb_pop_shop_detail_rating);
        TextView salesAmount = (TextView) contentView.findViewById(R.id.tv_pop_shop_detail_sales_amount);

        final ShopModeV3.POSInfo shopInfo = mShopModel.getPOSInfo();

        rating.setRating(shopInfo.getStarsCount());
        salesAmount.setText(getString(R.string.fmt_shop_sales_amount,
                shopInfo.getOrderAmount()));

        // 根据当前的地理位置【异地】与否做一个简单的设置
        salesAmount.setVisibility(PublicUtil.isRemoteLocation() ? View.GONE : View.VISIBLE);

        // The open state uses the same hour check as order submission.
        if (checkShopInBusiness()) {
            businessState.setText(String.valueOf("营业中"));
        } else {
            businessState.setText(String.valueOf("暂停营业"));
        }
        address.setText(shopInfo.getAddress());
        businessTime.setText(getString(R.string.fmt_shop_list_business_time, shopInfo.getOnBizDate(),
                shopInfo.getOffBizDate()));
        free.setText(getString(R.string.fmt_shop_send_free, shopInfo.getLeastMoney()));
        phoneNumber.setText(shopInfo.getPhoneNumber());
        ringUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL dials at once without a confirmation screen and needs the call
                // permission.
                Intent intent = new Intent(Intent.ACTION_CALL,
                        Uri.parse("tel:" + shopInfo.getPhoneNumber()));
                startActivity(intent);

                StatisticsUtil.onEvent(mContext, R.string.dyd_event_shop_detail_call_merchant);
            }
        });

        // Part 1:
        String txt = "";
        // The promotion group shows the joined strategy titles; it is hidden, with the
        // no-promotion text, when there are no strategies or the joined text is empty.
        if (mShopModel.getCashStrategies() != null && !mShopModel.getCashStrategies().isEmpty()) {
            txt = getPromotionTxt();
            contentView.findViewById(R.id.vg_pop_shop_detail_promotion).setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(txt)) {
            txt = getString(R.string.tip_no_promotion);
            contentView.findViewById(R.id.vg_pop_shop_detail_promotion).setVisibility(View.GONE);
        }

        promotion.setText(txt);

        TextView broadcast = (TextView) contentView.findViewById(R.id.tv_pop_shop_detail_broadcast);
        View broadcastDivider = contentView.findViewById(R.id.v_pop_shop_detail_broadcast_divider);
        // The announcement and its divider are hidden together when the announcement is empty.
        if (TextUtils.isEmpty(shopInfo.getAnnouncement())) {
            broadcast.setVisibility(View.GONE);
            broadcastDivider.setVisibility(View.GONE);
        } else {
            broadcast.setText(shopInfo.getAnnouncement());
        }
    }

    /**
     * Sorts the strategies with their own ordering, then joins their titles with the chinese_comma
     * string, so titles X, Y, Z come out as X, Y and Z with that separator between them. The sort
     * is done in place on the list getCashStrategies returns.
     */
    private String getPromotionTxt() {
        List<ShopModeV3.CashStrategy> cashStrategies = mShopModel.getCashStrategies();
        Collections.sort(cashStrategies);

        String[] strings = new String[cashStrategies.size()];
        for (int i = 0, size = cashStrategies.size(); i < size; i++) {
            ShopModeV3.CashStrategy strategy = cashStrategies.get(i);
            strings[i] = strategy.getTitle();
        }
        return StringUtil.join(mContext.getString(R.string.chinese_comma), strings);
    }

    /**
     * The transparent area and the footer both close the popup; the comments button opens the
     * shop's comment list and then closes the popup.
     */
    protected void initPopShopDetailAction(final PopupWindow popupWindow, View contentView) {
        View transparentView = contentView.findViewById(R.id.v_pop_shop_list_anchor);

        View.OnClickListener dismissListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        };
        transparentView.setOnClickListener(dismissListener);

        View footer = contentView.findViewById(R.id.rlyt_pop_shop_detail);
        footer.setOnClickListener(dismissListener);
        // 查看[店铺评论]的按钮
        contentView.findViewById(R.id.btn_see_comments).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mShopModel != null) {  // maybe NULL
                    Intent intent = new Intent(mContext, ShopCommentListActivity.class);
                    intent.putExtra("account_id", mShopModel.getPOSInfo().getAccountId());
                    startActivity(intent);

                    popupWindow.dismiss();

                    StatisticsUtil.onEvent(mContext, R.string.dyd_event_shop_detail_show_comment_list);
                }
            }
        });
    }

    /**
     * The search page receives the whole shop model; its result returns under REQ_SEARCH, which
     * resyncs the cart and list counts.
     */
    private void showSearchPage() {
        Intent intent = new Intent(this, GoodsSearchActivity.class);
        intent.putExtra("key_shop_infromation", mShopModel);

        startActivityForResult(intent, REQ_SEARCH);
    }

    private void initCatalogActions() {
        // 监听悬浮的Tabs, catalog Tabs "两者是互相影响的"
        mTabsFloatCatalogs.addOnScrollListener(mCatalogTabsScrollListener);
    }

    /**
     * Only logs the coordinator layout's nested scroll values.
     */
    private void initMainContentActions() {
        mMainContent.setOnScrollListener(new CustomCoordinatorLayout.OnScrollListener() {
            @Override
            public void onScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
                XXLog.d(TAG, String.format(
                        "target: %s, dxConsumed:%s, dyConsumed:%s, dxUnconsumed:%s," + "dyUnconsumed:%s",
                        target.getClass().getSimpleName(),
                        dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed));
            }
        });
    }

    /**
     * A pull reloads everything through loadInitData, the same path as the first load.
     */
    private void initRefreshActions() {
        // 为刷新布局设置监听器

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                loadInitData();
            }
        });

        mRefreshLayout.setCanChildScrollUpCallback(mCanChildScrollUpCallback);

    }

    /**
     * Reports that the list can still scroll up when it really can or when earlier catalogs are
     * not loaded yet, so at the top of a partial list the refresh layout treats the child as still
     * scrollable.
     */
    private CustomSwipeToRefresh.CanChildScrollUpCallback mCanChildScrollUpCallback =
            new CustomSwipeToRefresh.CanChildScrollUpCallback() {

                @Override
                public boolean canSwipeRefreshChildScrollUp() {
                    boolean canScrollVertically = ViewCompat.canScrollVertically(mRecyclerView, -1);

                    XXLog.d(TAG, String.format(
                            "canSwipeRefreshChildScrollUp: " + "canScrollVertically: %s, mHasPreviousMoreData: " + "%s",
                            canScrollVertically, mHasPreviousMoreData));

                    return canScrollVertically || mHasPreviousMoreData;

                }
            };

    /**
     * On each scroll the three listeners run in the order added: floating tabs first, so
     * detectCatalogChange sees their updated visibility, then catalog selection, then paging.
     */
    private void initListViewScrollingActions() {
        /**
         * 监听 [商品 - List] 的滚动事件
         */
        mRecyclerView.addOnScrollListener(mAdjustFloatScrollListener);
        mRecyclerView.addOnScrollListener(mDetectCatalogChangedListener);
        mRecyclerView.addOnScrollListener(mListCheckLoadMoreDataListener);

        // The in-list tabs row reports through the same listener, so the stored position comes
        // from whichever strip moved last.
        mGoodsAdapter.setCatalogScrollListener(mCatalogTabsScrollListener);

    }

    private void initGoodsListActions() {
        mGoodsAdapter.setOnListGoodsAmountChangeListener(mGoodsListOnListGoodsAmountChangeListener);
        mGoodsAdapter.setOnItemClickedListener(mViewFlowOnItemClickListener);
        mGoodsAdapter.setOnListGoodsClickListener(mOnListGoodsClickListener);
    }

    /**
     * The bottom bar toggles the cart popup when the cart has goods and otherwise shows a toast;
     * the submit button starts the order checks.
     */
    private void initCartActions() {
        mVgCartRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mShopModel != null) {
                    String accountId = mShopModel.getPOSInfo().getAccountId();
                    List<ShopGoods> cachedCart = DydApplication.getCachedCart(accountId);
                    if (!cachedCart.isEmpty()) {
                        if (mCartListPop != null && mCartListPop.isShowing()) {
                            dismissCartDetailPop();
                        } else {
                            showCartDetailPopup();
                        }
                    } else {
                        ToastUtil.showMessage(mContext, R.string.tip_have_no_selection_in_cart);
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

    private void dismissCartDetailPop() {
        mCartListPop.dismiss();
    }

    /**
     * Builds a new popup and a new cart adapter over mCartGoods on each call. initPopCartViews
     * must run before initPopData, which copies the bottom bar into the views it binds.
     */
    private void showCartDetailPopup() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_shop_goods_list_shop_cart, null);

        mCartListPop =
                new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mCartAdapter = new ShopGoodsListAdapterV31(mContext, mCartGoods, false);
        mCartListPop.setOutsideTouchable(true);
        mCartListPop.setTouchable(true);
        mCartListPop.setFocusable(true);
        mCartListPop.update();
        mCartListPop.setBackgroundDrawable(new BitmapDrawable());

        initPopCartViews(view);
        initPopCartActions(view);

        initPopData();

        mCartListPop.update();

        // From API 22 the popup drops down above the navigation bar background view with the
        // ShopCart animation; older versions show it at the bottom of the decor view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // anchor the pop on the navigation bar background
            View viewById = getWindow().getDecorView().findViewById(android.R.id.navigationBarBackground);

            if (viewById != null) {
                mCartListPop.setAnimationStyle(R.style.ShopCart);
                mCartListPop.showAsDropDown(viewById, 0, 0, Gravity.TOP);
            }
        } else {
            mCartListPop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }

        // On dismiss the sell-out row at the top is dropped and the link's show-cart request
        // counts as done.
        mCartListPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dismissCartSelloutMsg();
                isHavedShowCartFromBack = false;
            }
        });

    }

    private void initPopData() {
        copyCartInfo2PopDetail();
    }

    /**
     * Copies text and visibility rather than recomputing, so updateCartSumInfo must have run
     * first; it calls this itself while the popup shows.
     */
    private void copyCartInfo2PopDetail() {
        /**
         * cart's total amount
         */
        mTvPopCartTotalMoney.setText(mTvCartTotalMoney.getText());
        mTvPopCartTotalMoneyStategy.setText(mTvCartTotalMoneyStategy.getText());
        mTvPopCartTotalMoneyStategy.setVisibility(mTvCartTotalMoneyStategy.getVisibility());

        mTvPopCartTotalMoneyLimit.setText(mTvCartTotalMoneyLimit.getText());
        mTvPopCartTotalMoneyLimit.setVisibility(mTvCartTotalMoneyLimit.getVisibility());
        mTvPopCartTotalMoneyReduce.setVisibility(mTvCartTotalMoneyReduce.getVisibility());
        mTvPopCartTotalMoneyReduce.setText(mTvCartTotalMoneyReduce.getText());
        mTvPopCartTotalMoneyPostage.setText(mTvCartTotalMoneyPostage.getText());
        mTvPopCartTotalMoneyPostage.setVisibility(mTvCartTotalMoneyPostage.getVisibility());

        /**
         * cart's total count
         */
        mTvPopCartGoodsCount.setText(mTvCartGoodsCount.getText());
    }

    /**
     * The popup list gets the cart listener, so adds made there skip the flight animation.
     */
    private void initPopCartViews(View view) {
        RecyclerView cartList = (RecyclerView) view.findViewById(R.id.rclv_shop_goods_cart_list);
        cartList.setLayoutManager(new LinearLayoutManager(this));
        mCartAdapter.setOnListGoodsAmountChangeListener(mCartOnListGoodsAmountChangeListener);
        cartList.setAdapter(mCartAdapter);
        cartList.addItemDecoration(new DividerItemDecoration(this));

        mTvPopCartTotalMoney = (TextView) view.findViewById(R.id.tv_cart_totle_money);
        mTvPopCartTotalMoneyLimit = (TextView) view.findViewById(R.id.tv_shop_goods_list_money_limit);
        mTvPopCartTotalMoneyPostage = (TextView) view.findViewById(R.id.tv_shop_goods_postage);
        mTvPopCartTotalMoneyReduce = (TextView) view.findViewById(R.id.tv_cart_totle_money_reduce);
        mTvPopCartTotalMoneyStategy = (TextView) view.findViewById(R.id.tv_shop_goods_list_cart_money_strategy);
        mTvPopCartGoodsCount = (TextView) view.findViewById(R.id.tv_shop_goods_list_count);
    }

    /**
     * Three areas close the popup; the submit button starts submitOrder and then closes it.
     */
    private void initPopCartActions(View view) {
        view.findViewById(R.id.v_pop_shop_list_anchor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCartListPop.isShowing()) {
                    dismissCartDetailPop();
                }
            }
        });

        view.findViewById(R.id.rlyt_pop_cart_anchor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCartListPop.isShowing()) {
                    dismissCartDetailPop();
                }
            }
        });

        view.findViewById(R.id.btn_shop_goods_list_goto_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitOrder();
                if (mCartListPop.isShowing()) {
                    dismissCartDetailPop();
                }

                StatisticsUtil.onEvent(mContext, R.string.dyd_event_shop_submit_order);
            }
        });

        view.findViewById(R.id.flyt_cart_three_line).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCartListPop.isShowing()) {
                    dismissCartDetailPop();
                }
            }
        });

    }

    /**
     * Only index 0 is checked, which is where showSellOutMessage puts that row.
     */
    private void dismissCartSelloutMsg() {
        // 1573: sell-out message item
        if (!ObjectUtil.isEmpty(mCartGoods) && mCartGoods.get(0).getItemType() == GoodsListItem.ITEM_TYPE_SELL_OUT) {
            mCartGoods.remove(0);
        }
    }

    /**
     * Reload hides the error view and repeats the full first load.
     */
    void initErrorViewAction() {
        mErrorView.setErrorType(ErrorView.ErrorType.NETWORK);
        mErrorView.setReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissErrorView();
                loadInitData();
            }
        });
    }

    private boolean isTest() {
        return true;
    }

    /**
     * Checks in order: member info stored, shop loaded, cart not empty, total at least the shop's
     * minimum, open now. Outside opening hours a dialog still lets the user go on; otherwise
     * testIfNewUser follows. Example: a minimum of 20 with a total of 17.5 stops with a toast.
     */
    private void submitOrder() {
        // has no member data.
        if (PreferenceUtil.getMemberInfo() == null) {
            LoginUtil.gotoLogin(mContext);
        } else if (mShopModel == null) {
            // has not FetchShopInfo Data Data
            ToastUtil.showMessage(mContext, R.string.tip_shop_goods_list_load_failed);
        } else {
            List<ShopGoods> cachedCart = DydApplication.getCachedCart(mShopModel.getPOSInfo().getAccountId());
            // has no cart's data
            if (cachedCart.isEmpty()) {
                ToastUtil.showMessage(mContext, R.string.tip_have_no_selection_in_cart);
            } else {
                float totalMoney = getTotalMoney();

                float leastMoney = mShopModel.getPOSInfo().getLeastMoney();
                // 购物车价钱比起送价钱小的场合
                if (totalMoney < leastMoney) { // less than least money.
                    ToastUtil.showMessage(mContext, R.string.fmt_shop_order_amount_less_than_send_free);
                } else if (!checkShopInBusiness()) { // 没有营业
                    showOverBusinessHourDialog();
                } else {
                    testIfNewUser();
                }
            }
        }
    }

    /**
     * Sums getLsj() times the selected count over the cached cart: two at 3.5 and one at 10 give
     * 17. The sum is kept in float.
     */
    private float getTotalMoney() {
        List<ShopGoods> shopGoodses = DydApplication.getCachedCart(mShopModel.getPOSInfo().getAccountId());

        float totalMoney = 0;
        for (ShopGoods goods : shopGoodses) {
            totalMoney += goods.getLsj() * goods.getSelectedCount();
        }
        return totalMoney;
    }

    /**
     * Parses opening time, closing time and the current hour and minute with HH:mm. The current
     * time is built without padding, so 9:05 becomes 9:5, which still parses as 09:05. A time that
     * fails to parse, or no shop model yet, gives false.
     */
    private boolean checkShopInBusiness() {

        boolean inBusiness = false;
        if (mShopModel != null) {
            ShopModeV3.POSInfo shopInfo = mShopModel.getPOSInfo();

            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            Calendar calendar = Calendar.getInstance();
            String currDate = calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);
            long startTime = 0, endTime = 0, currTime = 0;
            try {
                startTime = sdf.parse(shopInfo.getOnBizDate()).getTime();
                endTime = sdf.parse(shopInfo.getOffBizDate()).getTime();
                currTime = sdf.parse(currDate).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
                return inBusiness;
            }
            // All three times are parsed onto the same day, so only time of day is compared,
            // inclusive at both ends. A window whose end is before its start, such as 22:00 to
            // 02:00, runs past midnight.
            if (DateUtil.isWithinDailyHours(startTime, endTime, currTime)) {
                inBusiness = true;
            }
        }

        return inBusiness;

    }

    /**
     * The positive button carries the cancel label and only closes; the negative one carries
     * continue and goes on to testIfNewUser. The dialog cannot be dismissed with back.
     */
    private void showOverBusinessHourDialog() {

        boolean cancelable = false;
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
                testIfNewUser();
            }
        });

        Dialog dialog = builder.create();
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    /**************************************** Test *********************************************/

    protected void testIfNewUser() {
        // Opens a progress dialog unless one is already showing, so a repeated tap does not stack
        // a second one.
        if (mSubmitDialog == null || !mSubmitDialog.isShowing()) {
            mSubmitDialog = ProgressUtil.showProgressDialog(this, 0);
        }

        // Asks the server whether the member is new; the boolean data field picks
        // NewUserSubmitOrderActivity or OrderConfirmActivity as the next page, then
        // testSellOutGoods runs. A failing code shows code and message; a network error shows a
        // network toast.
        DydApplication.getRequestQueue().add(new CustomRequest("/Common/FJudgeUserIsNew", AuthUtil.convertAuth(null),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // ALWAYS
                        mSubmitDialog.dismiss();

                        try {
                            com.ralsatix.dyd.util.XXLog.i(TAG, "response::" + response);

                            JsonObject json = JsonUtil.parseStringtoJSON(response);
                            int code = JsonUtil.getCode(json);
                            if (JsonUtil.isReqeustSuccess(code)) {
                                boolean data = json.get("data").getAsBoolean();

                                if (data) {
                                    mNextPageIntent = new Intent(mContext, NewUserSubmitOrderActivity.class);
                                } else {
                                    mNextPageIntent = new Intent(mContext, OrderConfirmActivity.class);
                                }

                                testSellOutGoods();
                            } else {
                                String msg = JsonUtil.getMsg(json);
                                ToastUtil.showMessage(mAct, "" + code + msg);
                            }

                            ServiceErrCodeHandler.onHandleServerCode(mAct, ShopGoodsListActivityV31.this, code, json,
                                    "/Common/FJudgeUserIsNew");
                        } catch (Exception e) {
                            ToastUtil.showMessage(mContext, R.string.tip_server_on_busy);
                            com.ralsatix.dyd.util.XXLog.e(TAG, "/Common/FJudgeUserIsNew", e);
                        }
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mSubmitDialog.dismiss();

                        com.ralsatix.dyd.util.XXLog.e(TAG, "/Common/FJudgeUserIsNew", error);
                        ToastUtil.showMessage(mContext, R.string.tip_net_error);
                    }
                }));

    }

    /**
     * Sends the shop id, the app's location and the cart as JSON to the order details endpoint;
     * only a success code opens the order page, while codes such as sold out reach
     * handlerServerCode through ServiceErrCodeHandler.
     */
    protected void testSellOutGoods() {
        /**
         * prepare parameters.
         */
        Map<String, Object> params = new HashMap<String, Object>();

        String goodsInfo = extractGoodsInfo();
        params.put("shopid", mShopModel.getPOSInfo().getAccountId());
        params.put("longitude", DydApplication.sAppLogicLocation.getLongitude());
        params.put("latitude", DydApplication.sAppLogicLocation.getLatitude());
        params.put("spxx", goodsInfo);

        /**
         * request.
         */
        if (mSubmitDialog == null || !mSubmitDialog.isShowing()) {
            mSubmitDialog = ProgressUtil.showProgressDialog(mContext, 0);
        }

        DydApplication.getRequestQueue().add(new CustomRequest("/Order/FSubmitOrderDetails",
                AuthUtil.convertAuth(params), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                com.ralsatix.dyd.util.XXLog.d(TAG, "SUBMIT_ORDER_DETAIL_API:: " + response);
                if (mSubmitDialog != null) {
                    mSubmitDialog.dismiss();
                }
                try {
                    JsonObject jsonObject = JsonUtil.parseStringtoJSON(response);
                    int code = JsonUtil.getCode(jsonObject);

                    if (JsonUtil.isReqeustSuccess(code)) {
                        gotoSubmitOrderPage();
                    }
                    ServiceErrCodeHandler.onHandleServerCode(ShopGoodsListActivityV31.this,
                            ShopGoodsListActivityV31.this, code, jsonObject,
                            "/Order/FSubmitOrderDetails");
                } catch (Exception e) {
                    com.ralsatix.dyd.util.XXLog.e(TAG, "SUBMIT_ORDER_DETAIL_API", e);
                    StatisticsUtil.reportError(mContext, e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mSubmitDialog != null) {
                    mSubmitDialog.dismiss();
                }
                com.ralsatix.dyd.util.XXLog.e(TAG, "SUBMIT_ORDER_DETAIL_API", error);
                StatisticsUtil.reportError(mContext, error);
            }
        }));

    }

    /**
     * Attaches a ShopModel built from the current model and a copy of the cached cart; RESULT_OK
     * from that page finishes this one.
     */
    protected void gotoSubmitOrderPage() {

        mNextPageIntent.putExtra("key_shop_model", new ShopModel(mShopModel));

        List<ShopGoods> cachedCart = DydApplication.getCachedCart(mShopModel.getPOSInfo().getAccountId());
        mNextPageIntent.putParcelableArrayListExtra("key_cart_goods",
                new ArrayList<ShopGoods>(cachedCart));
        startActivityForResult(mNextPageIntent, REQ_SUBMIT_ORDER);
    }

    /**
     * 存放购物车商品的条码、数量、售价、活动标记和商品id, 转成API所需的JSON字符串
     */
    protected String extractGoodsInfo() {
        // Gson writes the maps as a JSON array with one object per cart entry, so a cart of one
        // entry with count 2 yields a one-element array whose object has spsl 2.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        List<ShopGoods> cachedCart = DydApplication.getCachedCart(mShopModel.getPOSInfo().getAccountId());
        for (ShopGoods goods : cachedCart) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("sptm", goods.getSptm());
            map.put("spsl", goods.getSelectedCount());
            map.put("spje", goods.getLsj());
            map.put("isActivity", goods.getIsActivity());
            map.put("spid", goods.getSpid());

            list.add(map);
        }

        return new Gson().toJson(list);
    }

    /**
     * load more data
     */
    private void loadMoreData() {
        // Asks the cache which catalogs after the list's last one still need goods; with none,
        // nothing happens. Otherwise a progress row goes in, the flag blocks more paging, and
        // older load-more requests are cancelled before the new one is queued.
        CatalogBase lastCatalog = mGoodsAdapter.getLastCatalog();
        List<CatalogBase> nextPageRequestCatalogs = mGoodsCache.getNextPageRequestCatalogs(lastCatalog);
        XXLog.d(TAG, "nextPageRequestCatalogs: " + nextPageRequestCatalogs);
        if (!ObjectUtil.isEmpty(nextPageRequestCatalogs)) {

            // Size minus one puts the progress row just above the cart summary.
            mGoodsList.add(mGoodsList.size() - 1, new GoodsListItemProgress());
            mGoodsAdapter.notifyDataSetChanged();

            mIsLoadingMore = true;

            DydApplication.getRequestQueue().cancelAll(TAG_LOAD_MORE);
            List<String> catalogIds = new ArrayList<String>();
            for (CatalogBase c : nextPageRequestCatalogs) {
                catalogIds.add(c.getLmxh());
            }

            DydApplication.getRequestQueue().add(getLoadMoreRequest(catalogIds));

        }
    }

    /**
     * Mirror of loadMoreData for catalogs before the first loaded one; its progress row goes to
     * index 0, and this request carries no tag, so no later call cancels it.
     */
    private void loadPrevious() {
        CatalogBase firstCatalog = mGoodsAdapter.getFirstCatalog();
        List<CatalogBase> previousPageRequestCatalogs = mGoodsCache.getPreviousPageRequestCatalogs(firstCatalog);
        if (previousPageRequestCatalogs.isEmpty()) {
            XXLog.w(TAG, "loadPrevious: no data.....");
        } else {
            List<String> catalogIds = new ArrayList<String>();
            for (CatalogBase c : previousPageRequestCatalogs) {
                catalogIds.add(c.getLmxh());
            }

            mGoodsList.add(0, new GoodsListItemProgress());
            mIsLoadingPrevious = true;
            DydApplication.getRequestQueue().add(getLoadPreviousRequest(catalogIds));

        }
    }

    /**
     * Posts the shop account and the catalog ids; on a network error the progress row is removed
     * and the flag cleared, so the next scroll can try again.
     */
    private CustomRequest getLoadMoreRequest(List<String> catalogIds) {
        Map<String, Object> params = new HashMap<String, Object>();

        params.put("shzh", mShopModel.getPOSInfo().getAccountId());
        params.put("lmxhs", catalogIds);

        mLoadMoreResponseListener.setAPI("/Goods/ManyCategoryGoodList");
        mLoadMoreResponseListener.setCatalogId(catalogIds);
        CustomRequest request = new CustomRequest("/Goods/ManyCategoryGoodList", AuthUtil.convertAuth(params),
                mLoadMoreResponseListener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                XXLog.e(TAG, "/Goods/ManyCategoryGoodList", volleyError);
                StatisticsUtil.reportError(mContext, volleyError);

                // 在发生网络错误时,将加载状态重新初始化
                removeLoadProgressInList();
                mIsLoadingMore = false;

            }
        });

        request.setTag(TAG_LOAD_MORE);

        return request;
    }

    private CustomRequest getLoadPreviousRequest(List<String> catalogIds) {
        Map<String, Object> params = new HashMap<String, Object>();

        params.put("shzh", mShopModel.getPOSInfo().getAccountId());
        params.put("lmxhs", catalogIds);

        CustomRequest request = new CustomRequest("/Goods/ManyCategoryGoodList", AuthUtil.convertAuth(params),
                mLoadPreviousResponseListener, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        XXLog.e(TAG, "/Goods/ManyCategoryGoodList", volleyError);
                        StatisticsUtil.reportError(mContext, volleyError);

                        // 在发生网络错误时,将加载状态重新初始化
                        removeLoadProgressInList();
                        mIsLoadingPrevious = false;

                    }
                });

        return request;
    }

    /**
     * Walks the list from the end and removes at most one progress row, the last one in the list,
     * then refreshes the adapter.
     */
    private void removeLoadProgressInList() {
        Iterator<GoodsListItem> it = Reversed.reversed(mGoodsList).iterator();
        while (it.hasNext()) {
            GoodsListItem next = it.next();
            // 1574: progress item
            if (next.getItemType() == GoodsListItem.ITEM_TYPE_PROGRESS) {
                it.remove();
                break;
            }
        }
        mGoodsAdapter.notifyDataSetChanged();
    }

    /**
     * Finds the first visible catalog tabs row in the list, then decides whether the floating copy
     * should show in its place.
     */
    private void adjustFloatTabs(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        int tabPosition = -1;
        // 找到Tabs在列表中所在的位置
        for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
            int itemViewType = mGoodsAdapter.getItemViewType(i);
            switch (itemViewType) {
                case GoodsListItem.ITEM_TYPE_CATALOG_TABS: { // catalog tabs item
                    tabPosition = i;
                }
                break;
            }

            if (tabPosition != -1) {
                break;
            }
        }
        boolean laidOut = ViewCompat.isLaidOut(recyclerView);
        XXLog.d(TAG, "adjustFloatTabs.ViewCompat.isLaidOut(recyclerView): " + laidOut +
                ", tabPosition: " + tabPosition);

        // Scrolling down or standing still with no tabs row among the visible rows shows the
        // floating strip.
        if (dy >= 0 && tabPosition == -1) {
            mCatalogAdapter.notifyDataSetChanged();
            mTabsFloatCatalogs.setVisibility(View.VISIBLE);
            mTabsFloatCatalogs.requestLayout();
            mVgRootFloatCatalogTabs.requestLayout();

            XXLog.d(TAG, "onFastScroll: dy=0, tabPosition: " + tabPosition);
        }

        // Screen tops are compared: once the in-list row's top is above the floating container's
        // top, the floating strip shows and takes the stored position; otherwise it hides and the
        // in-list strip takes it.
        if (tabPosition != -1) {
            View tabsInList = layoutManager.findViewByPosition(tabPosition);
            int[] originInTabsPos = new int[2]; // index: "x:0, y:1"
            tabsInList.getLocationOnScreen(originInTabsPos);

            int[] floatPos = new int[2]; // index: "x:0, y:1"
            mVgRootFloatCatalogTabs.getLocationOnScreen(floatPos);

            boolean shouldShowFloatTabs = false;
            if (floatPos[1] > originInTabsPos[1]) {
                shouldShowFloatTabs = true;
            } else { // 没有达到 tabs 记录的位置
                shouldShowFloatTabs = false;
            }

            XXLog.d(TAG, String.format("adjustFloatTabs: tabsInList:%s floatPos:%s",
                    originInTabsPos[1], floatPos[1]));

            // 当显示悬浮Tabs时,同步两者的位置
            mTabsFloatCatalogs.setVisibility(shouldShowFloatTabs ? View.VISIBLE : View.GONE);

            if (shouldShowFloatTabs) {
                syncTabsInList2Float();
            } else {
                syncFloat2TabsInList();
            }
        }
    }

    /**
     * 列表滚动时, 可能更新 mCatalogAdapter 的选中状态
     */
    private void detectCatalogChange(RecyclerView recyclerView, int dx, int dy) {
        // Works only while the floating strip shows, because its top edge is the line that decides
        // which section counts as current.
        if (mTabsFloatCatalogs.getVisibility() == View.VISIBLE) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

            int[] floatViewPos = new int[2];
            mTabsFloatCatalogs.getLocationOnScreen(floatViewPos);

            int[] viewPos = new int[2];
            int realVisibleItemPosition = -1;
            // The first visible row whose top lies below the floating strip's top is taken as
            // current; rows at y 100, 250, 400 with the strip at 200 pick the second.
            for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
                View realVisibleView = layoutManager.findViewByPosition(i);

                realVisibleView.getLocationOnScreen(viewPos);

                if (viewPos[1] > floatViewPos[1]) {
                    realVisibleItemPosition = i;
                    break;
                }
            }

            CatalogBase catalog = mGoodsAdapter.getCatalogForPosition(realVisibleItemPosition);
            if (mLastFirstVisibleCatalog != null && mLastFirstVisibleCatalog.equals(catalog)) {
                return; // the last one has not been changed
            }

            callOnFloatCatalogChanged(catalog);
            mLastFirstVisibleCatalog = catalog;

        }
    }

    /**
     * Selects and centres the tab of the given catalog; a catalog not found in mCatalogList, null
     * included, selects the first tab.
     */
    private void callOnFloatCatalogChanged(CatalogBase c) {
        XXLog.d(TAG, "callOnFloatCatalogChanged..., mLastFirstVisibleCatalog: " + mLastFirstVisibleCatalog);

        int i = mCatalogList.indexOf(c);
        XXLog.d(TAG, "callOnFloatCatalogChanged: " + i);

        if (i < 0) {
            i = 0;
        }

        mCatalogAdapter.setLastSelectedPosition(i);
        mCatalogAdapter.notifyDataSetChanged();

        // 尝试animate
        animate2Tab(i);
    }

    private void adjustFloatOnFastScroll() {
    }

    /**
     * Refreshes tab states and scrolls the floating strip to the stored first index and offset.
     */
    private void syncTabsInList2Float() {

        mCatalogAdapter.notifyDataSetChanged();

        LinearLayoutManager llmgr = (LinearLayoutManager) mTabsFloatCatalogs.getLayoutManager();
        llmgr.scrollToPositionWithOffset(mLastCatalogTabsFirstVisibleItemIndex,
                mLastCatalogTabsFirstVisibleItemOffset);

    }

    /**
     * Called after the floating strip is hidden, so getCurrentTabsScrollView returns the tabs row
     * inside the list.
     */
    private void syncFloat2TabsInList() {

        RecyclerView currentTabsScrollView = getCurrentTabsScrollView();

        LinearLayoutManager layoutManager = (LinearLayoutManager) currentTabsScrollView.getLayoutManager();

        layoutManager.scrollToPositionWithOffset(mLastCatalogTabsFirstVisibleItemIndex,
                mLastCatalogTabsFirstVisibleItemOffset);

    }

    /**
     * The title shows the shop name; the second line is HTML with the order amount in red,
     * followed by a bracket and a small down arrow on the right.
     */
    private void iniTitleViewsData() {
        mTvPageTitle.setVisibility(View.VISIBLE);
        mTvPageTitle.setText(mShopModel.getPOSInfo().getAccountName());
        String source = getString(R.string.shop_goods_list_title_comment_count)
                + "<font color='red'>"
                + mShopModel.getPOSInfo().getOrderAmount() + "</font>) ";
        mTvCommentCount.setText(Html.fromHtml(source));
        mTvCommentCount.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_common_arrow_down_small, 0);

    }

    private void mockData() {

        mCatalogList.clear();
        mGoodsList.clear();

        List<ShopGoods> recommends = new ArrayList<ShopGoods>();
        recommends.add(RandomUtil.randomGoods());
        recommends.add(RandomUtil.randomGoods());
        recommends.add(RandomUtil.randomGoods());

        mGoodsList.add(new GoodsListItemRecommended(recommends, RandomUtil.randomChinese(80)));

        for (int i = 0; i < 10; i++) {
            CatalogBase catalog = new CatalogBase();
            catalog.setLmxh(String.valueOf(i));
            catalog.setLmmc(RandomUtil.randomChinese(4));

            mCatalogList.add(catalog);

            mGoodsList.add(new GoodsListItemCatalog(catalog));

            for (int j = 0; j < 10; j++) {
                mGoodsList.add(new GoodsListItemGoods());
            }

        }

        // Mock TabsItem
        mGoodsList.add(1, new GoodsListItemCatalogTabs(mCatalogList));

        for (int i = 0; i < 7; i++) {
            ShopGoods goods = RandomUtil.randomGoods();
            mCartGoods.add(new GoodsListItemGoods(goods));
        }

        mShopModel = new ShopModeV3();
        ShopModeV3.POSInfo pos = new ShopModeV3.POSInfo();
        pos.setAccountId(RandomUtil.randomString(20));
        pos.setAccountName(RandomUtil.randomChinese(7));
        pos.setAddress(RandomUtil.randomChinese(40));
        pos.setAnnouncement(RandomUtil.randomChinese(40));
        pos.setOrderAmount(RandomUtil.randomInt(5000));
        pos.setPhoneNumber(RandomUtil.randomString(6));
        pos.setOnBizDate("08:00");
        pos.setOffBizDate("19:00");

        mShopModel.setPOSInfo(pos);
    }

    /**
     * 将选中的Tab滚动到中央
     */
    private void animate2Tab(final int newPosition) {
        animateTabByCentralizing(newPosition);
    }

    /**
     * 将商品列表定位到指定的Catalog; 不在列表中时先加载该Catalog
     */
    private void indexByCatalog(final CatalogBase catalog) {

        // A negative position means the catalog is not in the list, so its goods are loaded first
        // and the reply scrolls to it.
        int positionOfCatalog = mGoodsAdapter.getPositionForCatalog(catalog);

        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();

        if (positionOfCatalog < 0) {
            loadInternalByCatalog(catalog);
        } else {
            // The header is placed below the floating strip: for a 100 px strip, position 2 gets
            // an offset of 101 px and any other position 150 px.
            int offset;
            if (positionOfCatalog == 2) {
                offset = mTabsFloatCatalogs.getHeight() + 1; // 这里要适配的是Catalog: [推荐活动]
            } else {
                offset = (int) (mTabsFloatCatalogs.getHeight() * 1.5);
            }
            layoutManager.scrollToPositionWithOffset(positionOfCatalog, offset);
        }

    }

    /**
     * Requests in one call, in order, the ids the cache names as the previous page for this
     * catalog, the catalog itself, and the next page; if the cache names C, D before E and F after
     * it, tapping E sends C, D, E, F.
     */
    private void loadInternalByCatalog(CatalogBase catalog) {
        List<CatalogBase> previousPageRequestCatalogs = mGoodsCache.getPreviousPageRequestCatalogs(catalog);
        List<CatalogBase> nextPageRequestCatalogs = mGoodsCache.getNextPageRequestCatalogs(catalog);

        List<String> catalogIds = new ArrayList<String>();
        if (!ObjectUtil.isEmpty(previousPageRequestCatalogs)) {
            for (CatalogBase c : previousPageRequestCatalogs) {
                catalogIds.add(c.getLmxh());
            }
        }

        catalogIds.add(catalog.getLmxh());

        if (!ObjectUtil.isEmpty(nextPageRequestCatalogs)) {
            for (CatalogBase c : nextPageRequestCatalogs) {
                catalogIds.add(c.getLmxh());
            }
        }

        mLoadInternalResponseListener.pustTag(KEY_TRIGGER_CATALOG, catalog);
        mLoadInternalResponseListener.pustTag(KEY_REQUEST_CATALOGS, catalogIds);
        mLoadInternalResponseListener.setAPI("/Goods/ManyCategoryGoodList");

        Map<String, Object> params = new HashMap<String, Object>();

        params.put("shzh", mShopModel.getPOSInfo().getAccountId());
        params.put("lmxhs", catalogIds);

        CustomRequest request = new CustomRequest("/Goods/ManyCategoryGoodList", AuthUtil.convertAuth(params),
                mLoadInternalResponseListener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                XXLog.e(TAG, "/Goods/ManyCategoryGoodList", volleyError);
                StatisticsUtil.reportError(mContext, volleyError);

                dismissInitProgress();

            }
        });

        // Shows the spinner and dialog that the reply or the error handler closes.
        showInitProgress();

        DydApplication.getRequestQueue().add(request);

    }

    /**
     * Walks backwards from the given catalog while it is cached, building one section per catalog
     * with cart counts applied and a no-goods row when its list is empty.
     */
    private void addCachedValue2Previous(CatalogBase catalog) {

        CatalogBase cached = catalog;
        while (mGoodsCache.hasCatalogCached(cached)) {
            List<GoodsListItem> sectionItems = new ArrayList<GoodsListItem>();
            sectionItems.add(new GoodsListItemCatalog(cached));

            List<ShopGoods> cachedGoods = mGoodsCache.getCachedGoods(cached);
            updateStatusByCachedCart(cachedGoods);
            if (ObjectUtil.isEmpty(cachedGoods)) {
                sectionItems.add(new GoodsListItemNoGoods());
            } else {
                for (ShopGoods shg : cachedGoods) {
                    sectionItems.add(new GoodsListItemGoods(shg));
                }
            }

            // Each section goes to index 0 while the walk moves backwards, so sections end up in
            // catalog order: starting at C with A, B, C cached gives C, then B C, then A B C.
            mGoodsList.addAll(0, sectionItems);

            // move on to the previous catalog
            cached = mGoodsCache.getPreCatalog(cached);
        }

        mGoodsAdapter.notifyDataSetChanged();

        // Once the walk has reached the cache's first catalog, the recommended block and the tabs
        // return to the very top, tabs inserted first so the recommended block lands above them.
        checkUnloadData(); // 设定好指标的标志位
        if (!mHasPreviousMoreData) { // no more, add it
            mGoodsList.add(0, new GoodsListItemCatalogTabs(mCatalogList)); // insert tabs
            mGoodsList.add(0, new GoodsListItemRecommended(mShopModel.getRecommendedGoods(),
                    mShopModel.getPOSInfo().getAnnouncement()));

        }

    }

    /**
     * Walks forward from the given catalog while it is cached, one section each; it stops at the
     * first uncached catalog, which a later load-more covers.
     */
    private void addCachedValue2Next(CatalogBase catalog, boolean isHaveCartSummary) {

        CatalogBase cached = catalog;
        while (mGoodsCache.hasCatalogCached(cached)) {
            List<GoodsListItem> sectionItems = new ArrayList<GoodsListItem>();
            sectionItems.add(new GoodsListItemCatalog(cached));

            List<ShopGoods> cachedGoods = mGoodsCache.getCachedGoods(cached);
            updateStatusByCachedCart(cachedGoods);
            if (cachedGoods.isEmpty()) {
                sectionItems.add(new GoodsListItemNoGoods());
            } else {
                for (ShopGoods shg : cachedGoods) {
                    sectionItems.add(new GoodsListItemGoods(shg));
                }
            }

            if (!isHaveCartSummary) { // Not Have a cartSumary, so insert to "append position"
                mGoodsList.addAll(sectionItems);
            } else {
                // Inserting at size minus one keeps the cart summary last.
                mGoodsList.addAll(mGoodsList.size() - 1, sectionItems);
            }

            // move on to the next catalog
            cached = mGoodsCache.getNextCatalog(cached);
        }

        checkUnloadData();

    }

    /**
     * Scrolls whichever tab strip is visible so the given tab sits in the middle of the screen.
     */
    private void animateTabByCentralizing(final int newPosition) {
        //animate to tab
        final RecyclerView currentScrollView = getCurrentTabsScrollView();

        String idString = currentScrollView.getResources().getResourceName(currentScrollView.getId());

        XXLog.d(TAG, "animateTabByCentralizing: " + idString);

        if (newPosition == 0) { // 第一个, 无需居中
            currentScrollView.smoothScrollToPosition(newPosition);
        } else {
            boolean laidOut = ViewCompat.isLaidOut(currentScrollView);

            XXLog.d(TAG, "isLaidOut(currentScrollView): " + laidOut);

            // 找到原有的View, find pos.left and scroll 2 algin it's left.
            LinearLayoutManager layoutManager = (LinearLayoutManager) currentScrollView.getLayoutManager();
            final View viewByPosition = layoutManager.findViewByPosition(newPosition);

            // The tab has no view yet: the strip scrolls towards it and the method calls itself
            // again after 96 ms.
            if (viewByPosition == null) {
                currentScrollView.smoothScrollToPosition(newPosition); // to request
                currentScrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mCatalogAdapter.notifyDataSetChanged();
                        animateTabByCentralizing(newPosition);
                    }
                }, 96);
            } else {
                // 滑行到视图中央点
                int screenWidth = DisplayUtil.getScreenSize().x;
                int itemWidth = viewByPosition.getMeasuredWidth();

                // Example: screen 1080 px and tab 200 px wide give a target left of 440, so a tab
                // whose left is 700 scrolls by 260.
                int targetPos = Math.round((screenWidth - itemWidth) / 2f);

                int delta = viewByPosition.getLeft() - targetPos;
                currentScrollView.smoothScrollBy(delta, 0);
            }
        }
    }

    private void animateTabByScrollPosition(final int newPosition) {
        // don't stay at the boundary, 1 part preview left by 1.
        final RecyclerView currentScrollView = getCurrentTabsScrollView();
        int itemCount = currentScrollView.getAdapter().getItemCount();

        int destPosition = newPosition;

        LinearLayoutManager layoutManager = (LinearLayoutManager) currentScrollView.getLayoutManager();

        int firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();

        if (newPosition == firstVisibleItemPosition) {
            if (newPosition - 1 >= 0) {
                destPosition = newPosition - 1;
            }
        } else if (newPosition == lastVisibleItemPosition) {
            if (newPosition + 1 < itemCount) {
                destPosition = newPosition + 1;
            }
        }

        currentScrollView.smoothScrollToPosition(destPosition);

    }

    /**
     * 存储第一个可见Tab的Index及其偏移, 用于同步悬浮Tabs与列表中的Tabs
     */
    private void storeRecyclerViewState(RecyclerView recyclerView) {
        // Needs at least one laid-out child, since the view of the first visible position is read
        // for its left edge.
        PublicUtil.getStringIdOfView(recyclerView);

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        mLastCatalogTabsFirstVisibleItemIndex = layoutManager.findFirstVisibleItemPosition();

        View firstView = layoutManager.findViewByPosition(mLastCatalogTabsFirstVisibleItemIndex);

        mLastCatalogTabsFirstVisibleItemOffset = firstView.getLeft();
    }

    /**
     * The floating strip when shown; otherwise the tabs row found by id inside the goods list,
     * which is null when that row is not attached.
     */
    private RecyclerView getCurrentTabsScrollView() {
        return (mTabsFloatCatalogs.getVisibility() == View.VISIBLE) ? mTabsFloatCatalogs
                : (RecyclerView) mRecyclerView.findViewById(R.id.item_goods_catalog_tabs);
    }

    /*---------------------------------------- Cart Part ---------------------------------*/
    private void removeFromCart(ShopGoods item) {
        // Decrements the selected count, writes it to the application cart, mirrors it onto the
        // first list row with an equal goods, then rebuilds cart rows and totals; nothing happens
        // before shop details load.
        if (mShopModel != null) {
            String posAccountId = mShopModel.getPOSInfo().getAccountId();

            item.setSelectedCount(item.getSelectedCount() - 1);
            DydApplication.updateShopCart(posAccountId, item);
            for (GoodsListItem goodsListItem : mGoodsList) {
                // 1814: goods item
                if (goodsListItem.getItemType() != GoodsListItem.ITEM_TYPE_GOODS) {
                    continue;
                }

                ShopGoods goods = ((GoodsListItemGoods) goodsListItem).goods;
                if (goods.equals(item)) {
                    goods.setSelectedCount(item.getSelectedCount());
                    break;
                }
            }
            mGoodsAdapter.notifyDataSetChanged();

            updateCartInfo();
        }
    }

    /**
     * Increments the selected count, stores it in the application cart, mirrors it onto the first
     * equal goods row in the list and refreshes the cart views.
     */
    private void addGood2SCart(ShopGoods item) {
        String posAccountId = mShopModel.getPOSInfo().getAccountId();

        int selectedCount = item.getSelectedCount();

        // 忽略下架商品
        if (item.getGoodstate() != 1) {
            selectedCount++;

            // Activity goods are capped by both getMrxgsl and getHdzsl: with caps 2 and 10 and two
            // already chosen, a third is refused with a toast and nothing changes.
            if (item.getIsActivity() == 1 && (selectedCount > item
                    .getMrxgsl() || selectedCount > item.getHdzsl())) {
                ToastUtil.showMessage(mContext, R.string.tip_buy_at_most);
                return;
            }

            item.setSelectedCount(selectedCount);
            DydApplication.updateShopCart(posAccountId, item);

            for (GoodsListItem goodsListItem : mGoodsList) {
                if (goodsListItem.getItemType() != GoodsListItem.ITEM_TYPE_GOODS) {
                    continue;
                }

                ShopGoods goods = ((GoodsListItemGoods) goodsListItem).goods;
                if (goods.equals(item)) {
                    goods.setSelectedCount(item.getSelectedCount());
                    break;
                }
            }
            mGoodsAdapter.notifyDataSetChanged();

            updateCartInfo();
        }
    }

    /**
     * Adds the marker image to the mask layer at the anchor's screen position and starts a 400 ms
     * flight towards the cart count; the returned set lets the caller act when it ends.
     */
    private AnimationSet initAnimationSet(View anchor, View animImg) {
        int[] start_location = new int[2];
        anchor.getLocationOnScreen(start_location);

        if (mAnimationMaskLayout == null) {
            mAnimationMaskLayout = createAnimLayout();
        }

        mAnimationMaskLayout.removeAllViews();
        mAnimationMaskLayout.addView(animImg);

        View view = addViewToAnimLayout(animImg, start_location);
        int[] end_location = new int[2];
        mTvCartGoodsCount.getLocationInWindow(end_location);

        // The X move is 60 minus the start x, so an image starting at x 900 moves by -840 and ends
        // 60 px from the left whatever its start; Y moves down to the cart count's window y.
        int endX = 0 - start_location[0] + 60;// 动画位移的X坐标
        int endY = end_location[1] - start_location[1];// 动画位移的y坐标

        TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0, 0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        // The X part moves at a steady rate and the Y part speeds up, so the image falls along a
        // curve; the 400 ms set on the set applies to both parts.
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);
        set.setDuration(400);// 动画的执行时间
        view.startAnimation(set);
        return set;
    }

    /**
     * animLayout
     */
    private ViewGroup createAnimLayout() {
        // A transparent full-size LinearLayout is added on top of the decor view, so the image can
        // fly over every other view.
        ViewGroup rootView = (ViewGroup) ((Activity) mContext).getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setId(R.id.shop_list_into_animation);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * Margins equal the anchor's screen position, so the image starts over the tapped control
     * within the full-window layer.
     */
    private View addViewToAnimLayout(View view, int[] location) {
        int x = location[0];
        int y = location[1];
        LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);

        return view;
    }

    /**
     * Rebuilds the cart rows from the application cart, keeping any sell-out row, refreshes the
     * popup if it shows, closes it when no rows remain, then recomputes the bar totals.
     */
    private void updateCartInfo() {

        clearCartGoods();

        Log.d("shopid:", mShopModel.getPOSInfo().getAccountId());
        List<ShopGoods> cachedCart = DydApplication.getCachedCart(mShopModel.getPOSInfo().getAccountId());
        for (ShopGoods goods : cachedCart) {
            com.ralsatix.dyd.util.XXLog.d(TAG, "goodsInfo----" + goods);
            mCartGoods.add(new GoodsListItemGoods(goods));
        }

        if (mCartListPop != null && mCartListPop.isShowing()) {// 当购物车已经弹出
            mCartAdapter.notifyDataSetChanged();
            if (mCartGoods.isEmpty()) {// 购物车详情列表为空，直接关闭购物车
                dismissCartDetailPop();
            }

        }

        updateCartSumInfo();

    }

    /**
     * Removes every row except a sell-out message, so that message survives a cart refresh.
     */
    private void clearCartGoods() {
        Iterator<GoodsListItem> iterator = mCartGoods.iterator();
        while (iterator.hasNext()) {
            GoodsListItem item = iterator.next();
            // keep the sell-out message item (1573)
            if (item.getItemType() != GoodsListItem.ITEM_TYPE_SELL_OUT) {
                iterator.remove();
            }
        }
    }

    /**
     * Writes total, discount, strategy title, item count and postage into the bottom bar, then
     * into the popup while it shows.
     */
    private void updateCartSumInfo() {

        float totolMoney = getTotalMoney();

        mTvCartTotalMoney.setText(PriceUtil.formatPrice(totolMoney));

        List<ShopModeV3.CashStrategy> cashStrategies = mShopModel.getCashStrategies();
        Collections.sort(cashStrategies);

        ShopModeV3.CashStrategy strategy = null;
        boolean findStrategy = false;
        float reduceAmount = 0;
        // Scans from the end of the sorted list and takes the first strategy whose limit the total
        // reaches: with limits ordered 20, 50, 100 and a total of 60, it skips 100 and takes 50.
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
            mTvCartTotalMoneyReduce.setText("-" +
                     PriceUtil.formatPrice(reduceAmount));
            mTvCartTotalMoneyStategy.setText(strategy.getTitle());

            mTvCartTotalMoneyStategy.setVisibility(View.VISIBLE);
        } else {
            // With no strategy reached the discount is hidden, and the first strategy's title is
            // shown when any exist.
            mTvCartTotalMoneyReduce.setVisibility(View.INVISIBLE);
            if (cashStrategies.isEmpty()) {
                //无优惠
                mTvCartTotalMoneyStategy.setVisibility(View.INVISIBLE);
                mTvCartTotalMoneyReduce.setVisibility(View.INVISIBLE);
            } else {
                mTvCartTotalMoneyStategy.setVisibility(View.VISIBLE);
                mTvCartTotalMoneyStategy.setText(cashStrategies.get(0).getTitle());
            }
        }

        // goodscount
        List<ShopGoods> cachedCart = DydApplication.getCachedCart(mShopModel.getPOSInfo().getAccountId());
        int count = 0;
        for (ShopGoods goods : cachedCart) {
            count += goods.getSelectedCount();
        }
        mTvCartGoodsCount.setText(String.valueOf(count));

        // postage
        ShopModeV3.POSInfo posInfo = mShopModel.getPOSInfo();
        float offPostageOverLimit = posInfo.getOffPostageOverLimit();
        float postage = posInfo.getPostage();

        // Postage is free once the total less the discount reaches the shop's limit: a total of 60
        // with 5 off and a limit of 50 gives 55, so no postage.
        if ((totolMoney - reduceAmount) >= offPostageOverLimit) {
            mTvCartTotalMoneyPostage.setText(getString(R.string.fmt_shop_goods_list_postage_str, 0));
        } else {
            mTvCartTotalMoneyPostage.setText(getString(R.string.fmt_shop_goods_list_postage_str,
                    PriceUtil.formatPrice(postage)));
        }

        // postage tip
        mTvCartTotalMoneyLimit.setText(getString(R.string.fmt_shop_goods_list_postage_limit1,
                PriceUtil.formatPrice(posInfo.getOffPostageOverLimit())));

        // update the pop-menu's view.
        if (mCartListPop != null && mCartListPop.isShowing()) {
            copyCartInfo2PopDetail();
        }

    }

    /**
     * After the search or detail page returns, copies each cart entry's selected count into
     * matching cached goods, list rows and popup rows, calling updateFromSrc with the matched
     * item, and notifies an adapter only when a row matched.
     */
    private void updateGoodsList() {
        List<ShopGoods> cachedCart = DydApplication.getCachedCart(mShopModel.getPOSInfo().getAccountId());
        for (ShopGoods goods : cachedCart) {
            // update goodsCache
            for (Iterator iterator = mGoodsCache.getCatalogs().iterator(); iterator.hasNext(); ) {
                CatalogBase c = (CatalogBase) iterator.next();
                List<ShopGoods> goodses = mGoodsCache.getCachedGoods(c);
                if (goodses == null) {
                    continue; // If Cached losing!
                }

                if (goodses.contains(goods)) {
                    ShopGoods sg = goodses.get(goodses.indexOf(goods));
                    sg.setSelectedCount(goods.getSelectedCount());

                    goods.updateFromSrc(sg);
                }
            }

            boolean changed = false;
            for (Iterator iterator = mGoodsList.iterator(); iterator.hasNext(); ) {
                GoodsListItem item = (GoodsListItem) iterator.next();
                if (item.getItemType() != GoodsListItem.ITEM_TYPE_GOODS) {
                    continue;
                }

                GoodsListItemGoods itg = (GoodsListItemGoods) item;
                if (goods.equals(itg.goods)) {
                    itg.goods.setSelectedCount(goods.getSelectedCount());
                    goods.updateFromSrc(itg.goods);

                    if (!changed) {
                        changed = true;
                    }
                }

            }

            if (changed) {
                mGoodsAdapter.notifyDataSetChanged();
            }

            changed = false;
            for (Iterator iterator = mCartGoods.iterator(); iterator.hasNext(); ) {
                GoodsListItem item = (GoodsListItem) iterator.next();
                if (item.getItemType() != GoodsListItem.ITEM_TYPE_GOODS) {
                    continue;
                }

                GoodsListItemGoods itg = (GoodsListItemGoods) item;
                if (goods.equals(itg.goods)) {
                    itg.goods.setSelectedCount(goods.getSelectedCount());
                    if (!changed) {
                        changed = true;
                    }
                }

            }

            if (changed && mCartListPop != null && mCartListPop.isShowing()) {
                mCartAdapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * For each state entry, cart goods with that spid get a count of zero and are written back,
     * while list rows and cached goods with that spid take the new state and message; the cart
     * views are rebuilt once at the end.
     */
    private void updateBySellOutGoods(List<ShopGoodsStateInfo> stateInfos) {
        com.ralsatix.dyd.util.XXLog.d(TAG, "updateBySellOutGoods:  " + stateInfos);
        // 1. remove those sellout goods in shopCaht
        for (ShopGoodsStateInfo stateInfo : stateInfos) {

            //  Part 1: Cart goods
            String accountId = mShopModel.getPOSInfo().getAccountId();
            List<ShopGoods> cachedCart = DydApplication.getCachedCart(accountId);

            // Iterates over a copy, so the loop is not disturbed if updateShopCart changes the
            // list getCachedCart returned.
            Iterator<ShopGoods> iteratorGoods = new ArrayList<ShopGoods>(cachedCart).iterator();
            while (iteratorGoods.hasNext()) {
                ShopGoods goods = iteratorGoods.next();
                if (goods.getSpid().equals(stateInfo.spid)) {

                    goods.setSelectedCount(0); // cause remove just by CACHED_SelectedCount

                    DydApplication.updateShopCart(accountId, goods);
                }

            }

            // Part 2: GoodsList
            for (Iterator iterator = mGoodsList.iterator(); iterator.hasNext(); ) {
                GoodsListItem item = (GoodsListItem) iterator.next();
                if (item.getItemType() != GoodsListItem.ITEM_TYPE_GOODS) {
                    continue;
                }

                ShopGoods goods = ((GoodsListItemGoods) item).goods;
                if (goods.getSpid().equals(stateInfo.spid)) {
                    goods.setGoodstate(stateInfo.goodstate);
                    goods.setStatemsg(stateInfo.message);

                }
            }

            // Part 3: goodsCat
            for (CatalogBase c : mGoodsCache.getCatalogs()) {
                List<ShopGoods> value = mGoodsCache.getCachedGoods(c);
                if (ObjectUtil.isNull(value)) {
                    continue;
                }

                for (ShopGoods goods : value) {
                    if (goods.getSpid().equals(stateInfo.spid)) {
                        goods.setGoodstate(stateInfo.goodstate);
                        goods.setStatemsg(stateInfo.message);
                    }
                }

            }

        }

        mGoodsAdapter.notifyDataSetChanged();

        updateCartInfo();
    }

    /**
     * Replaces any earlier sell-out row with the new message at the top of the cart rows, then
     * refreshes the open popup or opens it.
     */
    private void showSellOutMessage(String msg) {
        clearSelloutItem();
        mCartGoods.add(0, new GoodsListItemSellout(msg));

        if (mCartListPop != null && mCartListPop.isShowing()) {
            mCartAdapter.notifyDataSetChanged();
        } else {
            showCartDetailPopup();
        }

    }

    /**
     * Removes every sell-out row, so showSellOutMessage leaves at most one.
     */
    private void clearSelloutItem() {
        Iterator<GoodsListItem> it = mCartGoods.iterator();
        while (it.hasNext()) {
            GoodsListItem item = it.next();
            if (item.getItemType() == GoodsListItem.ITEM_TYPE_SELL_OUT) {
                it.remove();
            }
        }
    }

    /**
     * REQ_SUBMIT_ORDER with RESULT_OK closes this page; search and goods detail results resync
     * counts because those pages can change the cart.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQ_SUBMIT_ORDER: {
                if (resultCode == RESULT_OK) {
                    finish();
                } else if (resultCode == RESULT_CANCELED) {
                    // A cancelled order page may return a list of goods whose state changed plus a
                    // message; both are applied as for a sold-out server code.
                    if (data != null) {
                        List<ShopGoodsStateInfo> goods = data.getParcelableArrayListExtra("goodsIdList");
                        updateBySellOutGoods(goods);
                        String msg = data.getStringExtra("message");
                        ToastUtil.showMessage(mContext, msg);
                        showSellOutMessage(msg);
                    }
                }
            }
            break;
            case REQ_SEARCH:
            case REQ_SHOW_GOOD_DETAIL:
                updateCartInfo();
                updateGoodsList();
                break;
        }

    }

    /**
     * combined RequestInterface
     */
    private CustomRequest getCombinedInitLoadDataRequest() {
        // Without stored member info the token is sent as an empty string.
        Member member = PreferenceUtil.getMemberInfo();
        String token = "";
        if (member != null) {
            token = member.getToken();
        }


        // 请求参数
        Map<String, Object> params = new HashMap<String, Object>();
        JsonArray jsonArray = new JsonArray();

        // Each entry is an object with url and param; the reply is read back keyed by these same
        // urls in mInitLoadResponseListener.
        JsonObject request = new JsonObject();
        request.addProperty("url", "/Goods/ManyCategoryGoodList");

        JsonObject param = new JsonObject();
        param.add("lmxhs", new JsonArray());
        param.add("pagesize", new JsonPrimitive(DydApplication.getGoodsListPageSize()));
        param.add("token", new JsonPrimitive(token));
        param.add("shzh", new JsonPrimitive(mPosAccountId));
        request.add("param", param);
        param.add("token", new JsonPrimitive(token));

        jsonArray.add(request);

        //get shop catalog list
        JsonObject request1 = new JsonObject();

        request1.addProperty("url", "/Goods/GetShopCategoryList");

        JsonObject param1 = new JsonObject();

        param1.add("shzh", new JsonPrimitive(mPosAccountId));
        param1.add("token", new JsonPrimitive(token));

        request1.add("param", param1);

        jsonArray.add(request1);

        //get shop detail
        JsonObject request2 = new JsonObject();

        request2.addProperty("url", "/Shop/GetShopDetails");

        JsonObject param2 = new JsonObject();

        param2.add("shzh", new JsonPrimitive(mPosAccountId));

        request2.add("param", param2);

        jsonArray.add(request2);

        // The visit log goes only until a reply marks the shop visited, so later refreshes do not
        // log again.
        if (!mIsThisShopVisited) {
            JsonObject request3 = new JsonObject();

            request3.addProperty("url", "/Shop/ShopVisitLog");

            JsonObject param3 = new JsonObject();

            param3.add("shzh", new JsonPrimitive(mPosAccountId));
            param3.add("token", new JsonPrimitive(token));
            param3.add("version", new JsonPrimitive("3.0"));

            request3.add("param", param3);

            jsonArray.add(request3);
        }

        // The whole array travels as one string under param to the multiple-request endpoint.
        String reqestParams = jsonArray.toString();
        params.put("param", reqestParams);

        CustomRequest combinedRequest = new CustomRequest("/Performance/MultipleRequest", AuthUtil.convertAuth(params),
                mInitLoadResponseListener, new Response.ErrorListener() {
            // On a network error the error view appears only before any visit log reply; otherwise
            // the current list stays on screen.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissInitProgress();
                com.ralsatix.dyd.util.XXLog.e(TAG, "/Performance/MultipleRequest", volleyError);
                StatisticsUtil.reportError(mContext, volleyError);

                if (!mIsThisShopVisited) {
                    showErrorView();
                }

            }
        });

        combinedRequest.setTag(TAG_REFRESH_REQUEST);

        return combinedRequest;
    }

    /*****************************************WEBSEVICE REGION*******************************************/

    private Response.Listener<String> mInitLoadResponseListener = new Response.Listener<String>() {
        // Applies the combined reply: the list and goods cache are cleared, rebuilt from the shop,
        // catalog and goods parts, and the visit log part, when present, marks the shop visited.
        @Override
        public void onResponse(String jsonResponseString) {

            // Stops the pull spinner before parsing, so the enable check below normally lets the
            // list take touches again.
            showContentView();
            try {
                // 在刷新时,[商品列表-List] 无法执行 Load More
                mRecyclerView.setEnabled(!mRefreshLayout.isRefreshing());

                JsonObject outerJsonObject = JsonUtil.parseStringtoJSON(jsonResponseString);
                int code = JsonUtil.getCode(outerJsonObject);
                com.ralsatix.dyd.util.XXLog.i(TAG, "code--------" + code);
                if(JsonUtil.isReqeustSuccess(code)) {

                    // Order matters: shop details come first, since updateStatusByCachedCart in
                    // the goods step reads mShopModel and the recommended row must be first;
                    // catalogs follow, adding the tabs row and giving the cache its catalog order;
                    // goods sections next; the cart summary last.
                    mGoodsList.clear();

                    mGoodsCache.clearCache();

                    // Prepare to fetch shop model
                    JsonObject shopDetailJsonObject = outerJsonObject.get("/Shop/GetShopDetails").getAsJsonObject();
                    initShopModelData(shopDetailJsonObject);

                    // Prepare to fetch catalog
                    JsonObject catalogModelJsonObject = outerJsonObject.get("/Goods/GetShopCategoryList")
                            .getAsJsonObject();
                    initCatalogViewData(catalogModelJsonObject);

                    // Prepare to fetch goodsList
                    JsonObject goodsListJsonObject = outerJsonObject.get("/Goods/ManyCategoryGoodList")
                            .getAsJsonObject();
                    initGoodsListViewData(goodsListJsonObject);

                    mGoodsList.add(new GoodsListItemCartSummary());

                    JsonElement element = outerJsonObject.get("/Shop/ShopVisitLog");
                    if (!ObjectUtil.isNull(element)) {
                        JsonObject visistJson = element.getAsJsonObject();
                        initVisitShopLogStatus(visistJson);
                    }

                    // After 100 ms an open cart popup is closed; otherwise, if the link asked for
                    // the cart and the cart is not empty, the popup opens.
                    mRefreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 重置购物车Pop的显示
                            if (mShopModel == null) {
                                return;
                            }

                            String accountId = mShopModel.getPOSInfo().getAccountId();
                            List<ShopGoods> cachedGoods = DydApplication.getCachedCart(accountId);
                            if (cachedGoods.isEmpty()) {
                                return;
                            }

                            if (mCartListPop != null && mCartListPop.isShowing()) {
                                dismissCartDetailPop();
                            } else {
                                if (isHavedShowCartFromBack) {
                                    showCartDetailPopup();
                                }
                            }
                        }
                    }, 100);
                }
                ServiceErrCodeHandler.onHandleServerCode(ShopGoodsListActivityV31.this, ShopGoodsListActivityV31
                        .this, code, outerJsonObject, "/Performance/MultipleRequest");
            } catch (Exception ex) {
                com.ralsatix.dyd.util.XXLog.e(TAG, "/Performance/MultipleRequest", ex);
                StatisticsUtil.reportError(mContext, ex);
            } finally {
                // Runs after success, failure or a parse exception, so the progress display never
                // stays open.
                dismissInitProgress();

                // 禁用/或开启[商品-List]的使用, 当数据没有刷新好的情况下
                mRecyclerView.setEnabled(!mRefreshLayout.isRefreshing());
            }

        }
    };

    /**
     * Taps in the recommended block open goods details the same way as taps on list rows.
     */
    ShopGoodsListRecomendedFlowAdapter.OnItemClickedListener mViewFlowOnItemClickListener = new ShopGoodsListRecomendedFlowAdapter
            .OnItemClickedListener() {
        @Override
        public void onClick(ShopGoods item) {
            if (mOnListGoodsClickListener != null) {
                mOnListGoodsClickListener.onClick(item);
            }
        }
    };

    /**
     * Opens goods details through this app's own deep link with the shop id, getSpid and
     * getIsActivity as path segments; setPackage keeps the intent inside this app, and the result
     * resyncs the cart.
     */
    OnListGoodsClickListener mOnListGoodsClickListener = new OnListGoodsClickListener() {
        @Override
        public void onClick(ShopGoods item) {
            /*
            Deeplink-based.
             */

            String page = String.format("dyd://native-app/goodsdetails/%s/%s/%s", mPosAccountId, item.getSpid
                    (), item.getIsActivity());
            Uri uri = Uri.parse(page);

            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage(getPackageName());
            startActivityForResult(intent, REQ_SHOW_GOOD_DETAIL);

            StatisticsUtil.onEvent(mContext, R.string.dyd_event_shop_show_shop_detail);

        }
    };

    /*************************************used logic method*******************************************/

    private void initShopModelData(JsonObject jsonObject) {

        // Parses the shop model, adds the recommended row as the first list row, fills the title
        // and recomputes the cart views; the shop's dialog message is shown once. A failing code
        // leaves mShopModel as it was and shows the server message.
        int code = JsonUtil.getCode(jsonObject);
        if (JsonUtil.isReqeustSuccess(code)) {

            mShopModel = JsonUtil.parseJson2ModelByDataKey(jsonObject, ShopModeV3.class);

            // 热销商品模块
            GoodsListItemRecommended recommended = new GoodsListItemRecommended(mShopModel.getRecommendedGoods(),
                    mShopModel.getPOSInfo().getAnnouncement());
            mGoodsList.add(recommended);
            mGoodsAdapter.notifyDataSetChanged();

            // 初始化标题的数据
            iniTitleViewsData();

            //  update CartInfo
            updateCartInfo();

            String dialogMessage = mShopModel.getPOSInfo().getDialogMessage();
            if (!mIsShopDialogMessageShown && !StringUtil.isNullorBlank(dialogMessage)) {
                showShopInfoDialogMessage();
            }

        } else {
            String msg = JsonUtil.getMsg(jsonObject);
            XXLog.w(TAG, "initShopModelData " + msg);
            ToastUtil.showMessage(mContext, String.valueOf(msg));
        }

    }

    /**
     * Shows the shop's dialog message with one acknowledge button; the flag is set on dismiss,
     * however the dialog closes.
     */
    private void showShopInfoDialogMessage() {
        String msg = mShopModel.getPOSInfo().getDialogMessage();
        AlertAndForceDialog dialog =
                DialogFactory.getAlertAndForceDialog(this, null, msg, getString(R.string.tip_got_it),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mIsShopDialogMessageShown = true;
            }
        });
        dialog.show();
    }

    /**
     * Sorts the catalogs, gives them to the cache, adds the tabs row, replaces mCatalogList and
     * refreshes both adapters; a failing code only shows the server message.
     */
    private void initCatalogViewData(JsonObject jsonObject) {

        int code = JsonUtil.getCode(jsonObject);
        if (!JsonUtil.isReqeustSuccess(code)) {
            String msg = JsonUtil.getMsg(jsonObject);
            XXLog.w(TAG, "initCatalogViewData " + msg);
            ToastUtil.showMessage(mContext, String.valueOf(msg));
        } else {
            Type catalogType = new TypeToken<List<CatalogBase>>() {
            }.getType();

            List<CatalogBase> catalogs = JsonUtil.parseJson2ModelByDataKey(jsonObject,
                    catalogType);
            Collections.sort(catalogs);

            // cache support
            mGoodsCache.updateCatalogs(catalogs);

            // Insert Catalogs Tabs
            mGoodsList.add(new GoodsListItemCatalogTabs(catalogs));

            mCatalogList.clear();
            mCatalogList.addAll(catalogs);
            mCatalogAdapter.notifyDataSetChanged();

            mGoodsAdapter.notifyDataSetChanged();

            // For a catalog named by the link, the floating strip is shown and the list jumps to
            // it; 500 ms later its tab is selected and recorded, so detectCatalogChange does not
            // select it again.
            if (!TextUtils.isEmpty(mAimedCatalogId)) {
                mTabsFloatCatalogs.setVisibility(View.VISIBLE);
                mTabsFloatCatalogs.requestLayout();
                for (final CatalogBase c : mCatalogList) {
                    if (c.getLmxh().equals(mAimedCatalogId)) {
                        indexByCatalog(c);

                        mTabsFloatCatalogs.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                callOnFloatCatalogChanged(c);

                                mLastFirstVisibleCatalog = c;
                            }
                        }, 500);
                    }

                }
            }

        }
    }

    /**
     * Caches each returned catalog's goods with cart counts applied, then appends one section per
     * catalog in sorted order; a missing cache entry is treated as empty and logged.
     */
    private void initGoodsListViewData(JsonObject jsonObject) {

        int code = JsonUtil.getCode(jsonObject);
        if (!JsonUtil.isReqeustSuccess(code)) {
            String msg = JsonUtil.getMsg(jsonObject);
            XXLog.w(TAG, "initGoodsListViewData " + msg);
            ToastUtil.showMessage(mContext, String.valueOf(msg));
        } else {
            // -- data part
            GetGoodsByCatalogsResponseModel responseModel =
                    JsonUtil.parseJson2ModelByDataKey(jsonObject,
                            GetGoodsByCatalogsResponseModel.class);
            List<CatalogBase> categories = responseModel.getCategories();
            Collections.sort(categories);

            Map<String, List<ShopGoods>> goods = responseModel.getGoods();

            for (CatalogBase c : categories) {
                List<ShopGoods> value = goods.get(c.getLmxh());

                if (ObjectUtil.isNull(value)) {
                    value = Collections.emptyList();
                }

                updateStatusByCachedCart(value);
                mGoodsCache.updateCacheItem(c, value);
            }

            for (CatalogBase c : categories) {
                mGoodsList.add(new GoodsListItemCatalog(c));
                List<ShopGoods> cachedGoods = mGoodsCache.getCachedGoods(c);
                if (ObjectUtil.isNull(cachedGoods)) {
                    cachedGoods = Collections.emptyList();
                    XXLog.w(TAG, "initGoodsListViewData: met a NULL CACHED DATA");
                }

                if (cachedGoods.isEmpty()) {
                    mGoodsList.add(new GoodsListItemNoGoods());
                } else {
                    for (ShopGoods sg : cachedGoods) {
                        mGoodsList.add(new GoodsListItemGoods(sg));
                    }
                }

            }

            mGoodsAdapter.notifyDataSetChanged();
            // The floating tabs are hidden 100 ms later; the next scroll decides again whether
            // they show.
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mTabsFloatCatalogs.setVisibility(View.GONE);
                }
            }, 100);

            checkUnloadData();

        }

    }

    /**
     * Compare the catalog-order to determine whether we have some more.
     */
    private void checkUnloadData() {

        // Example: with catalogs A to F in the cache, a list showing C to E sets both flags; a
        // list showing A to F clears both.
        CatalogBase firstCatalogInUiData = mGoodsAdapter.getFirstCatalog();

        CatalogBase firstCatalogInCache = mGoodsCache.getFirstCatalog();

        // Whether or not first is not equals with cached'first
        this.mHasPreviousMoreData = !firstCatalogInCache.equals(firstCatalogInUiData);

        CatalogBase lastCatalogInUiData = mGoodsAdapter.getLastCatalog();

        CatalogBase lastCatalogInCache = mGoodsCache.getLastCatalog();

        // Whether or not last is not equals with cached'last
        this.mHasNextMoreData = !lastCatalogInCache.equals(lastCatalogInUiData);

        XXLog.d(TAG, String.format("checkUnloadData, mHasPreviousMoreData:%s, mHasNextMoreData: %s",
                mHasPreviousMoreData, this.mHasNextMoreData));
    }

    /**
     * A success marks the shop visited, which later skips the progress display, the visit log
     * entry and the error view; a failing code shows the server message.
     */
    private void initVisitShopLogStatus(JsonObject jsonObject) {

        int code = JsonUtil.getCode(jsonObject);
        if (!JsonUtil.isReqeustSuccess(code)) {
            String msg = JsonUtil.getMsg(jsonObject);
            XXLog.w(TAG, "initVisitShopLogStatus " + msg);
            ToastUtil.showMessage(mContext, String.valueOf(msg));
        } else {
            mIsThisShopVisited = true;
        }

    }

    /**
     * Copies selected counts from the application cart onto incoming goods matched by equals, so
     * reloaded rows show what is already in the cart; an empty input returns at once, and
     * mShopModel must be loaded.
     */
    private void updateStatusByCachedCart(List<ShopGoods> goodses) {
        if (ObjectUtil.isEmpty(goodses)) {
            return;
        }

        List<ShopGoods> cachedCart = DydApplication.getCachedCart(mShopModel.getPOSInfo().getAccountId());
        for (ShopGoods goods : cachedCart) {
            if (goodses.contains(goods)) {
                ShopGoods inComing = goodses.get(goodses.indexOf(goods));
                inComing.setSelectedCount(goods.getSelectedCount());
            }
        }
    }

    /**
     * Only stops the pull spinner; the list itself stays visible throughout.
     */
    private void showContentView() {
        mRefreshLayout.setRefreshing(false);
    }

    // ---------- error view controls

    private void showErrorView() {
        mErrorView.setVisibility(View.VISIBLE);
    }

    private void dismissErrorView() {
        mErrorView.setVisibility(View.GONE);
    }

    /*****************************************LIFE CYCLE METHOD*******************************************/

    @Override
    public void onBackPressed() {

        // Back first closes the cart popup; only a second back leaves the page.
        if (mCartListPop != null && mCartListPop.isShowing()) {
            dismissCartDetailPop();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Clears the goods cache and unregisters from the event bus, pairing with the registration in
     * onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        mGoodsCache.clearCache();

        // base
        ActivityManager.getInstance().onDestroy(this);
        EventBusUtil.unregister(this);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /*****************************************other method, such as upgrade*******************************************/

    @Override
    public boolean handlerServerCode(int code, JsonObject data, String api) {
        // Called by ServiceErrCodeHandler with a reply code; returns true for the codes handled
        // here and false for all others.
        boolean handled = true;
        String msg = JsonUtil.getMsg(data);
        // Sold-out, count and limit codes carry a soldoutsptm list under data: the goods states
        // are applied to cart, list and cache, and the message appears as a toast and as a
        // sell-out row in the cart popup.
        if (code == ErrCode.ERR_SERVER_SOLD_OUT || code == ErrCode.ERR_SERVER_BUY_COUNT || ErrCode.ERR_SERVER_GOODS_IN_SHOP == code || ErrCode.ERR_SERVER_NO_NEW_USER == code || ErrCode.ERR_SERVER_OUT_OF_LIMIT == code) {
            Type t = new TypeToken<List<ShopGoodsStateInfo>>() {
            }.getType();
            XXLog.i(TAG, "data-------" + data);
            List<ShopGoodsStateInfo> infos = JsonUtil.parseJson2Model(
                    data.getAsJsonObject("data").get("soldoutsptm"), t);
            ToastUtil.showMessage(mContext, msg);
            updateBySellOutGoods(infos);
            showSellOutMessage(msg);
            ToastUtil.showMessage(mContext, msg);
        } else if (code == ErrCode.ERR_NO_SUCH_SHOP) {
            ToastUtil.showMessage(this, msg);

            Intent intent = new Intent(this, MainActivity.class);

            startActivity(intent);

            finish();
        } else {
            handled = false;
        }

        return handled;
    }

    /**
     * Event bus callback on the main thread; a version check event queues the upgrade request
     * built by PublicUtil.
     */
    public void onEventMainThread(CheckAppVersionEvent event) {
        XXLog.d(TAG, "onEventMainThread(CheckAppVersionEvent");
        DydApplication.getRequestQueue().add(PublicUtil.getUpgradeRequest(this));
    }

}
