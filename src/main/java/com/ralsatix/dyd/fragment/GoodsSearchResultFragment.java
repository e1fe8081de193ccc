/*
 * Shows a shop's goods search results as a list of category headers followed by their matching
 * goods, and lets the user change cart quantities straight from that list. A host calls
 * searchGoodsByKeyword, which resets the list and dividers, builds the request parameters and
 * sends one page request through a Volley queue owned by this fragment. The response is grouped
 * into mSearchData, which the adapter renders. Cart changes go through CartUtil and are copied
 * back into the listed goods, and onResume re-syncs every listed item with the cart. The attached
 * activity must implement OnShowSelectGiftListener, which receives the gift-selection requests.
 */
package com.ralsatix.dyd.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.cytetor.personal.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.adapter.OnListGoodsAmountChangeListenerV32;
import com.ralsatix.dyd.adapter.ShopGoodsAdapterV32;
import com.ralsatix.dyd.applicationclass.CatalogBase;
import com.ralsatix.dyd.applicationclass.GoodsListItem;
import com.ralsatix.dyd.applicationclass.GoodsListItemCatalog;
import com.ralsatix.dyd.applicationclass.GoodsListItemEmpty;
import com.ralsatix.dyd.applicationclass.GoodsListItemGoods;
import com.ralsatix.dyd.applicationclass.ShopGoods;
import com.ralsatix.dyd.decoration.SimpleDividerItemDecoration;
import com.ralsatix.dyd.func.OnShowSelectGiftListener;
import com.ralsatix.dyd.net.response.GoodBySearchResponse;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.JsonUtil;
import com.ralsatix.dyd.util.ProgressUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.util.cache.HomeShopContentCacheManager;
import com.ralsatix.dyd.util.cart.CartUtil;
import com.ralsatix.dyd.views.MotionEventRecyclerView;
import com.ralsatix.dyd.views.decoration.HomeSpacesItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsSearchResultFragment extends BaseFragment {
    private static final String TAG = GoodsSearchResultFragment.class.getSimpleName();

    //搜索出来的商品结果列表
    private MotionEventRecyclerView mRvSearchResult;
    /**
     * Handed to the adapter when it is created; every change made here is followed by
     * notifyDataSetChanged so the list redraws.
     */
    public List<GoodsListItem> mSearchData = new ArrayList<>();
    private ShopGoodsAdapterV32 mSearchAdapter;
    private SwipeRefreshLayout mSrfytSearch;

    private OnShowSelectGiftListener mOnShowSelectGiftListener;

    private HomeShopContentCacheManager mCacheManager;
    /**
     * Request code used when opening goods details; returning from that screen triggers onResume,
     * which refreshes counts from the cart.
     */
    private static final int REQ_ITEM_DETAIL = 34961;
    private static final String KEY_SHOP_ID = "key_shop_id";
    protected static final String API_GET_SEARCH_GOODS = "/Goods/SearchShopGoodsV3";
    private static final String SEARCH_REQUEST_TAG = "search_request_tag";
    /**
     * Static counter shared by all instances; checkSearchFinish decrements it from 1 and then
     * resets it to 1, so each finished request hides the spinner and dialog.
     */
    private static final AtomicInteger REQ_COUNT = new AtomicInteger(1);
    private String mKeyword;
    /**
     * Number of pages loaded so far for the current keyword; 0 after a reset, and a request asks
     * for this value plus one.
     */
    private int mCurrentSearchGoodsPageIndex;
    /**
     * Request parameters for the current keyword; rebuilt by searchGoods and given page fields by
     * loadNextPageGoods.
     */
    private Map<String, Object> params;
    private Dialog progressDialog;
    private RequestQueue mQueue;
    private boolean isShowProgressDialog;
    private InputMethodManager mgr;
    private String shopId;
    private SimpleDividerItemDecoration mDividerDecoration;
    private SimpleDividerItemDecoration mEmptyDividerDecoration;

    /**
     * Stores the shop id in the arguments so it is still there when the fragment is recreated;
     * onCreateView reads it back.
     */
    public static GoodsSearchResultFragment newInstance(String shopId) {
        Bundle data = new Bundle();
        data.putString(KEY_SHOP_ID, shopId);
        GoodsSearchResultFragment f = new GoodsSearchResultFragment();
        f.setArguments(data);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        shopId = getArguments().getString(KEY_SHOP_ID);
        mCacheManager = HomeShopContentCacheManager.getInstance();

        // A new queue is created with each view, and onDestroyView stops it, so requests never
        // outlive the view they fill.
        mQueue = Volley.newRequestQueue(getActivity());

        return inflater.inflate(R.layout.f_goods_search_result, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mQueue != null) {
            // Pending search requests are cancelled first so that no response arrives after the
            // views are gone.
            mQueue.cancelAll(SEARCH_REQUEST_TAG);
            mQueue.stop();
        }
    }

    private void setupViews(View view) {
        setupSearchViews(view);
        //搜索结果列表下拉刷新
        mSrfytSearch.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling to refresh only stops the spinner; new data arrives only through
                // searchGoodsByKeyword.
                mSrfytSearch.setRefreshing(false);
            }
        });
    }

    private void setupSearchViews(View view) {
        mSrfytSearch = (SwipeRefreshLayout) view.findViewById(R.id.sw_search_result);
        mSrfytSearch.setColorSchemeResources(R.color.color1);
        mRvSearchResult = (MotionEventRecyclerView) view.findViewById(R.id.rv_search_result_list);
        mRvSearchResult.setHasFixedSize(true);
        // The adapter and the fragment work on the same mSearchData list, so it must exist before
        // this line runs.
        mSearchAdapter = new ShopGoodsAdapterV32(getActivity(), mSearchData);
        mRvSearchResult.setAdapter(mSearchAdapter);

        HomeSpacesItemDecoration spacesItemDecoration = new HomeSpacesItemDecoration(
                2, getResources().getDimensionPixelSize(R.dimen.home_goods_list_grid_space));
        mSearchAdapter.setGoodsDisplayStyle(1);
        mSearchAdapter
                .setOnHomeGoodsListItemClickedListener(onSearchListGoodsClickListener);
        mSearchAdapter
                .setOnListGoodsAmountChangeListener(onSearchListGoodsAmountChangeListener);
        mRvSearchResult.addItemDecoration(spacesItemDecoration);
        mRvSearchResult.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException at attach time if the host activity does not implement
        // OnShowSelectGiftListener.
        mOnShowSelectGiftListener = (OnShowSelectGiftListener) activity;
    }

    private ShopGoodsAdapterV32.OnHomeGoodsListItemClickedListener onSearchListGoodsClickListener = new
            ShopGoodsAdapterV32.OnHomeGoodsListItemClickedListener() {
                @Override
                public void onItemClicked(View itemView, ShopGoods item) {
                    // The barcode (sptm) is preferred as the goods id and spid is used only when
                    // sptm is empty.
                    String goodsId = TextUtils.isEmpty(item.getSptm()) ? item.getSpid() : item
                            .getSptm();
                    Uri uri = Uri.parse(String.format("dyd://native-app/goodsdetails/%s/%s/%s", shopId,
                            goodsId, item.getHdlx()));

                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    // Restricting the intent to this package means only this app's screens can
                    // handle the detail link.
                    it.setPackage(getActivity().getPackageName());
                    startActivityForResult(it, REQ_ITEM_DETAIL);
                    StatisticsUtil.onEvent(getActivity(),
                            R.string
                                    .dyd_event_select_history_search);
                }
            };

    private OnListGoodsAmountChangeListenerV32 onSearchListGoodsAmountChangeListener = new
            OnListGoodsAmountChangeListenerV32() {

                @Override
                public boolean onAddAmountChanged(ShopGoods item,
                                                  View startView) {
                    // The return value of addCart is ignored and false is returned whichever way
                    // the cart change went.
                    addCart(item);
                    return false;
                }

                @Override
                public boolean onSubAmountChanged(ShopGoods item) {
                    subAmountChanged(item);
                    return false;
                }
            };

    /**
     * Only a positive result from CartUtil counts as a change; then the list count is updated and
     * the gift rules are checked for the same item.
     */
    private boolean addCart(ShopGoods item) {
        int result = CartUtil.addGoodsAmount2Cart(shopId, item);
        if (result > 0) {
            updateSearchListUI(item);
            showSelectGiftWindow(item, shopId);
        }
        return false;
    }

    /**
     * Decides what to do about gifts after an item is added: nothing unless sfyzp is 1 and the
     * gift count is within gmsxsl. If the cache holds exactly one gift with a price of zero, it is
     * added to the cart at once. Otherwise the selection window is shown, unless every gift has
     * goodstate 1.
     */
    private void showSelectGiftWindow(ShopGoods shopGoods, String shopId) {
        String spid = shopGoods.getSpid();

        if (shopGoods.getSfyzp() == 1) {
            int giftGoodsNum = CartUtil.getGiftGoodsAmount(shopId, spid);
            // The check uses less-than-or-equal, so with gmsxsl 2, gift counts 0, 1 and 2 all go
            // on to the gift logic and 3 does not.
            if (giftGoodsNum <= shopGoods.getGmsxsl()) {
                if (mCacheManager != null) {
                    List<ShopGoods> shopGoodsList = mCacheManager.getCachedGoodsGift(shopId, spid);
                    if (shopGoodsList == null || shopGoodsList.isEmpty()) {

                    } else {
                        int size = shopGoodsList.size();
                        ShopGoods goods = shopGoodsList.get(0);
                        // The price is compared against a small tolerance rather than exactly
                        // zero, because lsj is a floating-point value.
                        if (size == 1 && Math.abs(goods.getLsj()) < 0.00001) {
                            CartUtil.addGiftGoods(shopId, spid, goods);
                        } else {
                            int outOrNot = 0;
                            for (ShopGoods shopGoods1 : shopGoodsList) {
                                if (shopGoods1.getGoodstate() == 1) {
                                    outOrNot++;
                                }
                            }
                            // Counts the gifts with goodstate 1; only when that count equals the
                            // list size, e.g. 3 of 3, is the window skipped.
                            if (outOrNot == size) {

                            } else {
                                mOnShowSelectGiftListener.showBuyGiveSelectGiftWindow(shopGoodsList, shopId, shopGoods, 0);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Mirrors addCart for decreasing a quantity, with no gift handling; the list is refreshed only
     * when CartUtil reports a positive result.
     */
    public void subAmountChanged(ShopGoods item) {
        int result = CartUtil.reduceGoodsAmountFromCart(shopId, item);
        if (result > 0) {
            updateSearchListUI(item);
        }
    }

    /**
     * Finds the first goods row equal to item and copies the selected count into it, skipping
     * header and empty rows. The whole adapter is redrawn even when no row matches.
     */
    private void updateSearchListUI(ShopGoods item) {
        for (GoodsListItem goodsListItem : mSearchData) {
            if (goodsListItem.getItemType() != GoodsListItem.ITEM_TYPE_GOODS) {
                continue;
            }
            ShopGoods goods = ((GoodsListItemGoods) goodsListItem).goods;
            if (goods.equals(item)) {
                goods.setSelectedCount(item.getSelectedCount());
                break;
            }
        }
        mSearchAdapter.notifyDataSetChanged();
    }

    /**
     * Gathers the goods of every goods row and lets CartUtil.filterByCart update them against the
     * current shop account's cart. This relies on adapter positions matching the indices of
     * mSearchData.
     */
    private void updateSearchListUI() {
        if (mSearchAdapter != null) {
            List<ShopGoods> shopGoodsList = new ArrayList<ShopGoods>();
            for (int i = 0; i < mSearchAdapter.getItemCount(); i++) {
                if (mSearchAdapter.getItemViewType(i) == GoodsListItem.ITEM_TYPE_GOODS) {
                    ShopGoods goods = ((GoodsListItemGoods) mSearchData.get(i)).goods;
                    shopGoodsList.add(goods);
                }
            }
            CartUtil.filterByCart(shopGoodsList, mCacheManager.getCurrentShopAccount());
            mSearchAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Brings counts changed on other screens, such as goods details, back into the visible
        // list.
        updateSearchListUI();
    }

    private void hideKeyboard(View view) {
        if (view != null) {
            mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The flag decides whether the next request shows a progress dialog. Nothing is sent until the
     * fragment is added, because views and the queue come from the fragment's view lifecycle.
     */
    public void searchGoodsByKeyword(String keyword, boolean isActionSearch) {
        this.isShowProgressDialog = isActionSearch;
        if (isAdded()) {
            searchGoods(keyword);
        }
    }

    /**
     * 搜索商品
     */
    private void searchGoods(String keyword) {
        final Context context = DydApplication.getDydApplicationContext();
        // The old divider is removed before a new one is added, so decorations do not pile up over
        // repeated searches; the empty-state divider is dropped too.
        if (mDividerDecoration != null) {
            mRvSearchResult.removeItemDecoration(mDividerDecoration);
        }
        if (mEmptyDividerDecoration != null) {
            mRvSearchResult.removeItemDecoration(mEmptyDividerDecoration);
            mEmptyDividerDecoration = null;
        }
        mDividerDecoration = new SimpleDividerItemDecoration(context.getResources(), R.drawable.line_divider);
        mRvSearchResult.addItemDecoration(mDividerDecoration);
        // Clearing the list and resetting the page index to 0 starts the new keyword from page
        // one.
        mSearchData.clear();
        mSearchAdapter.notifyDataSetChanged();
        mCurrentSearchGoodsPageIndex = 0;
        mKeyword = keyword;
        params = new HashMap<>();

        params.put("shzh", shopId);
        params.put("keyword", keyword);

        // The map has just been filled, so in practice this test depends on the shop id being
        // non-empty; an empty id goes straight to the empty view.
        if (params != null && !params.isEmpty() && !TextUtils.isEmpty(shopId)) {
            loadNextPageGoods();
        } else {
            showEmptyView(context);
        }
    }

    /**
     * 加载更多商品
     */
    private void loadNextPageGoods() {
        // Uses the application context for resources so the callbacks do not hold the activity
        // through it.
        final Context context = DydApplication.getDydApplicationContext();
        //请求数据
        final List<ShopGoods> goods = new ArrayList<ShopGoods>();
        final List<CatalogBase> catalogs = new ArrayList<>();
        if (isShowProgressDialog) {
            progressDialog = ProgressUtil.showProgressDialog(getActivity(),
                    R.string.is_loading);
        }
        // Pages hold 20 items; with mCurrentSearchGoodsPageIndex at 0 the request asks for
        // pageIndex 1.
        params.put("pageSize", 20);
        params.put("pageIndex", mCurrentSearchGoodsPageIndex + 1);

        // Cancels any earlier search still in flight, so only the newest response fills the list.
        mQueue.cancelAll(SEARCH_REQUEST_TAG);
        CustomRequest mRequest = new CustomRequest
                (API_GET_SEARCH_GOODS,
                        AuthUtil.convertAuth(params),
                        new Response.Listener<String>() {

                            @Override
                            public void onResponse(String response) {
                                XXLog.d(TAG, response);
                                try {
                                    JSONObject jsonObj = new JSONObject(response);
                                    JsonParser jsonParser = new JsonParser();
                                    JsonObject jsonObject = jsonParser.parse(response)
                                            .getAsJsonObject();
                                    // The server code is read once through JsonUtil for
                                    // onHandleServerCode and again through org.json to choose the
                                    // success branch.
                                    int code = JsonUtil.getCode(jsonObject);

                                    int c = jsonObj.getInt("code");
                                    if (c == 1) {
                                        Gson gson = new Gson();
                                        // The goods payload arrives as a JSON string under
                                        // data.goods and is parsed a second time into
                                        // GoodBySearchResponse.
                                        GoodBySearchResponse json = gson.fromJson(jsonObj.getJSONObject("data").getString("goods"), GoodBySearchResponse.class);

                                        if (json.getCategory() != null && json.getCategory().size() != 0){
                                            catalogs.addAll(json.getCategory());
                                        }
                                        if (json.getSearch() != null && json.getSearch().size() != 0) {
                                            goods.addAll(json.getSearch());
                                            // Groups results by category: each catalog adds a
                                            // header row and then every goods item with the same
                                            // lmxh. For example, catalogs A and B with goods a1,
                                            // b1 and a2 give A, a1, a2, B, b1. Goods whose lmxh
                                            // matches no catalog are not shown.
                                            for (int i = 0; i < catalogs.size(); i ++) {
                                                CatalogBase catalogBase = catalogs.get(i);
                                                mSearchData.add(new GoodsListItemCatalog(catalogBase));
                                                for (int j = 0; j < goods.size(); j ++) {
                                                    ShopGoods shopGoods = goods.get(j);
                                                    if (catalogBase.getLmxh().equals(shopGoods.getLmxh())) {
                                                        mSearchData.add(new GoodsListItemGoods(shopGoods));
                                                    }
                                                }
                                            }
                                            // The page count grows whenever the server returns
                                            // goods, even if no catalog matched them and no rows
                                            // were added.
                                            mCurrentSearchGoodsPageIndex++;
                                            mSearchAdapter.setSearchContent(mKeyword);
                                            mSearchAdapter.notifyDataSetChanged();

                                            if (goods.size() > 0) {
                                                // Syncs the new rows with the cart so items already
                                                // in the cart show their counts.
                                                updateSearchListUI();//强制刷新视图
                                            }

                                        } else {
                                            // An empty first page means nothing was found and
                                            // shows the empty view; an empty later page only shows
                                            // a toast.
                                            if (mCurrentSearchGoodsPageIndex == 0) {
                                                showEmptyView(context);
                                            } else {
                                                int tipResId = R.string.tip_no_more_data;
                                                ToastUtil.showMessage(getActivity(),
                                                        getString(tipResId));
                                            }
                                        }
                                    }

                                    // Runs for every parsed response, success or not, so the base
                                    // class can react to server codes.
                                    onHandleServerCode(code, jsonObject, API_GET_SEARCH_GOODS);
                                } catch (JSONException e) {
                                    XXLog.e(TAG, "API_GET_GOODS_BY_CATALOG", e);
                                    StatisticsUtil.reportError(getActivity(), e);
                                } finally {
                                    // Runs on success, on a non-success code and on JSONException,
                                    // so the refresh spinner and dialog are always cleared.
                                    checkSearchFinish();
                                }
                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors also end the loading state, but they add no empty view
                        // and no message.
                        checkSearchFinish();
                    }
                });
        mRequest.setTag(SEARCH_REQUEST_TAG);
        mQueue.add(mRequest);
    }

    /**
     * Adds a single row with the formatted no-result message for the current keyword. Any earlier
     * empty divider is replaced so only one is attached.
     */
    private void showEmptyView(Context context) {
        if (mEmptyDividerDecoration != null) {
            mRvSearchResult.removeItemDecoration(mEmptyDividerDecoration);
        }
        mEmptyDividerDecoration = new SimpleDividerItemDecoration(context.getResources(),
                R.drawable.line_empty_divider);
        mRvSearchResult.addItemDecoration(mEmptyDividerDecoration);

        mSearchData.add(new GoodsListItemEmpty(
                String.format(getString(R.string.search_goods_empty_content),
                        mKeyword)));
        mSearchAdapter.setSearchContent(mKeyword);
        mSearchAdapter.notifyDataSetChanged();
    }

    private void checkSearchFinish() {
        // With the counter at 1, decrementing gives 0, so the spinner stops and any dialog is
        // dismissed.
        if (REQ_COUNT.decrementAndGet() <= 0) {
            mSrfytSearch.setRefreshing(false);

            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

        // Resetting to 1 makes the next call behave the same way, whatever happened before.
        REQ_COUNT.set(1);
    }

}
