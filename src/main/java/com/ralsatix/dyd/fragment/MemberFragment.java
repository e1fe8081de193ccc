/*
 * Shows a member zone page: a header row with the member's state or a login prompt, then the
 * shop's goods rows and a footer, all loaded over the network. onResume settles the shop account
 * and calls handlePageData, which leads to checkUserLogin. With no stored member it puts a bare
 * header row in place and loads goods; otherwise queryMemberInfo fetches the member state,
 * rebuilds the header and then loads goods. mMemberGoodsList is shared by reference with the
 * adapter, so each step changes it and calls notifyDataSetChanged. mOnResumeHandled links
 * onResume, onPause and onHiddenChanged so that one resume triggers one load.
 */
package com.ralsatix.dyd.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.ralsatix.dyd.activity.RegisterMemberActivity;
import com.ralsatix.dyd.adapter.MemberRecyclerAdapter;
import com.ralsatix.dyd.applicationclass.AbsMemberZoneItem;
import com.ralsatix.dyd.applicationclass.HomeShopModel;
import com.ralsatix.dyd.applicationclass.Member;
import com.ralsatix.dyd.applicationclass.MemberInfo;
import com.ralsatix.dyd.applicationclass.MemberZone;
import com.ralsatix.dyd.applicationclass.MemberZoneFooterItem;
import com.ralsatix.dyd.applicationclass.MemberZoneGoodsItem;
import com.ralsatix.dyd.applicationclass.MemberZoneMemberItem;
import com.ralsatix.dyd.applicationclass.ShopGoods;
import com.ralsatix.dyd.func.LoginAble;
import com.ralsatix.dyd.func.OnMainResumeHandleListener;
import com.ralsatix.dyd.net.response.MemberInfoResponse;
import com.ralsatix.dyd.net.response.MemberZoneResponse;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.JsonUtil;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.util.PublicUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.util.cache.HomeShopContentCacheManager;
import com.ralsatix.dyd.util.cart.CartUtil;
import com.ralsatix.dyd.views.ErrorView;
import com.ralsatix.dyd.views.decoration.PromotionItemSpaces;
import com.ralsatix.dyd.views.ultraPullToRefresh.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the adapter's member listener, so the adapter's login and recharge taps come back to
 * onLogin and onMemberCharge here.
 */
public class MemberFragment extends BaseGoodsFragment implements MemberRecyclerAdapter.OnMemberActionListener {
    private static final String TAG = MemberFragment.class.getSimpleName();


    /**
     * Also passed, with the response code and JSON, to onHandleServerCode after every parsed goods
     * response.
     */
    private static final String MEMBER_GOODS_LIST_API_PATH = "/vip/GetOpenVIPGuideInfo";
    /**
     * Created in onViewCreated and stopped in onDestroyView, so requests queued here live only as
     * long as this view.
     */
    private RequestQueue mQueue;

    private RecyclerView mRecyclerView;
    private ErrorView mErrorView;
    private MemberRecyclerAdapter recyclerAdapter;
    private SwipeRefreshLayout mRefreshLayout;
    private TextView mTvTitle;

    private View mVwLoading;

    private HomeShopContentCacheManager mCacheManager;
    /**
     * Set again on every onResume; while it is null or blank, pull-to-refresh does nothing and no
     * goods request is sent.
     */
    private String mShopAccount;

    /**
     * Index 0 is a MemberZoneMemberItem, put there by checkUserLogin or queryMemberInfo before
     * either calls queryMemberGoods; bindGoodsData casts that slot without checking.
     */
    private List<AbsMemberZoneItem> mMemberGoodsList = new ArrayList<>();

    private OnMainResumeHandleListener mResumeHandleListener;
    /**
     * Set when onResume loads data and cleared in onPause, so a later onHiddenChanged can tell
     * whether this fragment has resumed.
     */
    private boolean mOnResumeHandled = false;

