/*
 * Shows the goods of one promotion module as a grid inside the host activity, loaded from the
 * server and matched against the cart. onViewCreated first builds the views and adapter, then
 * reads the module info and shop account and starts the list request. A successful response
 * refills shopGoodsList, which the adapter draws, and every response that reaches the success
 * listener re-filters items by the cart and redraws. The show* methods switch between the loading
 * or empty text, the network error view and the refreshable list. The host must be a
 * MainActivity32 and implement both listener interfaces, or attaching or requesting fails.
 */
package com.ralsatix.dyd.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.cytetor.lib.base.utils.ObjectUtil;
import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralsatix.dyd.activity.MainActivity32;
import com.ralsatix.dyd.adapter.PromotionListRecyclerAdapter;
import com.ralsatix.dyd.applicationclass.HomeShopModel;
import com.ralsatix.dyd.applicationclass.ShopGoods;
import com.ralsatix.dyd.func.OnMainResumeHandleListener;
import com.ralsatix.dyd.net.response.PromotionListResponse;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.JsonUtil;
import com.ralsatix.dyd.util.PublicUtil;
import com.ralsatix.dyd.util.PromotionType;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.util.cache.HomeShopContentCacheManager;
import com.ralsatix.dyd.util.cart.CartUtil;
import com.ralsatix.dyd.views.ErrorView;
import com.ralsatix.dyd.views.MotionEventRecyclerView;
import com.ralsatix.dyd.views.decoration.PromotionItemSpaces;
import com.ralsatix.dyd.views.ultraPullToRefresh.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PromotionFragment extends BaseGoodsFragment {
    private static final String TAG = PromotionFragment.class.getSimpleName();
    /**
     * Path of the list endpoint; it is also the label passed to onHandleServerCode and the error
     * log.
     */
    private static final String PROMOTION_LIST_API = "/Goods/GetMoreGoods";

    private TextView mTvReturn, mTvTitle;

    private MotionEventRecyclerView mRecyclerView;
    private TextView mEmptyView;
    private ErrorView mErrorView;
    private SwipeRefreshLayout mRefreshLayout;

    private OnMainResumeHandleListener mResumeHandleListener;
    private OnBackToHomePageListener onBackToHomePageListener;
    private HomeShopContentCacheManager mCacheManager;
    private RequestQueue mQueue;
    private PromotionListRecyclerAdapter promotionListRecyclerAdapter;

    /**
     * Handed to the adapter's constructor; this fragment clears and refills it in place and then
     * notifies the adapter.
     */
    private List<ShopGoods> shopGoodsList = new ArrayList<>();
    private String mShopAccount;
    private MainActivity32.PromotionModuleInfo moduleInfo;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.a_promotion_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initView must run before initRequest, because initRequest writes into the adapter and
        // title view that initView creates.
        mCacheManager = HomeShopContentCacheManager.getInstance();
        mQueue = Volley.newRequestQueue(getActivity());
        initFormatArray();
        initView();
        initTitleAction();
        initTryLuckyAction();
        initRequest();
    }

    /**
     * Prefers the cached current shop account; if it is null or blank, falls back to the first
     * shop in the current shop list, and stays blank if that list is empty.
     */
    private void initRequest() {
        mShopAccount = mCacheManager.getCurrentShopAccount();
        if(StringUtil.isNullorBlank(mShopAccount)){
            List<HomeShopModel> mHomeShopModels = PublicUtil.getCurrentShopModelList();
            if(!ObjectUtil.isEmpty(mHomeShopModels) && mHomeShopModels.size()>0)
                mShopAccount = mHomeShopModels.get(0).getShopAccount();
        }
        // Throws ClassCastException if the host activity is not a MainActivity32; moduleInfo is
        // also read later by the grid's span lookup.
        moduleInfo = ((MainActivity32)getActivity()).getModuleInfo();
        promotionListRecyclerAdapter.setPromotionType(moduleInfo.getPromotionType());
        promotionListRecyclerAdapter.setShopId(mShopAccount);
        mTvTitle.setText(moduleInfo.getModuleTitle());
        queryPromotionList(false);
    }

    private void initView(){
        initTitleView();
        initViews();
        initTryLuckyView();
    }

    @Override
    public void loadShopAnnouncementInfo() {
        // Does nothing when there is no current shop, so the banner keeps its previous visibility.
        if (!com.ralsatix.dyd.util.ObjectUtil.isNull(PublicUtil.getCurrentShopModel())) {
            String currShopAccount = PublicUtil.getCurrentShopModel().getShopAccount();
            HashMap announcementInfo =
                    CartUtil.getHomeShopAnnouncementInfo(currShopAccount,mFormatArray);
            // An empty map means no announcement, so the banner is hidden; otherwise its "msg"
            // entry is rendered as HTML.
            if(announcementInfo.isEmpty()){
                mVgOrderTryLuckyRoot.setVisibility(View.GONE);
            }else{
                mTvOrderTryLuckyLabel.setText(Html.fromHtml(announcementInfo.get("msg").toString()));
                mVgOrderTryLuckyRoot.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showTryLuckyPopWindow() {
        // Returns silently without a current shop or account, so neither the window nor the
        // statistics event fires.
        if (com.ralsatix.dyd.util.ObjectUtil.isNull(getCurrentShop()) || TextUtils.isEmpty(getCurrentShop().getShopAccount())) {
            return;
        }
        mOnShowTryLuckyListener.showTryLuckyWindow(getCurrentShop().getShopAccount());
        StatisticsUtil.onEvent(getActivity(), R.string.dyd_event_home_try_lucky);
    }

    private void initTryLuckyView(){
        mVgOrderTryLuckyRoot = (ViewGroup) getView().findViewById(R.id.llyt_promotion_goods_try_luck_label);
        mTvOrderTryLuckyLabel = (TextView) getView().findViewById(R.id.tv_promotion_goods_try_lucky_tip);
        mBtnOrderTryLucky = (Button) getView().findViewById(R.id.btn_promotion_goods_try_lucky_order_show_list);
        // The banner starts hidden until loadShopAnnouncementInfo finds an announcement.
        mVgOrderTryLuckyRoot.setVisibility(View.GONE);
    }

    private void initTitleView(){
        mTvReturn = (TextView) getView().findViewById(R.id.tv_common_title_back);
        mTvReturn.setVisibility(View.VISIBLE);
        mTvTitle = (TextView)getView().findViewById(R.id.tv_common_title_title);
    }

    public void initViews() {
        mEmptyView = (TextView) getView().findViewById(R.id.tv_promotion_list_empty);
        mErrorView = (ErrorView) getView().findViewById(R.id.promotion_error_view);
        mRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.srf_promotion_list);
        mRecyclerView = (MotionEventRecyclerView) getView().findViewById(R.id.lv_promotion_list);
        mRecyclerView.setHasFixedSize(true);

        // Two spans per row: for example, imported-type items take span 1, giving two items per
        // row, while every other type takes span 2, giving one item per row.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // moduleInfo is read at layout time, not here, so it must already be set by
                // initRequest when the list is first laid out.
                return moduleInfo.getPromotionType() == PromotionType.IMPORTED_TYPE ? 1 : 2;
            }
        });
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new PromotionItemSpaces(getActivity(),2));
        promotionListRecyclerAdapter = new PromotionListRecyclerAdapter(getActivity(), shopGoodsList);
        promotionListRecyclerAdapter.setOnListGoodsAmountChangeListener(mOnListGoodsAmountChangeListenerV32);
        mRecyclerView.setAdapter(promotionListRecyclerAdapter);

        // Until the first response arrives, the empty view doubles as a loading message.
        mEmptyView.setText(R.string.is_loading);
        mRefreshLayout.setOnSwipeRefreshListener(new SwipeRefreshLayout.OnSwipeRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe refresh passes true, so the loading view is not shown and the refresh
                // indicator is stopped when the response arrives.
                queryPromotionList(true);
            }
        });
    }

    private void initTitleAction(){
        mTvReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onBackToHomePageListener != null)
                    onBackToHomePageListener.onBackToHomePage();
            }
        });
    }

    /**
     * isRefresh decides whether the loading view is shown first and whether the refresh indicator
     * must be stopped afterward.
     */
    private void queryPromotionList(final boolean isRefresh) {
        if (!isRefresh) {
            showLoadingView();
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        // The request carries the shop account under "shzh" and the module id under "id", and the
        // map is passed through AuthUtil before sending.
        map.put("shzh", mShopAccount);
        map.put("id", moduleInfo.getModuleId());

        mQueue.add(new CustomRequest(PROMOTION_LIST_API, AuthUtil.convertAuth(map), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    XXLog.d(TAG, response);
                    JsonParser parser=new JsonParser();
                    JsonObject jsonObject=parser.parse(response).getAsJsonObject();
                    int code = JsonUtil.getCode(jsonObject);
                    // On a non-success code the list and the visible view are left as they were;
                    // the code is still passed to onHandleServerCode below.
                    if (JsonUtil.isReqeustSuccess(code)) {
                        PromotionListResponse promotionListResponse =
                                JsonUtil.parseJson2Model(jsonObject,PromotionListResponse.class);
                        // The old items are cleared and the adapter told at once, so even if
                        // reading the new data fails the grid no longer shows stale goods.
                        shopGoodsList.clear();
                        promotionListRecyclerAdapter.notifyDataSetChanged();

                        List<ShopGoods> dataList = promotionListResponse.getData().getData();
                        // A null or empty data list shows the empty text instead of the grid.
                        if (!ObjectUtil.isEmpty(dataList)) {
                            shopGoodsList.addAll(dataList);
                            showContentView();
                        } else {
                            showEmptyList();
                        }
                    }
                    onHandleServerCode(code, jsonObject, PROMOTION_LIST_API);
                } catch (Exception e) {
                    XXLog.e(TAG, "PROMOTION_LIST_API", e);
                    showEmptyList();
                    return;
                } finally {
                    // Runs after every path through the success listener: the refresh indicator
                    // stops and the cart filter and redraw are applied.
                    if (isRefresh) {
                        mRefreshLayout.setRefreshComplete();
                    }
                    updateUIData();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure leaves the current list untouched and does not re-filter by
                // cart; it only stops the indicator and shows the error view.
                if (isRefresh) {
                    mRefreshLayout.setRefreshComplete();
                }
                showNetErrorView();

            }
        }));
    }

    private void showEmptyList() {
        mErrorView.setVisibility(View.GONE);
        mRefreshLayout.setVisibility(View.GONE);
        mEmptyView.setText(R.string.ingenuity_list_not_data);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    private void showNetErrorView() {
        mErrorView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
        mRefreshLayout.setVisibility(View.GONE);

        mErrorView.setErrorType(ErrorView.ErrorType.NETWORK);
        // The reload button retries as a first load, so the loading text appears again.
        mErrorView.setReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryPromotionList(false);
            }
        });
    }


    public void showContentView() {
        mEmptyView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
        mRefreshLayout.setVisibility(View.VISIBLE);
    }

    private void showLoadingView() {
        mRefreshLayout.setVisibility(View.GONE);
        mEmptyView.setText(R.string.is_loading);
        mErrorView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reuses the hidden-change path so the cart state is re-applied each time the fragment
        // resumes while visible.
        onHiddenChanged(!isVisible());
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Stops the queue with the view so pending requests are not dispatched afterward; the
        // field is nulled and recreated on the next onViewCreated.
        if (mQueue != null) {
            mQueue.stop();
            mQueue = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both listeners come from the host activity; if it lacks either interface, attaching
        // fails with IllegalArgumentException.
        try {
            mResumeHandleListener = (OnMainResumeHandleListener)activity;
            onBackToHomePageListener = (OnBackToHomePageListener) activity;
        }
        catch (ClassCastException ex) {
            throw new IllegalArgumentException(" MainActivity  should OnInteractionListener");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden){
        super.onHiddenChanged(hidden);
        // Becoming visible re-syncs items with the cart, since the cart may have changed while the
        // fragment was hidden.
        if(!hidden){
            updateUIData();
        }
    }

    @Override
    HomeShopModel getCurrentShop() {
        return PublicUtil.getCurrentShopModel();
    }

    /**
     * Marks each item against the cart of the current shop from PublicUtil, which may differ from
     * mShopAccount; with an empty list no shop lookup happens.
     */
    private void updateUIData() {
        for (ShopGoods item : shopGoodsList) {
            CartUtil.filterByCart(item, getCurrentShop().getShopAccount());
        }
        promotionListRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Implemented by the host activity and invoked by the title's back button.
     */
    public interface OnBackToHomePageListener {
        public abstract void onBackToHomePage();
    }
}
