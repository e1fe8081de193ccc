/*
 * Runs a shop's goods search screen in a Fragment whose host activity must supply shop, cart and
 * tab-switching callbacks. When the view is created, a full-screen popup opens with a keyword box
 * and the stored search history. Submitting a keyword or tapping a history entry closes the popup,
 * clears the results and sends a paged Volley request for the current shop. The response's
 * categories and goods are flattened into mSearchData, each category row followed by its matching
 * goods, and that list is shared with the RecyclerView adapter. Selected counts on listed goods
 * are synced with DydApplication's cart cache when results arrive, when the fragment resumes and
 * when the user adds or removes items.
 */
package com.ralsatix.dyd.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.cytetor.lib.base.logger.XXLog;
import com.cytetor.personal.R;
import com.google.gson.Gson;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.adapter.OnListGoodsAmountChangeListener;
import com.ralsatix.dyd.adapter.OnListGoodsClickListener;
import com.ralsatix.dyd.adapter.SearchInputHistoryAdapter;
import com.ralsatix.dyd.adapter.ShopGoodsAdapterV30;
import com.ralsatix.dyd.applicationclass.CatalogBase;
import com.ralsatix.dyd.applicationclass.GoodsListItem;
import com.ralsatix.dyd.applicationclass.GoodsListItemCatalog;
import com.ralsatix.dyd.applicationclass.GoodsListItemEmpty;
import com.ralsatix.dyd.applicationclass.GoodsListItemGoods;
import com.ralsatix.dyd.applicationclass.HomeShopModel;
import com.ralsatix.dyd.applicationclass.SearchInput;
import com.ralsatix.dyd.applicationclass.ShopGoods;
import com.ralsatix.dyd.decoration.SimpleDividerItemDecoration;
import com.ralsatix.dyd.error.ErrCode;
import com.ralsatix.dyd.func.OnCartChangeListener;
import com.ralsatix.dyd.func.OnMainTabItemViewSelectedListener;
import com.ralsatix.dyd.func.OnShopChangeListener;
import com.ralsatix.dyd.localstorage.XXLocalStorage;
import com.ralsatix.dyd.localstorage.XXLocalStorageImpl;
import com.ralsatix.dyd.net.response.GoodBySearchResponse;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.ProgressUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.views.CustomEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsSearchFragment extends BaseFragment {

    /**
     * Relative API path for the search; CustomRequest receives it together with the auth-converted
     * params.
     */
    protected static final String API_GET_SEARCH_GOODS = "/Goods/SearchShopGoods";

    private static final String TAG = GoodsSearchFragment.class.getSimpleName();

    private static final int GOODS_TYPE_COMMON_GOODS = 0;

    /**
     * Request code passed to startActivityForResult when the goods detail screen is opened from a
     * result row.
     */
    private static final int REQ_ITEM_DETAIL = 34961;

    /**
     * Static and shared by every instance; checkSearchFinish decrements it and then resets it to
     * 1.
     */
    private static final AtomicInteger REQ_COUNT = new AtomicInteger(1);

    /**
     * Tags every search request so that loadNextPageGoods and onDestroyView can cancel pending
     * ones with a single cancelAll call.
     */
    private static final String SEARCH_REQUEST_TAG = "search_request_tag";

    private TextView mTvAnchor;

    private SwipeRefreshLayout mSrfytSearch;

    private RecyclerView mRvSearchResult;

    private CustomEditText mEtSearchInput;

    private TextView mTvCancel;

    /**
     * Edit text of the popup currently shown; it is replaced each time showSearchPopupWindow
     * inflates a new popup.
     */
    private CustomEditText input;

    private Dialog progressDialog;

    private RequestQueue mQueue;

    /**
     * Divider added by the latest searchGoods call, kept so the next search can remove it before
     * adding a new one.
     */
    private RecyclerView.ItemDecoration mDividerDecoration;

    private XXLocalStorage mLocalStorage;

    private ShopGoodsAdapterV30 mSearchAdapter;

    /**
     * The same list instance is handed to the adapter, so every change here must be followed by
     * notifyDataSetChanged to show up.
     */
    private List<GoodsListItem> mSearchData = new ArrayList<>();

    /**
     * Number of result pages loaded for the current keyword; 0 means none yet, which lets the
     * response handler choose between the empty view and a no-more-data toast.
     */
    private int mCurrentSearchGoodsPageIndex;

    private boolean isInitView;

    /**
     * Request parameters built by searchGoods and extended with paging keys by loadNextPageGoods.
     */
    private Map<String, Object> params;

    private String mKeyword;

    private OnShopChangeListener mShopChangeListener;

    private OnCartChangeListener mOnCartChangeListener;

    private OnMainTabItemViewSelectedListener mOnMainTabItemViewSelectedListener;

    private HomeShopModel mShopModel;

    /**
     * Account of the current shop, read once in onCreateView; it stays null when the host reports
     * no shop, and searchGoods then shows the empty view.
     */
    private String shopId;

    /**
     * Reads the current shop from the host listener assigned in onAttach, which runs before this.
     * It also creates the Volley queue for this view, and onDestroyView stops that queue.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mShopModel = mShopChangeListener.getCurrentShopModel();
        if (mShopModel != null) {
            shopId = mShopModel.getShopAccount();
        }
        mQueue = Volley.newRequestQueue(getActivity());
        return inflater.inflate(R.layout.f_goods_search, container, false);
    }
    /**
     * isInitView is set before the popup opens, so the search popup appears as soon as the views
     * are wired.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
        isInitView = true;
        showSearchPopupWindow();
    }

    /**
     * Cancels in-flight search requests before stopping the queue, so no response handler touches
     * views that are being torn down.
     */
    @Override
    public void onDestroyView() {
        if (mQueue != null) {
            mQueue.cancelAll(SEARCH_REQUEST_TAG);
            mQueue.stop();
        }
        super.onDestroyView();
    }

    private void setupViews(View view) {
        setupTitleViews(view);
        setupSearchViews(view);
        // Pull-to-refresh only hides its spinner straight away; it triggers no reload.
        mSrfytSearch.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mSrfytSearch.setRefreshing(false);
            }
        });
    }

    private void setupTitleViews(View view) {
        mTvAnchor = (TextView) view.findViewById(R.id.tv_goods_search_anchor);
    }

    private void setupSearchViews(View view) {

        mEtSearchInput = (CustomEditText) view.findViewById(R.id.et_goods_search_input);

        mEtSearchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSearchPopupWindow();
            }
        });

        mTvCancel = (TextView) view.findViewById(R.id.tv_goods_search_cancel);
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel leaves search by asking the host to switch to the home tab.
                mOnMainTabItemViewSelectedListener.selectedHomeFragment();
            }
        });


        mSrfytSearch = (SwipeRefreshLayout) view.findViewById(R.id.sw_search_result);
        mRvSearchResult = (RecyclerView) view.findViewById(R.id.rv_search_result_list);
        // Fixed size tells the RecyclerView that content changes don't resize it, so it can skip
        // layout work.
        mRvSearchResult.setHasFixedSize(true);
        mSearchAdapter = new ShopGoodsAdapterV30(getActivity(), mSearchData);
        mSearchAdapter.setOnListGoodsClickListener(onSearchListGoodsClickListener);
        mSearchAdapter.setOnItemAmountChangedListener(onSearchListGoodsAmountChangeListener);
        mRvSearchResult.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvSearchResult.setAdapter(mSearchAdapter);
    }

    /**
     * Casts the host to all three listener interfaces; a host that lacks any of them throws
     * ClassCastException here.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mShopChangeListener = (OnShopChangeListener) activity;
        mOnCartChangeListener = (OnCartChangeListener) activity;
        mOnMainTabItemViewSelectedListener = (OnMainTabItemViewSelectedListener) activity;
    }

    private OnListGoodsClickListener onSearchListGoodsClickListener = new OnListGoodsClickListener() {

        @Override
        public void onClick(ShopGoods item) {
            // Uses sptm for the detail link and falls back to spid when sptm is empty.
            String sptm = TextUtils.isEmpty(item.getSptm()) ? item.getSpid() : item.getSptm();
            String url = String.format("dyd://native-app/goodsdetails/%s/%s/%s",
                    shopId, sptm, item.getIsActivity());
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage(getActivity().getPackageName());
            startActivityForResult(intent, REQ_ITEM_DETAIL);
            StatisticsUtil.onEvent(getActivity(),R.string.dyd_event_select_history_search);
        }
    };

    private OnListGoodsAmountChangeListener onSearchListGoodsAmountChangeListener = new OnListGoodsAmountChangeListener() {

        @Override
        public void onAddAmountChanged(ShopGoods item, View cartTarget) {
            // The cart listener is called only when addCart actually raised the count, that is
            // when it returns false.
            String posAccountId = mShopModel.getShopAccount();
            boolean noAddCart = addCart(item);
            if (!noAddCart) {
                mOnCartChangeListener.addAmount2Cart(cartTarget, item, posAccountId);
            }
        }

        @Override
        public void onSubAmountChanged(ShopGoods item, int gz_sl) {
            // Unlike adding, removal always goes to the cart listener, even when the count was
            // already 0.
            String posAccountId = mShopModel.getShopAccount();
            XXLog.d(TAG, "OnListGoodsAmountChangeListener.onSubAmountChanged");
            subAmountChanged(item);
            mOnCartChangeListener.reduceAmountFromCart(item, posAccountId);
        }
    };
    /**
     * Returns true when nothing was added. Items with goodstate 1 are skipped silently, and
     * activity items are capped: with 2 selected, mrxgsl 2 and hdzsl 5, count becomes 3, exceeds
     * mrxgsl, shows the toast and returns true. Otherwise the new count is written to the cart
     * cache and the list.
     */
    private boolean addCart(ShopGoods item) {
        boolean noAddCart = true;
        int count = item.getSelectedCount();
        count += 1;
        boolean isActivity = (item.getIsActivity() == 1);
        int goodstate = item.getGoodstate();
        if (goodstate != 1) {
            if (isActivity && (count > item.getMrxgsl() || count > item.getHdzsl())) {
                ToastUtil.showMessage(getActivity(), R.string.tip_buy_at_most);
            } else {
                item.setSelectedCount(count);
                DydApplication.updateShopCart(shopId, item);
                updateSearchListUI(item);
                noAddCart = false;
            }
        }
        return noAddCart;
    }
    /**
     * Clamps at zero, so decrementing 0 stores 0, yet the cart cache and list are still refreshed.
     */
    public void subAmountChanged(ShopGoods item) {
        int count = item.getSelectedCount();
        count -= 1;
        if (count <= 0) {
            item.setSelectedCount(0);
        } else {
            item.setSelectedCount(count);
        }
        DydApplication.updateShopCart(shopId, item);
        updateSearchListUI(item);
    }
    /**
     * Uses ShopGoods.equals to find the row and stops at the first match; notifyDataSetChanged
     * always runs, even without a match.
     */
    private void updateSearchListUI(ShopGoods item) {
        // Copy the changed count onto the matching goods entry in the search list
        for (GoodsListItem listItem : mSearchData) {
            int itemType = listItem.getItemType();
            if (itemType == GoodsListItem.ITEM_TYPE_GOODS) {
                GoodsListItemGoods goods = (GoodsListItemGoods) listItem;
                ShopGoods listGoods = goods.goods;
                if (listGoods.equals(item)) {
                    listGoods.setSelectedCount(item.getSelectedCount());
                    // Stopping after the first match assumes equal goods appear once in the result
                    // list.
                    break;
                }
            }
        }
        mSearchAdapter.notifyDataSetChanged();
    }
    /**
     * Copies the cached cart count onto every equal goods row. There is no break, so duplicate
     * rows all update. Goods absent from the cart keep their current counts and are not reset to
     * zero. It does nothing before the adapter exists.
     */
    private void updateSearchListUI() {
        if (mSearchAdapter != null) {
            List<ShopGoods> shopGoods = DydApplication.getCachedCart(shopId);
            if (shopGoods != null && !shopGoods.isEmpty()) {
                for (ShopGoods shopGood : shopGoods) {
                    for (GoodsListItem searchItem : mSearchData) {
                        int itemType = searchItem.getItemType();
                        if (itemType == GoodsListItem.ITEM_TYPE_GOODS) {
                            GoodsListItemGoods item = (GoodsListItemGoods) searchItem;
                            ShopGoods svrGoods = item.goods;
                            if (svrGoods.equals(shopGood)) {
                                svrGoods.setSelectedCount(shopGood.getSelectedCount());
                            }
                        }
                    }
                }
            }
            mSearchAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 搜索页显示时，更新搜索分类列表数量
        updateSearchListUI();
    }

    /**
     * Builds a fresh popup and history storage on each call. The popup fills the screen and is
     * focusable so the keyboard can attach to its input. It also sets mgr, which hideKeyboard
     * depends on.
     */
    private void showSearchPopupWindow() {
        mLocalStorage = new XXLocalStorageImpl();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View contentView = inflater.inflate(R.layout.pop_goods_list_search, null);
        final PopupWindow pop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        ListView histories = (ListView) contentView.findViewById(R.id.lv_pop_goods_search_input_history);

        TextView cancelSearch = (TextView) contentView.findViewById(R.id.tv_cancel_search);

        input = (CustomEditText) contentView.findViewById(R.id.et_pop_goods_search_input);


        initSearchInput(input, pop);

        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // The focus listener posts showSoftInput to run after the view has focus, because calling
        // it while focus is still changing may not show the keyboard.
        input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                input.setFocus(hasFocus);
                if (hasFocus) {
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
                        }
                    });
                }
            }
        });
        input.requestFocus();

        // Asks for the keyboard right away as well, in case focus was already granted before the
        // listener was attached.
        mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);

        View v = contentView.findViewById(R.id.tv_goods_search_clear);
        initClearSearchHistory(v, pop);


        // Tapping the anchor area of the popup's own layout closes the popup without searching.
        contentView.findViewById(R.id.v_pop_shop_search_anchor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });

        initSearchHistory(histories, pop);

        initCancelSearch(cancelSearch, pop);

        // A background drawable is set together with outside-touchable, which older platform
        // versions require before a touch outside the popup will dismiss it.
        pop.setOutsideTouchable(true);
        pop.setTouchable(true);
        pop.setFocusable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.update();

        // Anchors the popup under the parent of the title anchor view, so it drops below the title
        // bar.
        pop.showAsDropDown((View)mTvAnchor.getParent());
        StatisticsUtil.onEvent(getActivity(), R.string.dyd_event_active_search_input);
    }

    private InputMethodManager mgr;

    /**
     * Reacts to the keyboard search action and to IME_NULL, which hardware Enter sends. The event
     * is consumed even when the text is empty, in which case only a toast shows and the popup
     * stays open.
     */
    private void initSearchInput(final CustomEditText input, final PopupWindow pop) {
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                com.ralsatix.dyd.util.XXLog.d(TAG, "===onEditorAction===actionId:" + actionId);
                boolean handle = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    handle = true;
                    String txt = input.getText().toString();
                    if (!TextUtils.isEmpty(txt)) {
                        // The keyword is saved with the current time before searching, so it
                        // appears in the history next time the popup opens.
                        mLocalStorage.saveSearchInput(new SearchInput(txt, System.currentTimeMillis()));
                        pop.dismiss();
                        mSearchData.clear();
                        searchGoodsByKeyword(txt);
                    } else {
                        ToastUtil.showMessage(getActivity(), R.string.tip_search_input_empty);
                    }
                }
                return handle;
            }
        });
    }

    /**
     * Wipes every stored history entry, empties the main search field and closes the popup without
     * running a search.
     */
    private void initClearSearchHistory(View v, final PopupWindow pop) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLocalStorage.clearAllSearchInput();
                mEtSearchInput.setText("");
                pop.dismiss();
            }
        });
    }

    /**
     * Hides the keyboard before dismissing, using the popup input's window token while that window
     * is still attached.
     */
    private void initCancelSearch(View v, final PopupWindow pop) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtSearchInput.setText("");
                hideKeyboard(input);
                pop.dismiss();
            }
        });
    }

    /**
     * Requires mgr, which showSearchPopupWindow assigns; a null view is skipped.
     */
    private void hideKeyboard(View view) {
        if (view != null) {
            mgr.hideSoftInputFromWindow(view.getWindowToken(), 0); // 强制隐藏键盘
        }
    }

    /**
     * Copies stored history into a new list so the adapter never gets null. Tapping an entry saves
     * that same SearchInput object again and searches its text.
     */
    private void initSearchHistory(ListView histories, final PopupWindow pop) {
        ArrayList<SearchInput> inputs = new ArrayList<>();
        List<SearchInput> search = mLocalStorage.getAllSearchInput();
        if(search!=null){
            inputs.addAll(search);
        }

        SearchInputHistoryAdapter adapter = new SearchInputHistoryAdapter(inputs, getActivity());

        histories.setAdapter(adapter);

        histories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchInput input = (SearchInput) parent.getAdapter().getItem(position);
                mLocalStorage.saveSearchInput(input);
                pop.dismiss();
                searchGoodsByKeyword(input.inputText);
                StatisticsUtil.onEvent(getActivity(), R.string.dyd_event_select_history_search);
            }
        });
    }

    /**
     * Fills the main field with the keyword after starting the request, so the screen shows what
     * was searched.
     */
    private void searchGoodsByKeyword(String keyword) {
        searchGoods(keyword);
        mEtSearchInput.setText(keyword);
    }

    /**
     * Restarts a search from page one: it swaps the divider, clears results, resets the page index
     * and rebuilds params with shzh and keyword. Since params was just filled, the empty check
     * here can only be triggered by an empty shopId.
     */
    private void searchGoods(String keyword) {
        if (mDividerDecoration != null) {
            mRvSearchResult.removeItemDecoration(mDividerDecoration);
        }
        mDividerDecoration = new SimpleDividerItemDecoration(getResources(), R.drawable.line_divider);
        mRvSearchResult.addItemDecoration(mDividerDecoration);
        mSearchData.clear();
        mCurrentSearchGoodsPageIndex = 0;
        this.mKeyword = keyword;
        params = new HashMap<>();
        params.put("shzh", shopId);
        params.put("keyword", keyword);
        if (params == null || params.isEmpty() || TextUtils.isEmpty(shopId)) {
            showEmptyView();
        } else {
            loadNextPageGoods();
        }
    }

    /**
     * Public hook that empties the result list and redraws; it does not reset the page index or
     * keyword.
     */
    public void refreshData() {
        if (mSearchData != null && mSearchAdapter != null) {
            mSearchData.clear();
            mSearchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Requests the next page, 20 goods per page. On a fresh search pageIndex is sent as 1. Pending
     * search requests are cancelled first, so only the latest response fills the list.
     */
    private void loadNextPageGoods() {
        final List<ShopGoods> searchGoods = new ArrayList<>();
        final List<CatalogBase> catalogData = new ArrayList<>();

        progressDialog = ProgressUtil.showProgressDialog(getActivity(), R.string.is_loading);

        params.put("pageSize", 20);
        params.put("pageIndex", mCurrentSearchGoodsPageIndex + 1);

        mQueue.cancelAll(SEARCH_REQUEST_TAG);
        CustomRequest request = new CustomRequest(API_GET_SEARCH_GOODS, AuthUtil.convertAuth(params), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                com.ralsatix.dyd.util.XXLog.d(TAG, response);
                JSONObject json;
                try {
                    json = new JSONObject(response);
                    // Only the success code is parsed; any other code just logs msg and leaves the
                    // list as it is.
                    if (json.getInt("code") == ErrCode.ERR_SERVER_SUCCESS) {
                        Gson gson = new Gson();
                        // data.goods holds a JSON string rather than an object, so it is read with
                        // getString and then handed to Gson.
                        GoodBySearchResponse good = gson.fromJson(json.getJSONObject("data")
                                .getString("goods"), GoodBySearchResponse.class);
                        if (good.getCategory() != null && !good.getCategory().isEmpty()) {
                            catalogData.addAll(good.getCategory());
                        }
                        if (good.getSearch() != null && !good.getSearch().isEmpty()) {
                            searchGoods.addAll(good.getSearch());
                            if(searchGoods.size() > 0){
                                // Cart counts are copied onto the fresh goods before they are
                                // grouped, so rows show existing selections.
                                updateSerchGoodsDateSelectedCount(searchGoods);
                            }
                            // Groups goods under their category by matching lmxh: each category
                            // row is followed by its goods in response order. Goods whose lmxh
                            // matches no category are not added, and with an empty category list
                            // the page adds no rows, though the index still advances.
                            for (int i = 0; i < catalogData.size(); i++) {
                                CatalogBase catalogBase = catalogData.get(i);
                                GoodsListItemCatalog item = new GoodsListItemCatalog(catalogBase);
                                mSearchData.add(item);
                                for (int j = 0; j < searchGoods.size(); j++) {
                                    ShopGoods goods = searchGoods.get(j);
                                    if (catalogBase.getLmxh().equals(goods.getLmxh())) {
                                        mSearchData.add(new GoodsListItemGoods(goods));
                                    }
                                }
                            }
                            mCurrentSearchGoodsPageIndex++;
                            mSearchAdapter.setSearchContent(mKeyword);
                            mSearchAdapter.notifyDataSetChanged();
                        } else {
                            // An empty search list on the first page means no results at all; on
                            // later pages it means the end of the results.
                            if (mCurrentSearchGoodsPageIndex == 0) {
                                showEmptyView();
                            } else {
                                int tipResId = R.string.tip_no_more_data;
                                ToastUtil.showMessage(getActivity(), getString(tipResId));
                            }
                        }
                    } else {
                        com.ralsatix.dyd.util.XXLog.d(TAG, json.getString("msg"));
                    }
                } catch (JSONException e) {
                    com.ralsatix.dyd.util.XXLog.e(TAG, "API_GET_GOODS_BY_CATALOG", e);
                    StatisticsUtil.reportError(getActivity(), e);
                } finally {
                    // Runs in finally so the progress dialog closes after success, a server error
                    // code or a JSON parse failure.
                    checkSearchFinish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure also closes the progress dialog, with no message to the user.
                checkSearchFinish();
            }
        });
        request.setTag(SEARCH_REQUEST_TAG);
        mQueue.add(request);
    }


    /**
     * Adds a separate divider that is not stored in mDividerDecoration, so searchGoods does not
     * remove it. It then appends a single empty-result row carrying the keyword.
     */
    private void showEmptyView() {
        mRvSearchResult.addItemDecoration(new SimpleDividerItemDecoration(getResources(), R.drawable.line_empty_divider));
        mSearchData.add(new GoodsListItemEmpty(String.format(getString(R.string.search_goods_empty_content), mKeyword)));
        mSearchAdapter.setSearchContent(mKeyword);
        mSearchAdapter.notifyDataSetChanged();
    }

    /**
     * Uses ShopGoods.equals through contains and indexOf to copy the cached cart count onto each
     * matching result; results not in the cart keep their parsed count.
     */
    private void updateSerchGoodsDateSelectedCount(List<ShopGoods> searchGoods) {
        List<ShopGoods> cartGoodsList = DydApplication.getCachedCart(shopId);
        if(cartGoodsList != null && !cartGoodsList.isEmpty()){
            Iterator<ShopGoods> iterator = searchGoods.iterator();
            while (iterator.hasNext()) {
                ShopGoods itemGoods = iterator.next();
                if(cartGoodsList.contains(itemGoods)){
                    ShopGoods cartGoods = cartGoodsList.get(cartGoodsList.indexOf(itemGoods));
                    itemGoods.setSelectedCount(cartGoods.getSelectedCount());
                }
            }
        }
    }

    /**
     * REQ_COUNT starts at 1, so the decrement yields 0, the finished branch runs and the spinner
     * and dialog are cleared; the counter is then set back to 1 for the next call.
     */
    private void checkSearchFinish() {
        int remainingCount = REQ_COUNT.decrementAndGet();
        boolean isAllFinish = remainingCount <= 0;
        if (isAllFinish) {
            mSrfytSearch.setRefreshing(false);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
        REQ_COUNT.set(1);
    }

}