    private LoginAble mLoginAble;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_member, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cache manager and queue must exist before any load, and initFormatArray runs before
        // loadShopAnnouncementInfo reads mFormatArray.
        mCacheManager = HomeShopContentCacheManager.getInstance();
        mQueue = Volley.newRequestQueue(getActivity());
        initFormatArray();
        initView();
        // initAction goes after initView because it attaches listeners to the refresh layout found
        // there.
        initAction();
    }

    private void initView() {
        initTitleView();
        initErrorView();
        initGoodsListView();
        initTryLuckyView();
    }

    private void initTryLuckyView() {
        mVgOrderTryLuckyRoot = (ViewGroup) getView().findViewById(R.id.llt_member_area_try_luck_label);
        mTvOrderTryLuckyLabel = (TextView) getView().findViewById(R.id.tv_member_area_try_lucky_tip);
        mBtnOrderTryLucky = (Button) getView().findViewById(R.id.btn_member_area_try_lucky_order_show_list);
        // Stays hidden until loadShopAnnouncementInfo finds an announcement for the current shop.
        mVgOrderTryLuckyRoot.setVisibility(View.GONE);
    }

    /**
     * 标题栏
     */
    private void initTitleView() {
        getView().findViewById(R.id.tv_common_title_back).setVisibility(View.GONE);
        mTvTitle = (TextView) getView().findViewById(R.id.tv_common_title_title);
        mTvTitle.setText(R.string.page_title_member);
    }

    /**
     * 异常提示view
     */
    private void initErrorView() {
        mErrorView = (ErrorView) getView().findViewById(R.id.member_error_view);
    }

    /***
     * 商品列表
     **/
    public void initGoodsListView() {
        mVwLoading = getView().findViewById(R.id.tv_member_zone_loading);
        mRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.srf_member_goods_list);
        mRecyclerView = (RecyclerView) getView().findViewById(R.id.lv_member_goods_list);
        // 性能优化
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new PromotionItemSpaces(getActivity(), 1));

        // The adapter keeps this same list, so the fragment changes rows by editing
        // mMemberGoodsList and calling notifyDataSetChanged instead of setting a new adapter.
        recyclerAdapter = new MemberRecyclerAdapter(getActivity(), mMemberGoodsList);
        recyclerAdapter.setOnListGoodsAmountChangeListener(mOnListGoodsAmountChangeListenerV32);
        recyclerAdapter.setOnMemberActionListener(this);
        mRecyclerView.setAdapter(recyclerAdapter);
    }

    private void initAction() {
        initRefreshAction();
        initTryLuckyAction();
    }

    private void initRefreshAction() {
        mRefreshLayout
                .setOnSwipeRefreshListener(new SwipeRefreshLayout.OnSwipeRefreshListener() {

                    @Override
                    public void onRefresh() {
                        // A pull with no shop account sends no request at all.
                        if (!StringUtil.isNullorBlank(mShopAccount))
                            checkUserLogin(true);
                    }
                });
    }

    /**
     * Picks the path by whether a member is stored; isRefresh is passed down so later steps end
     * the pull-to-refresh instead of showing the full-page loading view.
     */
    private void checkUserLogin(boolean isRefresh) {
        Member userInfo = PreferenceUtil.getMemberInfo();
        if (userInfo == null) {
            //商品区域显示用户登陆界面，因为用户未登录
            mMemberGoodsList.clear();
            // A header with no member info set, which the adapter shows as the login prompt.
            MemberZoneMemberItem memberItem = new MemberZoneMemberItem();
            mMemberGoodsList.add(memberItem);
            recyclerAdapter.notifyDataSetChanged();
            if (!StringUtil.isNullorBlank(mShopAccount)) {
                queryMemberGoods(isRefresh);
            }
        } else {
            queryMemberInfo(isRefresh);
        }
    }

    /**
     * Hides both loading and content; the reload tap calls checkUserLogin with isRefresh false, so
     * queryMemberGoods shows the loading view again.
     */
    private void showNetErrorView() {
        mErrorView.setVisibility(View.VISIBLE);
        mVwLoading.setVisibility(View.GONE);
        mRefreshLayout.setVisibility(View.GONE);
        mErrorView
                .setErrorType(ErrorView.ErrorType.NETWORK);
        mErrorView.setReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkUserLogin(false);
            }
        });
    }

    public void showContentView() {
        mVwLoading.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
        mRefreshLayout.setVisibility(View.VISIBLE);
    }

    private void showLoadingView() {
        mRefreshLayout.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
        mVwLoading.setVisibility(View.VISIBLE);
    }


    private void queryMemberInfo(final boolean isRefresh) {
        // Sends only the auth parameters from convertAuth(null), with no extra fields.
        mQueue.add(new CustomRequest("/vip/CustomerVIPState", AuthUtil.convertAuth(null),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            XXLog.d(TAG, response);

                            JsonObject json = JsonUtil.parseStringtoJSON(response);
                            int code = JsonUtil.getCode(json);
                            if (JsonUtil.isReqeustSuccess(code)) {
                                Gson gson = new Gson();
                                MemberInfoResponse memberInfoResponse = gson.fromJson(response, MemberInfoResponse.class);
                                MemberInfo data = memberInfoResponse.getData();
                                //更新memberinfo
                                Member member = PreferenceUtil.getMemberInfo();
                                // Status and expiry are copied onto the stored member only when
                                // one is still stored.
                                if (member != null) {
                                    member.setMemberStatus(data.getHyzt());
                                    member.setMemberExpiredDate(data.getGqsj());
                                }

                                // Clearing first stops rows from an earlier load building up,
                                // since bindGoodsData only appends.
                                mMemberGoodsList.clear();
                                MemberZoneMemberItem memberItem = new MemberZoneMemberItem();
                                memberItem.setMemberInfo(data);
                                mMemberGoodsList.add(memberItem);
                                recyclerAdapter.notifyDataSetChanged();

                                if (!StringUtil.isNullorBlank(mShopAccount))
                                    queryMemberGoods(isRefresh);
                                // queryMemberGoods has only queued its request at this point, so
                                // this replaces the loading view it showed, and the content stays
                                // visible while goods load.
                                showContentView();

                            } else {
                                //请求未成功
                                if (isRefresh) {
                                    mRefreshLayout.setRefreshComplete();
                                }
                                showNetErrorView();

                            }
                        } catch (Exception e) {
                            showNetErrorView();
                            if (isRefresh) {
                                mRefreshLayout.setRefreshComplete();
                            }
                            XXLog.e(TAG, "API_GET_MEMBER_INFO", e);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showNetErrorView();
                if (isRefresh) {
                    mRefreshLayout.setRefreshComplete();
                }
                XXLog.e(TAG, "API_GET_MEMBER_INFO", error);
            }
        }));
    }

    private void queryMemberGoods(final boolean isRefresh) {
        // During a pull the refresh spinner is the progress sign, so the full-page loading view is
        // shown only for first loads and reloads.
        if (!isRefresh) {
            showLoadingView();
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("shzh", mShopAccount);
        mQueue.add(new CustomRequest(MEMBER_GOODS_LIST_API_PATH,
                AuthUtil.convertAuth(map),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JsonObject json = JsonUtil.parseStringtoJSON(response);
                            int code = JsonUtil.getCode(json);
                            if (JsonUtil.isReqeustSuccess(code)) {
                                // Date fields in the goods response are parsed with this pattern,
                                // for example "2020-01-31 08:00:00".
                                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                                MemberZoneResponse memberZoneResponse = gson.fromJson(response, MemberZoneResponse.class);
                                MemberZone memberZone = memberZoneResponse.getData();
                                // With a non-success code or null data, no rows change, yet the
                                // content view is still shown and onHandleServerCode still gets
                                // the code.
                                if (memberZone != null) {
                                    //绑定数据
                                    bindGoodsData(memberZone);
                                    updateUIData();
                                    // Refreshed again after goods bind; the result depends only on
                                    // the current shop, not on the response.
                                    loadShopAnnouncementInfo();
                                }

                            }
                            showContentView();
                            onHandleServerCode(code, json, MEMBER_GOODS_LIST_API_PATH);
                        } catch (Exception e) {
                            XXLog.e(TAG, "MEMBER_GOODS_LIST_API_PATH", e);
                            showNetErrorView();
                        } finally {
                            if (isRefresh)
                                mRefreshLayout.setRefreshComplete();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isRefresh)
                    mRefreshLayout.setRefreshComplete();
                showNetErrorView();
            }
        }));
    }

    /**
     * Adds the privilege list to the header row, then appends one row per good and one footer. For
     * example, a header plus three goods gives five rows: header, three goods, footer. With no
     * goods, no footer is added, so the list stays at the header alone.
     */
    private void bindGoodsData(MemberZone memberZone) {
        if (!ObjectUtil.isEmpty(memberZone.getVipPrivilegeList())) {
            MemberZoneMemberItem memberItem = (MemberZoneMemberItem) mMemberGoodsList.get(0);
            memberItem.setVipPrivilegeList(memberZone.getVipPrivilegeList());
        }

        List<ShopGoods> goodsList = memberZone.getGoodList();
        if (!ObjectUtil.isEmpty(goodsList)) {
            //绑定appClass
            for (ShopGoods item : goodsList) {
                MemberZoneGoodsItem goodsItem = new MemberZoneGoodsItem();
                goodsItem.setMemberGoods(item);
                mMemberGoodsList.add(goodsItem);
            }

            //显示footer
            mMemberGoodsList.add(new MemberZoneFooterItem());
        }
        recyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticsUtil.onPageStart(getActivity(), R.string.member_title);
        // Falls back to the first shop in the current shop list when the cache has no account; if
        // both are empty the account stays blank and only the header loads.
        mShopAccount = mCacheManager.getCurrentShopAccount();
        if (StringUtil.isNullorBlank(mShopAccount)) {
            List<HomeShopModel> mHomeShopModels = PublicUtil.getCurrentShopModelList();
            if (!ObjectUtil.isEmpty(mHomeShopModels) && mHomeShopModels.size() > 0) {
                mShopAccount = mHomeShopModels.get(0).getShopAccount();
            }
        }
        // Loads only when visible and not already loaded in this resume; a hidden fragment waits
        // for onHiddenChanged.
        if (!isHidden() && !mOnResumeHandled) {
            mOnResumeHandled = true;
            // The adapter gets the account before handlePageData builds rows that may use it.
            recyclerAdapter.setShopId(mShopAccount);
            handlePageData();
            loadShopAnnouncementInfo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticsUtil.onPageEnd(getActivity(), R.string.member_title);
        // Cleared so the next onResume loads data again.
        mOnResumeHandled = false;
    }

    @Override
    public void onDestroyView() {
        // Stopping the queue keeps its responses from reaching views that are being destroyed.
        if (mQueue != null) {
            mQueue.stop();
        }
        super.onDestroyView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement both interfaces; if it doesn't, the cast failure
            // becomes an IllegalArgumentException and the fragment cannot attach.
            mResumeHandleListener = (OnMainResumeHandleListener) activity;
            mLoginAble = (LoginAble) activity;
        } catch (ClassCastException e) {
            throw new IllegalArgumentException(
                    " MainActivity  should OnInteractionListener");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // When shown again, reloads only if this fragment resumed or the activity reports its
            // resume handled, which avoids loading while nothing has resumed.
            if (mOnResumeHandled || mResumeHandleListener.getResumeHandled()) {
                handlePageData();
            }
        }
    }

    /**
     * Every page load goes through checkUserLogin with isRefresh false, so the loading view is
     * used.
     */
    private void handlePageData() {
        checkUserLogin(false);
    }

    @Override
    HomeShopModel getCurrentShop() {
        return PublicUtil.getCurrentShopModel();
    }

    /**
     * Runs each goods row through CartUtil.filterByCart with the current shop's account, then
     * redraws; header and footer rows are skipped by their item type.
     */
    private void updateUIData() {
        for(AbsMemberZoneItem item : mMemberGoodsList){
            // 商品条目
            if(item.getItemType()==AbsMemberZoneItem.ITEM_GOODS_LIST){
                CartUtil.filterByCart(((MemberZoneGoodsItem)item).getMemberGoods(),getCurrentShop().getShopAccount());
            }
        }

        recyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLogin() {
        mLoginAble.showLoginView();
    }

    @Override
    public void onMemberCharge() {
        Intent mIntent = new Intent(getActivity(), RegisterMemberActivity.class);
        startActivity(mIntent);
    }

    @Override
    public void loadShopAnnouncementInfo() {
        // Uses the shop from PublicUtil, not mShopAccount; with no current shop the bar keeps its
        // last visibility.
        if(!com.ralsatix.dyd.util.ObjectUtil.isNull(PublicUtil.getCurrentShopModel())){
            String currShopAccount= PublicUtil.getCurrentShopModel().getShopAccount();
            HashMap<String,Object> shopAnnouncementInfo = CartUtil.getHomeShopAnnouncementInfo(currShopAccount,this.mFormatArray);
            if (shopAnnouncementInfo.isEmpty()){
                mVgOrderTryLuckyRoot.setVisibility(View.GONE);
            }else{
                // The "msg" value is rendered as HTML, so markup in the announcement is styled
                // rather than shown as text.
                mTvOrderTryLuckyLabel.setText(Html.fromHtml(shopAnnouncementInfo.get("msg").toString()));
                mVgOrderTryLuckyRoot.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showTryLuckyPopWindow() {
        // Opens the window only for a current shop with a non-empty account, and logs the event
        // only in that case.
        if(!com.ralsatix.dyd.util.ObjectUtil.isNull(this.getCurrentShop())
                && !TextUtils.isEmpty(getCurrentShop().getShopAccount())){
            this.mOnShowTryLuckyListener.showTryLuckyWindow(getCurrentShop().getShopAccount());
            StatisticsUtil.onEvent(getActivity(),R.string.dyd_event_home_try_lucky);
        }
    }
}
