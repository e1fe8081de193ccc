/*
 * Shows a search start screen for one shop as a grid of hot search keys, locally saved search
 * history and recommended goods, filled from a /User/GetSearchInfo request. onViewCreated reads
 * the shop id, builds the views and the shared mSearchItemList, loads the saved inputs into
 * mSearchInputs and then sends the request. The response rebuilds that list for the adapter, and
 * swipe-to-refresh sends the request again. Plus and minus taps on recommended goods go through
 * CartUtil and then copy counts back into the list, and onResume re-syncs every recommended item
 * with the cart. Search-word taps are saved and handed to the host activity, which the code casts
 * to two listener interfaces in onAttach.
 */
package com.ralsatix.dyd.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.cytetor.lib.base.logger.XXLog;
import com.cytetor.personal.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralsatix.dyd.adapter.GoodsSearchAdapter;
import com.ralsatix.dyd.adapter.GoodsSearchGridAdapter;
import com.ralsatix.dyd.adapter.OnListGoodsAmountChangeListener;
import com.ralsatix.dyd.applicationclass.GoodsSearchListItem;
import com.ralsatix.dyd.applicationclass.GoodsSearchListItemHotSearch;
import com.ralsatix.dyd.applicationclass.GoodsSearchListItemRecommendGoods;
import com.ralsatix.dyd.applicationclass.GoodsSearchListItemRecommendTitle;
import com.ralsatix.dyd.applicationclass.GoodsSearchListItemSearchHistory;
import com.ralsatix.dyd.applicationclass.SearchInput;
import com.ralsatix.dyd.applicationclass.ShopGoods;
import com.ralsatix.dyd.func.OnConnectSearchActivityListener;
import com.ralsatix.dyd.func.OnShowSelectGiftListener;
import com.ralsatix.dyd.localstorage.XXLocalStorageImpl;
import com.ralsatix.dyd.net.response.GetSearchInfoResponse;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.JsonUtil;
import com.ralsatix.dyd.util.ObjectUtil;
import com.ralsatix.dyd.util.cache.HomeShopContentCacheManager;
import com.ralsatix.dyd.util.cart.CartUtil;
import com.ralsatix.dyd.views.MotionEventRecyclerView;
import com.ralsatix.dyd.views.decoration.GoodsSearchItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class GoodsSearchFragment35F extends BaseFragment {

    /**
     * Argument key under which newInstance stores the shop id and onViewCreated reads it back.
     */
    private static final String KEY_SHOP_ID = "key_shop_id";
    /**
     * Static, so all instances share it; checkSearchFinish decrements it and then resets it to 1,
     * so one finished request takes it from 1 to 0 and stops the spinner.
     */
    private static final AtomicInteger REQ_COUNT = new AtomicInteger(1);
    private static final int REQ_ITEM_DETAIL = 0x8891;

    private static final String TAG = GoodsSearchFragment35F.class.getSimpleName();

    private HomeShopContentCacheManager mCacheManager;
    /**
     * Span count of the grid; getSpanSize returns it for full-width rows, so recommended goods sit
     * two to a row.
     */
    private int mGridColumn = 2;
    private GridLayoutManager mLayoutManager;

    private GoodsSearchAdapter mSearchAdapter;
    /**
     * Passed to the adapter at construction, so the code edits this same list and then calls
     * notifyDataSetChanged instead of handing over a new list.
     */
    private List<GoodsSearchListItem> mSearchItemList;
    /**
     * Plain text of the saved inputs, filled by initSearchInputs, emptied when history is cleared,
     * and given to mItemSearchHistory on each response.
     */
    private List<String> mSearchInputs;
    private GoodsSearchItemDecoration mSearchItemDecoration;
    private MotionEventRecyclerView mRvInitSearch;
    private SwipeRefreshLayout mSrfytSearch;
    private RequestQueue mQueue;
    private OnConnectSearchActivityListener mSearchActivityListener;
    private OnShowSelectGiftListener mOnShowSelectGiftListener;

    private XXLocalStorageImpl mLocalStorage;
    /**
     * Created on the first response that has hot keys and only updated after that, so refreshes
     * reuse the same row object.
     */
    private GoodsSearchListItemHotSearch mItemHotSearch;

    private GoodsSearchListItemRecommendTitle mItemRecommendTitle;
    /**
     * The same object is looked up and removed by onClearSearchHistoryClicked.
     */
    private GoodsSearchListItemSearchHistory mItemSearchHistory;
    private String shopId;
    /**
     * Used to cancel a pending info request before a new one and when the view is destroyed.
     */
    private static final String SEARCH_INFO_TAG = "search_info_tag";
    private static final String SEARCH_REQUEST_TAG = "search_request_tag";
    /**
     * Trims the word, saves it with the current time as a search input and asks the activity to
     * search; for example " milk " is stored and searched as "milk".
     */
    private GoodsSearchGridAdapter.OnSearchContentClickListener mOnSearchContentClickListener = new GoodsSearchGridAdapter.OnSearchContentClickListener() {

        @Override
        public void onSearchContentClick(String searchContent) {
            mLocalStorage.saveSearchInput(new SearchInput(searchContent.trim(), System.currentTimeMillis()));
            mSearchActivityListener.searchGoodsByKeyBoard(searchContent.trim());

        }
    };

    private GoodsSearchAdapter.OnSearchGoodsListItemClickedListener mSearchGoodsListItemClickedListener = new GoodsSearchAdapter.OnSearchGoodsListItemClickedListener() {

        @Override
        public void onItemClicked(View itemView, ShopGoods item) {
            // Builds the detail link from shopId, spid and hdlx, filling the three %s in that
            // order, and opens it with ACTION_VIEW.
            String url = String.format("dyd://native-app/goodsdetails/%s/%s/%s", shopId, item.getSpid(), item.getHdlx());
            Intent goodsDetails = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(goodsDetails);
        }

        @Override
        public void onClearSearchHistoryClicked() {
            // Clears both the stored inputs and the in-memory copy; the row is removed and the
            // list redrawn only if it is currently shown.
            mLocalStorage.clearAllSearchInput();
            mSearchInputs.clear();
            if (mSearchItemList.contains(mItemSearchHistory)) {
                mSearchItemList.remove(mItemSearchHistory);
                mSearchAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Keeps the shop id in the fragment arguments, which Android restores when it re-creates the
     * fragment.
     */
    public static GoodsSearchFragment35F newInstance(String shopId) {
        Bundle data = new Bundle();
        data.putString(KEY_SHOP_ID, shopId);
        GoodsSearchFragment35F fragment = new GoodsSearchFragment35F();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new queue is made each time the view is created, and onDestroyView stops it.
        mQueue = Volley.newRequestQueue(getActivity());
        return inflater.inflate(R.layout.f_goods_search_35, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Relies on the arguments set by newInstance.
        shopId = getArguments().getString(KEY_SHOP_ID);

        // The list must exist before initViews, because the adapter is built on it.
        mSearchItemList = new ArrayList<>();

        mLocalStorage = new XXLocalStorageImpl();
        mSearchInputs = new ArrayList<>();

        mCacheManager = HomeShopContentCacheManager.getInstance();

        // Order matters: initViews assigns mSrfytSearch, which initRefreshAction and getSearchInfo
        // use, and initSearchInputs must fill mSearchInputs before a response reads it.
        initViews();
        initSearchInputs();
        initRefreshAction();
        getSearchInfo(shopId);
    }

    private void initSearchInputs() {
        // Keeps only inputText, in the order storage returns the inputs.
        List<SearchInput> allSearchInputs = mLocalStorage.getAllSearchInput();
        mSearchInputs.clear();
        for (int i = 0; i < allSearchInputs.size(); i++) {
            SearchInput searchInput = allSearchInputs.get(i);
            mSearchInputs.add(searchInput.inputText);
        }
    }

    private void initViews() {
        initRecyclerView();
        initRefreshView();
    }

    private void initRecyclerView() {
        mRvInitSearch = (MotionEventRecyclerView) getView().findViewById(R.id.rv_goods_search);
        mSearchAdapter = new GoodsSearchAdapter(getActivity(), mSearchItemList, mOnSearchContentClickListener);
        mSearchAdapter.setOnSearchGoodsListItemClickedListener(mSearchGoodsListItemClickedListener);
        mSearchAdapter.setOnListGoodsAmountChangeListener(mOnListGoodsAmountChangeListener);
        mRvInitSearch.setAdapter(mSearchAdapter);
        mRvInitSearch.setHasFixedSize(true);
        mLayoutManager = new GridLayoutManager(getActivity(), mGridColumn);
        mRvInitSearch.setLayoutManager(mLayoutManager);
        // For example, a hot-search row at position 0 gets 2 spans, and recommended goods at
        // positions 3 and 4 get 1 span each and share a row.
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 推荐商品占一列，其他项占满整行
                if (mSearchAdapter.getItemViewType(position) == GoodsSearchListItem.ITEM_TYPE_RECOMMEND_GOODS) {
                    return 1;
                } else {
                    return mGridColumn;
                }
            }
        });
        mSearchItemDecoration = new GoodsSearchItemDecoration(getResources().getDimensionPixelSize(R.dimen
                .home_goods_list_grid_space));
        mRvInitSearch.addItemDecoration(mSearchItemDecoration);
    }

    /**
     * Adapter callbacks for the plus and minus buttons; plus goes to addCart and minus goes to
     * subAmountChanged.
     */
    private OnListGoodsAmountChangeListener mOnListGoodsAmountChangeListener = new OnListGoodsAmountChangeListener() {

        @Override
        public void onAddAmountChanged(ShopGoods item, View anchor) {
            addCart(item);
        }

        @Override
        public void onSubAmountChanged(ShopGoods item, int position) {
            subAmountChanged(item);
        }
    };

    private void initRefreshAction() {
        // A pull reloads only the server data; the search history rows reuse mSearchInputs as it
        // already is.
        mSrfytSearch.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getSearchInfo(shopId);
            }
        });
    }

    private void initRefreshView() {
        mSrfytSearch = (SwipeRefreshLayout) getView().findViewById(R.id.sw_goods_search);
        mSrfytSearch.setColorSchemeResources(R.color.color1);
    }


    /**
     * 添加购物车
     */
    private boolean addCart(ShopGoods item) {
        // The list is synced and the gift check runs only when CartUtil reports a positive result.
        int result = CartUtil.addGoodsAmount2Cart(shopId, item);
        if (result > 0) {
            updateRecommendGoodsUI(item);
            showSelectGiftWindow(item, shopId);
        }
        return false;
    }

    private void updateRecommendGoodsUI(ShopGoods item) {
        // Copies the new count into the first recommended entry equal to item and stops there; the
        // whole list is then redrawn, even when nothing matched.
        for (GoodsSearchListItem searchListItem : mSearchItemList) {
            if (searchListItem.getItemType() == GoodsSearchListItem.ITEM_TYPE_RECOMMEND_GOODS) {
                ShopGoods goods = ((GoodsSearchListItemRecommendGoods) searchListItem).goods;
                if (item.equals(goods)) {
                    goods.setSelectedCount(item.getSelectedCount());
                    break;
                }
            }
        }
        mSearchAdapter.notifyDataSetChanged();
    }

    private void showSelectGiftWindow(ShopGoods shopGoods, String shopId) {
        //买一赠一 买多赠多
        String spid = shopGoods.getSpid();
        // Gift handling runs only when sfyzp is 1, the amount from getGiftGoodsAmount is at most
        // gmsxsl, and a cache manager exists; with no cached gifts it returns early.
        if (shopGoods.getSfyzp() == 1) {
            int printCount = CartUtil.getGiftGoodsAmount(shopId, spid);
            if (printCount <= shopGoods.getGmsxsl() && mCacheManager != null) {
                List<ShopGoods> buyGiveGoods = mCacheManager.getCachedGoodsGift(shopId, spid);
                if (buyGiveGoods == null || buyGiveGoods.isEmpty()) {
                    return;
                }
                int size = buyGiveGoods.size();
                ShopGoods shopGoodsBuyGive = buyGiveGoods.get(0);
                //仅有一个礼品且价格为0时直接加入购物车
                if (size == 1 && Math.abs(shopGoodsBuyGive.getLsj()) < 1e-5) {
                    CartUtil.addGiftGoods(shopId, spid, shopGoodsBuyGive);
                } else {
                    // Counts gifts whose goodstate is 1; for example, with 3 gifts of which 1 has
                    // goodstate 1, the count is 1, which differs from 3, so the picker is shown;
                    // with all 3 at goodstate 1, it is not.
                    int buyGiveGiftGoodsSaleOutCount = 0;
                    for (ShopGoods goods : buyGiveGoods) {
                        if (goods.getGoodstate() == 1) {
                            buyGiveGiftGoodsSaleOutCount++;
                        }
                    }
                    if (buyGiveGiftGoodsSaleOutCount != size) {
                        mOnShowSelectGiftListener.showBuyGiveSelectGiftWindow(buyGiveGoods, shopId, shopGoods, 0);
                    }
                }
            }
        }
    }

    public void subAmountChanged(ShopGoods item) {
        // As with adding, the list is synced only on a positive result.
        int result = CartUtil.reduceGoodsAmountFromCart(shopId, item);
        if (result > 0) {
            updateRecommendGoodsUI(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This also runs on return from the detail screen that an item tap starts, so counts are
        // read from the cart again.
        updateGoodsUIByCart();
    }

    /**
     * 根据购物车数据更新UI
     */
    private void updateGoodsUIByCart() {
        // Does nothing while the adapter has not been built.
        if (mSearchAdapter != null) {
            List<ShopGoods> goods = new ArrayList<>();
            for (int i = 0; i < mSearchAdapter.getItemCount(); i++) {
                GoodsSearchListItem item = mSearchItemList.get(i);
                if (item.getItemType() == GoodsSearchListItem.ITEM_TYPE_RECOMMEND_GOODS) {
                    GoodsSearchListItemRecommendGoods recommendGoods =
                            (GoodsSearchListItemRecommendGoods) item;
                    // Passes the ShopGoods objects the list items hold to filterByCart, then
                    // redraws so its results show in the rows.
                    goods.add(recommendGoods.goods);
                }
            }
            CartUtil.filterByCart(goods, shopId);
            mSearchAdapter.notifyDataSetChanged();
        }
    }


    private void getSearchInfo(String shopAccount) {
        // Shows the spinner for loads started in code; when a swipe started the load it is already
        // on.
        if (!mSrfytSearch.isRefreshing()) {
            mSrfytSearch.setRefreshing(true);
        }
        Map<String, Object> map = new HashMap<>();
        map.put("shzh", shopAccount);
        // Drops any pending info request, so only the latest response rebuilds the list.
        mQueue.cancelAll(SEARCH_INFO_TAG);
        CustomRequest request = new CustomRequest("/User/GetSearchInfo",
                AuthUtil.convertAuth(map), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Runs for every response received, before its code is checked.
                mSearchActivityListener.showKeyBoard();
                JsonParser jsonParser = new JsonParser();
                JsonObject jsonObject = jsonParser.parse(s).getAsJsonObject();
                int code = JsonUtil.getCode(jsonObject);
                if (JsonUtil.isReqeustSuccess(code)) {
                    JsonObject dataObject = jsonObject.get("data").getAsJsonObject();
                    Gson gson = new Gson();
                    GetSearchInfoResponse response = gson.fromJson(dataObject,
                            GetSearchInfoResponse.class);
                    List<String> hotSearchList = response.getRecommendedSearchKeys();
                    // Rebuilds from scratch in a fixed order: hot keys, history, title, goods; for
                    // example, 3 keys, 2 history words and 4 goods give 1 + 1 + 1 + 4 = 7 rows.
                    mSearchItemList.clear();
                    if (!ObjectUtil.isEmpty(hotSearchList)) {
                        if (mItemHotSearch == null) {
                            mItemHotSearch = new GoodsSearchListItemHotSearch(hotSearchList);
                        } else {
                            mItemHotSearch.setHotSearchContentList(hotSearchList);
                        }
                        mSearchItemList.add(mItemHotSearch);
                    }
                    if (!ObjectUtil.isEmpty(mSearchInputs)) {
                        if (mItemSearchHistory == null) {
                            mItemSearchHistory = new GoodsSearchListItemSearchHistory(mSearchInputs);
                        } else {
                            mItemSearchHistory.setSearchHistoryList(mSearchInputs);
                        }
                        mSearchItemList.add(mItemSearchHistory);
                    }
                    List<ShopGoods> recommendGoodses = response.getRecommendedGoods();
                    if (!ObjectUtil.isEmpty(recommendGoodses)) {
                        if (mItemRecommendTitle == null) {
                            mItemRecommendTitle = new GoodsSearchListItemRecommendTitle();
                        }
                        mSearchItemList.add(mItemRecommendTitle);
                        for (int i = 0; i < recommendGoodses.size(); i++) {
                            GoodsSearchListItemRecommendGoods itemRecommendGoods = new GoodsSearchListItemRecommendGoods(recommendGoodses.get(i));
                            mSearchItemList.add(itemRecommendGoods);
                        }
                    }
                    mSearchAdapter.notifyDataSetChanged();
                    // Cart counts are applied only when there are recommended goods to hold them.
                    if (!ObjectUtil.isEmpty(recommendGoodses)) {
                        updateGoodsUIByCart();
                    }
                }
                checkSearchFinish();
                // This runs for both success and failure codes, as does checkSearchFinish above.
                onHandleServerCode(code, jsonObject, "/User/GetSearchInfo");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network error only the spinner is stopped, and the current list stays as it
                // was.
                checkSearchFinish();
            }
        });
        request.setTag(SEARCH_INFO_TAG);
        mQueue.add(request);
    }

    @Override
    public void onDestroyView() {
        // Cancels first so a late response is not delivered to views that are gone, then stops the
        // queue.
        if (mQueue != null) {
            mQueue.cancelAll(SEARCH_INFO_TAG);
            mQueue.stop();
        }
        super.onDestroyView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Both casts are in one try; if the activity lacks either interface the exception is
            // only logged, and any listener not yet assigned stays null.
            mSearchActivityListener = ((OnConnectSearchActivityListener) activity);
            mOnShowSelectGiftListener = ((OnShowSelectGiftListener) activity);
        } catch (ClassCastException e) {
            XXLog.e(TAG, e.getMessage(), e);
        }
    }

    private void checkSearchFinish() {
        // With the count at 1, one call decrements it to 0 and hides the spinner; the reset to 1
        // then readies it for the next request.
        if (REQ_COUNT.decrementAndGet() <= 0) {
            mSrfytSearch.setRefreshing(false);
        }
        REQ_COUNT.set(1);
    }
}
