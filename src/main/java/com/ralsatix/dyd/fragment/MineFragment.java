/*
 * Builds the "Mine" tab: it shows either a logged-out panel or the user's profile, balances and
 * member badge, and fills them from a Volley request. Data moves from onResume or onHiddenChanged
 * to startRefreshData, then mineInfo, then a JSON parse that fills the views and sets red dots,
 * and only then to queryOrderStateData, which inflates one clickable item per order state. The
 * mIsDataUpdated flag is set when a request starts and cleared on pause or hide, so each visible
 * period triggers at most one automatic reload. The host activity must implement LoginAble; it is
 * used to open login and to toggle the tab's red dot.
 */
package com.ralsatix.dyd.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cytetor.lib.base.logger.XXLog;
import com.cytetor.personal.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.activity.AdviceFeedbackActivity;
import com.ralsatix.dyd.activity.CashCouponActivity;
import com.ralsatix.dyd.activity.EditCustomerInfoActivity;
import com.ralsatix.dyd.activity.HtmlPageLoaderActivity;
import com.ralsatix.dyd.activity.MessageCenterActivity;
import com.ralsatix.dyd.activity.MineReceiveAddressActivity;
import com.ralsatix.dyd.activity.MyBalanceActivity;
import com.ralsatix.dyd.activity.OrderListActivity;
import com.ralsatix.dyd.activity.OrderRefundActivity;
import com.ralsatix.dyd.activity.RegisterMemberActivity;
import com.ralsatix.dyd.activity.SystemSettingActivity;
import com.ralsatix.dyd.applicationclass.Member;
import com.ralsatix.dyd.applicationclass.MineInfo;
import com.ralsatix.dyd.func.LoginAble;
import com.ralsatix.dyd.manager.IntentManager;
import com.ralsatix.dyd.manager.SystemConfigManager;
import com.ralsatix.dyd.net.response.GetMineInfoResponse;
import com.ralsatix.dyd.net.response.OrderStateButtonResponse;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.CircularImage;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.JsonUtil;
import com.ralsatix.dyd.util.ObjectUtil;
import com.ralsatix.dyd.util.OrderListTab;
import com.ralsatix.dyd.util.OrderStatusEnum;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.util.PriceUtil;
import com.ralsatix.dyd.util.PublicUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.views.ErrorView;
import com.ralsatix.dyd.views.ultraPullToRefresh.SwipeRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A single onClick handles every tappable view and dispatches on the view id. Views can be looked
 * up only after onCreateView has returned, because initViews reads them through getView().
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Key under which mineInfo stores the raw balance value in the DydApplication cache after each
     * successful load.
     */
    private static final String CHARGE_AMOUNT = "chargeAmount";
    private static final String TAG = MineFragment.class.getSimpleName();
    /**
     * Set in onAttach by casting the host activity. It opens the login screen for actions that
     * need a member and shows or hides the red dot on the Mine tab.
     */
    private LoginAble mLoginAble;
    /**
     * Created in onCreateView before any view exists. It shows the default avatar while loading
     * and for an empty URL, clears the view before each load, and caches images in memory and on
     * disk.
     */
    private DisplayImageOptions mOptions;
    private ImageView mIvSetting;
    private LinearLayout mLltEditCutomerInfo;
    /**
     * All four are assigned in initViews; the three dot images are toggled only by showRedDot.
     */
    private ImageView mIvCustomerPhoto, mIvSettingDot, mIvCouponDot, mIvJiFenDot;
    /**
     * mIvMessageCount is a TextView despite its prefix. showRedDot writes the unread count into
     * it, and the logged-out paths clear and hide it.
     */
    private TextView mTvCustomerName, mTvCustomerPhone, mTvCashCoupon, mTvIntegral, mTvMineBalance, mIvMessageCount;
    private LinearLayout mLltMyBalance;
    private LinearLayout mLlCashCouponAmount;
    private RelativeLayout mRlOrderList;
    private RelativeLayout mRlMessageCenter;
    private RelativeLayout mRlContactCustomerService;
    private RelativeLayout mRlAdviceFeedback;
    private View mVwMemberFlag;
    private View mVwMemberImage;
    private View mVwExpiredMemberImage;
    private Intent mIntent;
    private LinearLayout mLlCreditAmount, mLlNotLogin, mLlHaveLogin;
    private RelativeLayout mRlMyVip;
    private Button mbtnLogin;
    private RelativeLayout mRlReceiveAddress;
    /**
     * Set to true by showRedDot when getBbgx() is positive and never reset within this class. It
     * is forwarded to the settings screen as the "hasNewVersion" extra.
     */
    private boolean mHasNewVersion = false;
    /**
     * Guards automatic reloads. mineInfo sets it at the start of a request, and onPause or hiding
     * clears it, so returning to the tab reloads once.
     */
    private boolean mIsDataUpdated = false;

    /**
     * Both inviter values come from the last successful mineInfo response and pass unchanged to
     * EditCustomerInfoActivity. Before that first response they are null and 0.
     */
    private String mCustInviter;
    private int mIsUpInviter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_pic_urer_default)
                .showImageForEmptyUri(R.drawable.ic_pic_urer_default).resetViewBeforeLoading(true)
                .cacheInMemory(true).cacheOnDisk(true).build();
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container.
        return inflater.inflate(R.layout.a_mine, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Page timing opened here is closed by onPageEnd in onPause.
        StatisticsUtil.onPageStart(getActivity(), R.string.page_title_mine);

        // isVisible() is false while the fragment is hidden, so a hidden tab skips this and loads
        // in onHiddenChanged when shown. The flag check stops a second load in the same visible
        // period.
        if (!mIsDataUpdated && isVisible()) {
            // A null stored member means nobody is logged in. Swipe refresh is disabled because
            // mineInfo would have no member whose avatar it could update.
            if (PreferenceUtil.getMemberInfo() == null) {
                showNotLoginView();
                mIvMessageCount.setText("");
                mIvMessageCount.setVisibility(View.GONE);
                mRefreshLayout.setEnabled(false);
                // Order-state buttons load even when logged out. bindOrderStateButton then hides
                // their counts, and tapping one asks for login.
                queryOrderStateData();
            } else {
                // Logged in: swipe is re-enabled, because a previous logged-out pass may have
                // disabled it.
                mRefreshLayout.setEnabled(true);
                showContentView();
                startRefreshData();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        XXLog.d(TAG, "onHiddenChanged: " + hidden);
        super.onHiddenChanged(hidden);
        // Showing the tab follows onResume's branches, but the logged-out branch here neither
        // disables swipe nor queries order states.
        if (!hidden) {
            if (!mIsDataUpdated) {
                if (PreferenceUtil.getMemberInfo() == null) {
                    showNotLoginView();
                    mIvMessageCount.setText("");
                    mIvMessageCount.setVisibility(View.GONE);
                } else {
                    showContentView();
                    startRefreshData();
                }
            }
        } else {
            // Hiding clears the flag so the next time the tab is shown it reloads.
            mIsDataUpdated = false;
        }

    }

    private void showNotLoginView() {
        mLlHaveLogin.setVisibility(View.GONE);
        mLlNotLogin.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();

        StatisticsUtil.onPageEnd(getActivity(), R.string.page_title_mine);
        // Cleared on every pause, so coming back from any child screen opened here refreshes the
        // data.
        mIsDataUpdated = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be found before listeners are attached, because every field below is null
        // until initViews runs.
        initViews();
        mIvSetting.setOnClickListener(this);
        mLltEditCutomerInfo.setOnClickListener(this);
        mLlCashCouponAmount.setOnClickListener(this);
        mLlCreditAmount.setOnClickListener(this);
        mLltMyBalance.setOnClickListener(this);
        mRlOrderList.setOnClickListener(this);
        mRlMyVip.setOnClickListener(this);
        mRlReceiveAddress.setOnClickListener(this);
        mRlMessageCenter.setOnClickListener(this);
        mRlContactCustomerService.setOnClickListener(this);
        mRlAdviceFeedback.setOnClickListener(this);
        mLlNotLogin.setOnClickListener(this);
        mbtnLogin.setOnClickListener(this);
        // Swipe gestures route to refreshListener, which is the same path startRefreshData uses.
        mRefreshLayout.setOnSwipeRefreshListener(refreshListener);
    }

    private void initViews() {
        mIvSetting = (ImageView) getView().findViewById(R.id.iv_mine_title_setting);
        mLltEditCutomerInfo = (LinearLayout) getView().findViewById(R.id.ll_mine_edit_cust_info);
        // The view is cast to CircularImage but stored as an ImageView, because only ImageView
        // methods are used through ImageLoader.
        mIvCustomerPhoto = (CircularImage) getView().findViewById(R.id.iv_mine_customer_photo);
        mTvCustomerName = (TextView) getView().findViewById(R.id.tv_mine_customer_name);
        mTvCustomerPhone = (TextView) getView().findViewById(R.id.tv_mine_customer_phone);
        mTvCashCoupon = (TextView) getView().findViewById(R.id.tv_mine_cash_coupon);
        mTvIntegral = (TextView) getView().findViewById(R.id.tv_mine_integral);
        mLlCashCouponAmount = (LinearLayout) getView().findViewById(R.id.ll_mine_cash_coupon_amount);
        mLlCreditAmount = (LinearLayout) getView().findViewById(R.id.ll_mine_credit_amount);
        mLltMyBalance = (LinearLayout) getView().findViewById(R.id.ll_mine_my_balance);
        mRlOrderList = (RelativeLayout) getView().findViewById(R.id.rl_mine_order_list);
        // The outer group is hidden whenever the order-state query yields nothing. The inner row
        // is cleared and refilled by bindOrderStateButton.
        mRlOrderStateGroups = (RelativeLayout) getView().findViewById(R.id.rllt_order_state_groups);
        mLltOrderStateButtonGroups = (LinearLayout) getView().findViewById(R.id.llt_order_state_groups);
        mRlMyVip = (RelativeLayout) getView().findViewById(R.id.rl_mine_my_vip);
        mRlReceiveAddress = (RelativeLayout) getView().findViewById(R.id.rl_mine_receive_address);
        mRlMessageCenter = (RelativeLayout) getView().findViewById(R.id.rl_mine_message_center);
        mRlContactCustomerService = (RelativeLayout) getView().findViewById(R.id.rl_mine_contact_customer_service);
        mRlAdviceFeedback = (RelativeLayout) getView().findViewById(R.id.rl_mine_advice_feedback);
        mTvMineBalance = (TextView) getView().findViewById(R.id.tv_mine_my_balance);
        mLlNotLogin = (LinearLayout) getView().findViewById(R.id.ll_mine_not_login);
        mLlHaveLogin = (LinearLayout) getView().findViewById(R.id.ll_mine_have_login);

        mVwMemberFlag = getView().findViewById(R.id.rlt_mine_member_flag);
        mVwMemberImage = getView().findViewById(R.id.iv_mine_member_image);
        mVwExpiredMemberImage = getView().findViewById(R.id.iv_mine_expired_member_image);
        mbtnLogin = (Button) getView().findViewById(R.id.btn_mine_login);
        mIvSettingDot = (ImageView) getView().findViewById(R.id.iv_setting_dot);
        mIvCouponDot = (ImageView) getView().findViewById(R.id.iv_coupon_dot);
        mIvJiFenDot = (ImageView) getView().findViewById(R.id.iv_jifen_dot);
        mIvMessageCount = (TextView) getView().findViewById(R.id.tv_not_read_message_count);
        mRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.sl_frag_mine);

        mErrorView = (ErrorView) getView().findViewById(R.id.error_view);
        mContentView = getView().findViewById(R.id.content_view);
        mBtnTest = (Button) getView().findViewById(R.id.btn_mine_link_test);
        mBtnTest.setOnClickListener(this);
        // The test button is shown only when PublicUtil.isTestApp is true; its tap opens the chat
        // screen.
        mBtnTest.setVisibility(PublicUtil.isTestApp(getActivity()) ? View.VISIBLE : View.GONE);
    }

    /**
     * Replaces the content with a network error view whose reload button runs startRefreshData
     * again. It is called only from mineInfo's Volley error listener.
     */
    private void showNetErrorView() {
        mErrorView.setVisibility(View.VISIBLE);
        mContentView.setVisibility(View.GONE);
        mErrorView.setErrorType(ErrorView.ErrorType.NETWORK);
        mErrorView.setReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRefreshData();
            }
        });
    }

    private void showLoginView() {
        mErrorView.setVisibility(View.VISIBLE);
        mContentView.setVisibility(View.GONE);
        mErrorView.setErrorType(ErrorView.ErrorType.LOGIN);
    }

    /**
     * Switches to the logged-in layout and picks the member badge. Active membership is checked
     * first, so it wins if both checks are true.
     */
    private void showContentView() {
        mContentView.setVisibility(View.VISIBLE);
        mLlNotLogin.setVisibility(View.GONE);
        mLlHaveLogin.setVisibility(View.VISIBLE);

        mErrorView.setVisibility(View.GONE);

        if (PreferenceUtil.isMemberUser()) {
            mVwMemberFlag.setVisibility(View.VISIBLE);
            mVwMemberImage.setVisibility(View.VISIBLE);
            mVwExpiredMemberImage.setVisibility(View.GONE);
        } else if (PreferenceUtil.isExpiredMemberUser()) {
            mVwMemberFlag.setVisibility(View.VISIBLE);
            mVwMemberImage.setVisibility(View.GONE);
            mVwExpiredMemberImage.setVisibility(View.VISIBLE);
        } else {
            // Neither active nor expired: only the outer flag is hidden, and its child images keep
            // their previous visibility.
            mVwMemberFlag.setVisibility(View.GONE);
        }
    }

    // 1.查询用户和金额信息
    private void mineInfo() {
        // The flag is set before the request rather than on success. A failed request therefore
        // does not auto-retry until the next pause or hide, but the error view offers a reload.
        mIsDataUpdated = true;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("ver", PublicUtil.getCurrentAppVersion(getActivity()));
        params.put("vertype", "android");
        DydApplication
                .getRequestQueue()
                .add(new CustomRequest("/Common/FGetUserAmountInfo", AuthUtil.convertAuth(params),
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // The spinner is stopped as soon as any response arrives, before
                                // parsing, so a parse failure does not leave it spinning.
                                dismissRefreshLayout();
                                try {
                                    com.ralsatix.dyd.util.XXLog.d(TAG, response);
                                    JsonParser jp = new JsonParser();
                                    JsonObject jo = jp.parse(response).getAsJsonObject();
                                    int code = JsonUtil.getCode(jo);
                                    // Only a success code fills the views. Other codes fall
                                    // through to onHandleServerCode below.
                                    if (JsonUtil.isReqeustSuccess(code)) {
                                        // 业务请求成功
                                        Gson gson = new Gson();
                                        GetMineInfoResponse mineInfoResponse = gson.fromJson(response,
                                                GetMineInfoResponse.class);
                                        MineInfo data = mineInfoResponse.getData();
                                        // The fresh avatar URL is written back into the stored
                                        // member and saved, so later readers of the preference see
                                        // it.
                                        Member member = PreferenceUtil.getMemberInfo();
                                        member.setHeadPicURL(data.getTxurl());
                                        PreferenceUtil.saveMemberInfo(member);

                                        mIsUpInviter = data.getSfkxgyqm();
                                        mCustInviter = data.getByqyhxm();

                                        // Shows getYhsj() when it is not null and otherwise falls
                                        // back to getYhzh(). For example, a null first value with
                                        // "abc" as the second displays "abc".
                                        mTvCustomerPhone.setText(data.getYhsj() != null ? data.getYhsj() : data
                                                .getYhzh());
                                        mTvCustomerName.setText(data.getYhxm());
                                        mTvCashCoupon.setText(PreferenceUtil.doubleTrans(data.getXjqcount()));
                                        // 余额取文本值
                                        mTvMineBalance.setText(PriceUtil.formatPrice(data.getYhye()));
                                        // The balance is formatted by PriceUtil for display, while
                                        // the unformatted value goes into the cache under
                                        // CHARGE_AMOUNT.
                                        DydApplication.cache(CHARGE_AMOUNT, data.getYhye());
                                        mTvIntegral.setText(PreferenceUtil.doubleTrans(data.getSyjf()));
                                        ImageLoader.getInstance().displayImage(data.getTxurl(), mIvCustomerPhoto,
                                                mOptions);
                                        showRedDot(data);
                                        showContentView();
                                        // Order states are queried only after user info succeeds,
                                        // which makes the two requests sequential on this path.
                                        queryOrderStateData();
                                    }
                                    // Runs for every parsed code, success or not, after the
                                    // success branch has filled the views.
                                    onHandleServerCode(code, jo, "/Common/FGetUserAmountInfo");
                                } catch (Exception e) {
                                    com.ralsatix.dyd.util.XXLog.e(TAG, "AMOUNTINFO_API_PATH", e);
                                    StatisticsUtil.reportError(getActivity(), e);
                                } finally {
                                    // The finally block ends the refresh state on success, server
                                    // error and parse exception alike.
                                    mRefreshLayout.setRefreshComplete();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Network failure: the spinner stops, the error is reported, and
                                // the content is swapped for the retryable network error view.
                                dismissRefreshLayout();
                                mRefreshLayout.setRefreshComplete();
                                StatisticsUtil.reportError(getActivity(), error);
                                showNetErrorView();
                            }
                        }));
    }

    /**
     * Stops the spinner only if the layout exists and is currently refreshing.
     */
    private void dismissRefreshLayout() {
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Each of the four counters, when greater than zero, shows its own indicator, and any one of
     * them lights the tab dot. For example, xyhq=0, xjf=0, xmsg=3 and bbgx=0 show a "3" message
     * badge and the tab dot; all zeros hide everything.
     */
    private void showRedDot(MineInfo data) {
        boolean showMineTabRedDot = false;
        if (data.getXyhq() > 0) {
            mIvCouponDot.setVisibility(View.VISIBLE);
            showMineTabRedDot = true;
        } else {
            mIvCouponDot.setVisibility(View.GONE);
        }
        if (data.getXjf() > 0) {
            mIvJiFenDot.setVisibility(View.VISIBLE);
            showMineTabRedDot = true;
        } else {
            mIvJiFenDot.setVisibility(View.GONE);
        }
        if (data.getXmsg() > 0) {
            mIvMessageCount.setVisibility(View.VISIBLE);
            mIvMessageCount.setText(String.valueOf(data.getXmsg()));
            showMineTabRedDot = true;
        } else {
            mIvMessageCount.setVisibility(View.GONE);
        }
        if (data.getBbgx() > 0) {
            mIvSettingDot.setVisibility(View.VISIBLE);
            mHasNewVersion = true;
            showMineTabRedDot = true;
        } else {
            mIvSettingDot.setVisibility(View.GONE);
        }
        if (showMineTabRedDot) {
            mLoginAble.showMineTabRedDot();
        } else {
            mLoginAble.hiddenMineTabRedDot();
        }
    }

    private void showDialog(String msg) {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.dialog_title)
                .setMessage(msg).setNegativeButton(R.string.dialog_confirm_button, null).create();
        alertDialog.show();
    }

    /**
     * Both the swipe gesture and startRefreshData reach mineInfo through this listener.
     */
    private SwipeRefreshLayout.OnSwipeRefreshListener refreshListener = new SwipeRefreshLayout.OnSwipeRefreshListener() {
        @Override
        public void onRefresh() {
            mineInfo();
        }
    };
    /**
     * These views are assigned in initViews and used throughout; mRefreshLayout is dereferenced in
     * onResume and mineInfo without a null check.
     */
    private SwipeRefreshLayout mRefreshLayout;
    private ErrorView mErrorView;
    private View mContentView;
    private Button mBtnTest;
    private RelativeLayout mRlOrderStateGroups;
    private LinearLayout mLltOrderStateButtonGroups;

    private void startRefreshData() {
        // setRefreshing(true) is posted to the view's queue, so it runs on a later pass of the
        // main loop rather than inside this call.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
            }
        });
        // The request starts right away by calling the listener directly, rather than waiting for
        // the layout to fire it.
        refreshListener.onRefresh();
    }

    @Override
    public void onClick(View v) {
        // The stored member is read once per click. Only order list, VIP, address and message
        // center check it; the other entries open without a login check.
        Member member = PreferenceUtil.getMemberInfo();
        switch (v.getId()) {
        case R.id.btn_mine_link_test:
            IntentManager.getInstance().gotoChatActivity(getActivity());
            break;
        case R.id.iv_mine_title_setting:
            mIntent = new Intent(getActivity(), SystemSettingActivity.class);
            // Most destinations receive "data" set to "MineActivity", which tells them which
            // screen opened them.
            mIntent.putExtra("data", "MineActivity");
            mIntent.putExtra("hasNewVersion", mHasNewVersion);
            startActivity(mIntent);
            StatisticsUtil.onEvent(getActivity(), R.string.dyd_event_me_click_settings);
            break;
        case R.id.ll_mine_edit_cust_info:
            mIntent = new Intent(getActivity(), EditCustomerInfoActivity.class);
            // Name and phone are taken from the TextViews as currently displayed, so before the
            // first successful load they carry whatever the layout shows.
            mIntent.putExtra("custName", mTvCustomerName.getText().toString());
            mIntent.putExtra("custPhone", mTvCustomerPhone.getText().toString());
            mIntent.putExtra("isUpInviter", mIsUpInviter);
            mIntent.putExtra("custInviter", mCustInviter);
            startActivity(mIntent);
            StatisticsUtil.onEvent(getActivity(), R.string.dyd_event_me_click_user_head);
            break;
        case R.id.ll_mine_cash_coupon_amount:
            mIntent = new Intent(getActivity(), CashCouponActivity.class);
            mIntent.putExtra("data", "MineActivity");
            startActivity(mIntent);
            StatisticsUtil.onEvent(getActivity(), R.string.dyd_event_me_click_coupon);
            break;
        case R.id.ll_mine_credit_amount:
            mIntent = new Intent(getActivity(), HtmlPageLoaderActivity.class);
            // The points entry opens a web page whose URL comes from SystemConfigManager at click
            // time.
            String mIntergralMallUrl = SystemConfigManager.getInstance().getIntegralMallUrl();
            mIntent.putExtra("url", mIntergralMallUrl);
            mIntent.putExtra("data", "MineActivity");
            startActivity(mIntent);
            StatisticsUtil.onEvent(getActivity(), R.string.dyd_event_me_click_score);
            break;
        case R.id.ll_mine_my_balance:
            mIntent = new Intent(getActivity(), MyBalanceActivity.class);
            mIntent.putExtra("data", "MineActivity");
            startActivity(mIntent);
            StatisticsUtil.onEvent(getActivity(), R.string.dyd_event_me_click_wallet);
            break;
        // Both the logged-out panel and its button delegate to the host's login screen.
        case R.id.ll_mine_not_login:
        case R.id.btn_mine_login:
            mLoginAble.showLoginView();
            break;
        case R.id.rl_mine_order_list:
            if (member != null) {
                // The whole order-list row opens the list on the all-orders tab.
                goOrderList(OrderListTab.ALL_ORDERS_TAB);
                StatisticsUtil.onEvent(getActivity(), R.string.dyd_event_me_click_order);
            } else {
                mLoginAble.showLoginView();
            }
            break;
        case R.id.rl_mine_my_vip:
            if (member != null) {
                mIntent = new Intent(getActivity(), RegisterMemberActivity.class);
                startActivity(mIntent);
                StatisticsUtil.onEvent(getActivity(), R.string.dyd_event_me_click_vip);
            } else {
                mLoginAble.showLoginView();
            }
            break;
        case R.id.rl_mine_receive_address:
            if (member != null) {
                mIntent = new Intent(getActivity(), MineReceiveAddressActivity.class);
                mIntent.putExtra("data", "MineActivity");
                startActivity(mIntent);
                StatisticsUtil.onEvent(getActivity(), R.string.dyd_event_me_click_address);
            } else {
                mLoginAble.showLoginView();
            }
            break;
        case R.id.rl_mine_message_center:
            if (member == null) {
                mLoginAble.showLoginView();
            } else {
                mIntent = new Intent(getActivity(), MessageCenterActivity.class);
                mIntent.putExtra("data", "MineActivity");
                startActivity(mIntent);
                StatisticsUtil.onEvent(getActivity(), R.string.dyd_event_me_click_message);
            }
            break;
        case R.id.rl_mine_contact_customer_service:
            IntentManager.getInstance().gotoChatActivity(getActivity());
            StatisticsUtil.onEvent(getActivity(), R.string.dyd_event_me_click_custom_service);
            break;
        case R.id.rl_mine_advice_feedback:
            mIntent = new Intent(getActivity(), AdviceFeedbackActivity.class);
            mIntent.putExtra("data", "MineActivity");
            startActivity(mIntent);
            StatisticsUtil.onEvent(getActivity(), R.string.dyd_event_me_click_feedback);
            break;
        default:
            break;
        }
    }

    /**
     * The host activity must implement LoginAble. A failed cast is rethrown as
     * IllegalArgumentException, so the fragment cannot attach to any other activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mLoginAble = (LoginAble) activity;
        } catch (Exception e) {
            throw new IllegalArgumentException("No implement LoginAble ");
        }
    }

    /**
     * 查询所有订单状态按钮及对应的数量
     */
    private static final String QUERY_ORDER_STAGE_BUTTON_API = "/order/GetOrderBtnInfo";

    /**
     * Sends an authenticated request with null params. The buttons are bound only for a success
     * code with a non-empty list. Any other outcome (failure code, empty list, exception or
     * network error) hides the whole group. Unlike mineInfo, it does not touch the refresh layout
     * or call onHandleServerCode.
     */
    private void queryOrderStateData() {
        DydApplication
                .getRequestQueue()
                .add(new CustomRequest(QUERY_ORDER_STAGE_BUTTON_API, AuthUtil.convertAuth(null),
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    com.ralsatix.dyd.util.XXLog.d(TAG, response);
                                    JsonParser jp = new JsonParser();
                                    JsonObject jo = jp.parse(response).getAsJsonObject();
                                    int code = JsonUtil.getCode(jo);
                                    if (JsonUtil.isReqeustSuccess(code)) {
                                        // 业务请求成功
                                        Gson gson = new Gson();
                                        OrderStateButtonResponse orderStateButtonResponse = gson.fromJson(response,
                                                OrderStateButtonResponse.class);
                                        List<OrderStateButtonResponse.OrderStageButton> buttonList = orderStateButtonResponse.getData();
                                        if (!ObjectUtil.isEmpty(buttonList)) {
                                            bindOrderStateButton(buttonList);
                                            // Returning here skips the hide below, which handles
                                            // every other outcome of the success callback.
                                            return;
                                        }
                                    }

                                    mRlOrderStateGroups.setVisibility(View.GONE);
                                } catch (Exception e) {
                                    com.ralsatix.dyd.util.XXLog.e(TAG, "QUERY_ORDER_STAGE_BUTTON_API", e);
                                    StatisticsUtil.reportError(getActivity(), e);
                                    mRlOrderStateGroups.setVisibility(View.GONE);
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                StatisticsUtil.reportError(getActivity(), error);
                                mRlOrderStateGroups.setVisibility(View.GONE);
                            }
                        }));
    }

    /**
     * Rebuilds the row from scratch. removeAllViews stops repeated refreshes from adding duplicate
     * items, and each item is inflated without attaching and then added in list order.
     */
    private void bindOrderStateButton(List<OrderStateButtonResponse.OrderStageButton> buttonList) {
        mRlOrderStateGroups.setVisibility(View.VISIBLE);
        mLltOrderStateButtonGroups.removeAllViews();

        for (final OrderStateButtonResponse.OrderStageButton item : buttonList) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_order_state_item,
                    mLltOrderStateButtonGroups, false);

            ImageView mmIvOrderStateImage = (ImageView) view.findViewById(R.id.iv_order_state_item_img);
            TextView mmTvOrderStateName = (TextView) view.findViewById(R.id.tv_order_state_item_name);
            TextView mmTvOrderCount = (TextView) view.findViewById(R.id.tv_order_state_order_count);

            mmTvOrderStateName.setText(item.getName());
            // A count is shown only when someone is logged in and the number is positive. For
            // example, 0, or any number while logged out, hides the badge.
            if (PreferenceUtil.getMemberInfo() != null && item.getNumber() > 0) {
                mmTvOrderCount.setText(String.valueOf(item.getNumber()));
                mmTvOrderCount.setVisibility(View.VISIBLE);
            } else {
                mmTvOrderCount.setVisibility(View.GONE);
            }

            bindOrderStateImage(mmIvOrderStateImage, item.getState());
            bindOrderStateAction(view, item.getState());
            mLltOrderStateButtonGroups.addView(view);
        }
    }

    /**
     * Maps a state code to its icon. States outside the five listed cases keep the image defined
     * in the item layout.
     */
    private void bindOrderStateImage(ImageView mmIvOrderStateImage, int state) {
        OrderStatusEnum orderStatus = OrderStatusEnum.getStatusByCode(state);
        switch (orderStatus) {
        case WAIT_BUYER_PAY:
            mmIvOrderStateImage.setImageResource(R.drawable.ic_wait_payment);
            break;
        case WAIT_SELLER_SEND_GOODS:
            mmIvOrderStateImage.setImageResource(R.drawable.ic_wait_send);
            break;
        case TRADE_BUYER_CONFIRM:
            mmIvOrderStateImage.setImageResource(R.drawable.ic_wait_confirm);
            break;
        case TRADE_WAIT_EVALUATE:
            mmIvOrderStateImage.setImageResource(R.drawable.ic_wait_evaluate);
            break;
        case AFTER_SALES:
            mmIvOrderStateImage.setImageResource(R.drawable.ic_wait_refund);
            break;
        default:
            break;
        }
    }

    /**
     * Login is checked at tap time, because the buttons are also shown while logged out.
     * After-sales opens the refund screen; the other four states open the order list on the
     * matching tab.
     */
    private void bindOrderStateAction(View view, final int state) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Member member = PreferenceUtil.getMemberInfo();

                if (member != null) {
                    OrderStatusEnum orderStatus = OrderStatusEnum.getStatusByCode(state);
                    switch (orderStatus) {
                    case WAIT_BUYER_PAY:
                        goOrderList(OrderListTab.WAIT_PAYMENT_TAB);
                        break;
                    case WAIT_SELLER_SEND_GOODS:
                        goOrderList(OrderListTab.WAIT_SEND_TAB);
                        break;
                    case TRADE_BUYER_CONFIRM:
                        goOrderList(OrderListTab.WAIT_CONFIRM_TAB);
                        break;
                    case TRADE_WAIT_EVALUATE:
                        goOrderList(OrderListTab.WAIT_EVALUATE_TAB);
                        break;
                    case AFTER_SALES:
                        Intent mIntent = new Intent(getActivity(), OrderRefundActivity.class);
                        startActivity(mIntent);
                        StatisticsUtil.onEvent(getActivity(), R.string.dyd_event_me_click_order_refund);
                        break;
                    default:
                        break;
                    }
                } else {
                    mLoginAble.showLoginView();
                }

            }
        });
    }

    /**
     * OrderListActivity receives the tab to open through the "tabIndex" extra, using the
     * OrderListTab constants.
     */
    private void goOrderList(int index) {
        Intent mIntent = new Intent(getActivity(), OrderListActivity.class);
        mIntent.putExtra("tabIndex", index);
        startActivity(mIntent);

    }
}
