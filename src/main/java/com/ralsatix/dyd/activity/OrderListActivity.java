/*
 * Shows the user's orders in five status tabs, each backed by an OrderStateListFragment, and loads
 * them page by page from the order-list endpoint through a Volley queue. mCurrentOrderListFragment
 * points at the selected tab's fragment, and every list response and refresh goes to it. The
 * shared mOrderInfoList holds the rows loaded for that tab: orderList refills it from page 1, and
 * pullUpToRefresh appends the next page after a temporary progress row is added. Row actions from
 * the fragments arrive through mOrderStateAction and are stored in mOrderInfo. Successful cancel
 * and confirm requests post Messages to mHandler, which updates the matching row and redraws the
 * fragment. onResume reloads page 1 every time the screen comes back.
 */
package com.ralsatix.dyd.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.cytetor.lib.base.utils.ObjectUtil;
import com.cytetor.lib.base.view.dialog.DialogFactory;
import com.cytetor.personal.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.adapter.OrderListRecyclerAdapter;
import com.ralsatix.dyd.applicationclass.OrderInfo;
import com.ralsatix.dyd.applicationclass.OrderListListItem;
import com.ralsatix.dyd.config.Configuration;
import com.ralsatix.dyd.fragment.OrderStateListFragment;
import com.ralsatix.dyd.manager.IntentManager;
import com.ralsatix.dyd.net.response.GetOrderListResponse;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.JsonUtil;
import com.ralsatix.dyd.util.OrderStatusEnum;
import com.ralsatix.dyd.util.PriceUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.views.ErrorView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Implements the fragment refresh callback, so each fragment's pull-down calls onPullDownToRefresh
 * and its scrolling calls onScrollListener.
 */
public class OrderListActivity extends BaseActivity implements OrderStateListFragment.OnFreshOrderListListener {
    private Intent mIntent;
    /**
     * 1-based index of the last page merged into mOrderInfoList. orderList resets it to 1, and
     * pullUpToRefresh advances it only when a non-empty page arrives.
     */
    private int mCurrentPageIndex = 1;
    private TextView mTvBack;
    private TextView mTvTitle;
    private TabHost mTabHost;
    private FragmentManager mFragManager;
    /**
     * One fragment per tab, looked up from the layout in initFragments. mCurrentOrderListFragment
     * aliases whichever one is selected and stays null until a fragment is bound.
     */
    private OrderStateListFragment mCurrentOrderListFragment,
            mAllOrderListFragment, mWaitPaymentOrderListFragment,
            mWaitSendOrderListFragment, mWaitConfirmOrderListFragment, mWaitEvaluateOrderListFragment;

    /**
     * Index of the tab to open, taken from the launching Intent and clamped to 0..4, which is the
     * order the tabs are added in initTabView.
     */
    private int tabIndex;
    private static final String TAG = OrderListActivity.class.getSimpleName();
    private View mVConsultService;
    private ErrorView mErrorView;
    private RequestQueue mQueue;
    /**
     * Last order row the user acted on. commentOrder and showOrderDetail read it, so it must be
     * set before either runs.
     */
    private OrderInfo mOrderInfo;
    private ProgressDialog progressDialog;
    private static final int REQUEST_CODE_PAYMETHOD = 3;
    /**
     * Request parameters shared by cancelOrder and confirmOrder; each call replaces it with a
     * fresh map.
     */
    private Map<String, Object> mParams = new HashMap<>();
    private static final String ORDER_LIST_API_PATH = "/Order/ListNewVersionVtwoV35";
    private static final String CHECK_UNFINISH_ORDER_API = "/Order/isUnfinishedVersion";
    private static final String CANCEL_ORDER_API_PATH = "/Order/Cancel";
    private static final String COMFIRM_ORDER_API_PATH = "/Order/ConfirmOrder";
    /**
     * What values for mHandler messages, posted from successful cancel and confirm responses.
     */
    private static final int SUCCESS_CANCEL_ORDER = 1;
    private static final int SUCCESS_COMFIRM_ORDER = 2;
    /**
     * True when the last page returned at least Configuration.LINESIZE items, meaning another page
     * may exist. onScrollListener loads more only while it is set.
     */
    private boolean canLoadMore;
    /**
     * Rows for the current tab in display order. During a load-more it may end with
     * progressListItem, which is not an OrderInfo, so loops over it check the type.
     */
    private List<OrderListListItem> mOrderInfoList = new ArrayList<>();
    /**
     * Shared by all five fragments. Each action first stores the row in mOrderInfo, so the detail
     * and comment paths that read the field later see this order.
     */
    private OrderListRecyclerAdapter.OnOrderStateAction mOrderStateAction = new OrderListRecyclerAdapter.OnOrderStateAction() {
        @Override
        public void onOrderStateAction(OrderInfo info, OrderListRecyclerAdapter.OnOrderStateAction.OrderAction action) {
            mOrderInfo = info;
            XXLog.d(TAG, "info:: " + action);
            switch (action) {
                case CANCEL:
                    showCancelDialog(info.getTid());
                    break;
                case RECEIVE:
                    // The amount shown is the sum of getYfje and getQbdq; for example 20.0 and 5.0
                    // give 25.0, which PriceUtil formats into the dialog text.
                    double realPayAmount = info.getYfje() + info.getQbdq();
                    String msg;
                    // A fkfs of 0 gets a fixed prompt without an amount; any other value uses the
                    // formatted resource string with the amount.
                    if (info.getFkfs() == 0) {
                        msg = "为防止商家纠纷，请收到货后再确认收货，是否需要确认收货？";
                    } else {
                        msg = String.format(getString(R.string.confirm_receive_goods_dialog_msg), PriceUtil.formatPrice(realPayAmount));
                    }
                    showHintDialog(msg, info.getTid());
                    break;
                case TO_SEE_COMMENT:
                    // 查看评价
                    StatisticsUtil.onEvent(mContext, R.string.dyd_event_order_list_comment_list);
                    mIntent = new Intent(mContext, CommentDetailActivity.class);
                    mIntent.putExtra("tid", info.getTid());
                    mIntent.putExtra("phoneNo", info.getShrsj());
                    startActivity(mIntent);
                    break;
                case COMMENT:
                    // An action started from the row passes an empty message, while the confirm
                    // path in mHandler passes the server's message.
                    commentOrder("");
                    break;
                case TO_PAY:
                    // 跳转至付款方式选择页面
                    StatisticsUtil.onEvent(mContext, R.string.dyd_event_order_list_pay);
                    Intent intent = new Intent(mContext, PayMethodActivity.class);

                    intent.putExtra("Tid", info.getTid());
                    intent.putExtra("paymode", info.getFkfs());
                    // The shop id comes from the first entry of the order's getOid list.
                    intent.putExtra("shopId", info.getOid().get(0).getShzh());
                    intent.putExtra("backOrderList", true);
                    startActivity(intent);
                    break;
                case SHOW_ORDERDETAIL:
                    StatisticsUtil.onEvent(mContext, R.string.dyd_event_order_enter_into_detail);
                    showOrderDetail(info.getTid(), info.getDdzt());
                    break;
                case CALL_BUSINESS:
                    IntentManager.getInstance().dialPhone(mContext, info.getLxsj());
                    break;
                case SHOP_DETAIL:
                    String shopAccount = info.getShzh();
                    // Opens the shop page only when the shop account is neither empty nor "0".
                    if (!TextUtils.isEmpty(shopAccount) && !"0".equals(shopAccount)) {
                        String uri = String.format("dyd://native-app/shopinfo/%s", info.getShzh());
                        Intent shopInfoIntent = new Intent("android.intent.action.VIEW", Uri.parse(uri));
                        startActivity(shopInfoIntent);
                    }
                    break;
            }
        }
    };
    private OrderListListItem progressListItem;
    /**
     * Runs on the thread whose Looper the Handler is bound to. It turns network success into list
     * updates, and the string or String[] payload in msg.obj carries the order id.
     */
    private OrderListHandle mHandler = new OrderListHandle(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS_CANCEL_ORDER:
                    DydApplication.setShouldHomePageReload();
                    // msg.obj is the tid passed to cancelOrder. Only the first row with that tid
                    // is marked cancelled, and then the current fragment redraws.
                    String oid = (String) msg.obj;
                    for (OrderListListItem orderInfo : mOrderInfoList) {
                        if (!(orderInfo instanceof OrderInfo)) {
                            continue;
                        }
                        OrderInfo info = (OrderInfo) orderInfo;
                        if (oid.equals(info.getTid())) {
                            info.setDdzt(Configuration.TRADE_CANCEL);
                            break;
                        }
                    }
                    mCurrentOrderListFragment.notifyDataSetChanged();
                    break;
                case SUCCESS_COMFIRM_ORDER:
                    DydApplication.setShouldHomePageReload();
                    // The row whose tid was confirmed becomes mOrderInfo and is updated.
                    String[] confirmData = (String[]) msg.obj;
                    // If no row matches the tid, mOrderInfo keeps the row chosen when the receive
                    // action was tapped.
                    for (OrderListListItem item : mOrderInfoList) {
                        if (item instanceof OrderInfo && confirmData[0].equals(((OrderInfo) item).getTid())) {
                            mOrderInfo = (OrderInfo) item;
                            break;
                        }
                    }
                    // The confirmed order moves to the wait-for-comment state, its button text
                    // becomes the comment label, and the comment screen then opens.
                    mOrderInfo.setDdzt(Configuration.TRADE_WAIT_COMMENT);
                    mOrderInfo.setBtnCancelText(getString(R.string.odp_order_ping_jia));
                    mCurrentOrderListFragment.notifyDataSetChanged();
                    // String.valueOf turns a null server message into the text "null".
                    commentOrder(String.valueOf(confirmData[1]));
                    break;
            }
        }
    };
    private View.OnClickListener consultClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            IntentManager.getInstance().gotoChatActivity(mContext);
        }
    };
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    };

    /**
     * 去购买
     */

    private View.OnClickListener goShoppingClickListener = new View.OnClickListener() {
        // Opens MainActivity32 on its home fragment and then finishes this activity, so Back does
        // not return to the order list.
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, MainActivity32.class);
            intent.putExtra("showHomeFragment", true);
            mContext.startActivity(intent);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_order_list);
        // A missing extra gives 0, and any value outside 0..4 also falls back to 0, the all-orders
        // tab.
        tabIndex = getIntent().getIntExtra("tabIndex", 0);
        if (tabIndex < 0 || tabIndex > 4) {
            tabIndex = 0;
        }

        // The order matters: initView binds the tab views before the fragments, and
        // arbitrateShowTab needs the fragments that initFragments just looked up.
        initView();
        arbitrateShowTab();

        // The queue is created after initView, so it exists before onResume triggers the first
        // orderList.
        mQueue = Volley.newRequestQueue(this);
    }


    private void initView() {
        // Binds the title bar, the error view, the tabs and then the fragments.
        initTitleView();
        initFailedNetworkView();
        initTabView();
        initFragments();
    }

    private void initTitleView() {
        mTvBack = (TextView) findViewById(R.id.tv_common_title_back);
        mTvBack.setVisibility(View.VISIBLE);
        mTvBack.setOnClickListener(backClickListener);

        mTvTitle = (TextView) findViewById(R.id.tv_common_title_title);
        mTvTitle.setText(getResources().getString(R.string.ol_order_list_title));

        mVConsultService = findViewById(R.id.v_consult_for_title);

        // The consult button in the title bar opens the chat screen.
        mVConsultService.setVisibility(View.VISIBLE);
        mVConsultService.setOnClickListener(consultClickListener);
    }

    private void initFailedNetworkView() {
        mErrorView = (ErrorView) findViewById(R.id.ev_order_list_error_view);
    }

    private void initTabView() {
        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        // The listener is attached before the tabs exist. Tab changes fired while initTabView runs
        // therefore reach onTabChanged while the fragment fields are still null.
        mTabHost.setOnTabChangedListener(new TabChangedListener());
        // setup must run before addTab when the TabHost is found by id rather than hosted by a
        // TabActivity.
        mTabHost.setup();

        // Tags are the enum's string forms, which onTabChanged converts back with valueOf. The add
        // order fixes tab indices 0 to 4, matching arbitrateShowTab.
        setupTabs(OrderStatusEnum.ALL_ORDERS.toString(), getString(R.string.all_orders), R.id.ll_all_orders);
        setupTabs(OrderStatusEnum.WAIT_BUYER_PAY.toString(), getString(R.string.wait_payment_order), R.id.llt_wait_payment_order);
        setupTabs(OrderStatusEnum.WAIT_SELLER_SEND_GOODS.toString(), getString(R.string.wait_send_order), R.id.llt_wait_send_order);
        setupTabs(OrderStatusEnum.TRADE_BUYER_CONFIRM.toString(), getString(R.string.wait_confirm_order), R.id.llt_wait_confirm_order);
        setupTabs(OrderStatusEnum.TRADE_WAIT_EVALUATE.toString(), getString(R.string.wait_evaluate_order), R.id.llt_wait_evaluate_order);

        // Selects the requested tab. If this changes the current tab the listener fires, but no
        // fragment is bound yet, so nothing loads here.
        mTabHost.setCurrentTab(tabIndex);
        updateTab(mTabHost);
    }

    /**
     * Adds one tab whose indicator is an inflated title view showing tx and whose content is the
     * layout view with id cid.
     */
    private void setupTabs(String tag, String tx, int cid) {
        TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tag);
        View tabView = View.inflate(this, R.layout.item_tabhost_title_text, null);
        TextView tv = (TextView) tabView.findViewById(R.id.tv_item_tabhost_title);
        tv.setText(tx);
        tabSpec.setIndicator(tabView); //设置文本
        tabSpec.setContent(cid);
        mTabHost.addTab(tabSpec);

    }

    /**
     * Each fragment is declared in the layout. Its status supplies the state code sent with list
     * requests, and all of them share the one action listener.
     */
    private void initFragments() {
        mFragManager = getFragmentManager();
        mAllOrderListFragment = (OrderStateListFragment) mFragManager.findFragmentById(R.id.f_all_order);
        mAllOrderListFragment.setOrderStatus(OrderStatusEnum.ALL_ORDERS);
        mAllOrderListFragment.setOrderStateAction(mOrderStateAction);

        mWaitPaymentOrderListFragment = (OrderStateListFragment) mFragManager.findFragmentById(R.id.f_wait_payment_order);
        mWaitPaymentOrderListFragment.setOrderStatus(OrderStatusEnum.WAIT_BUYER_PAY);
        mWaitPaymentOrderListFragment.setOrderStateAction(mOrderStateAction);

        mWaitSendOrderListFragment = (OrderStateListFragment) mFragManager.findFragmentById(R.id.f_wait_send_order);
        mWaitSendOrderListFragment.setOrderStatus(OrderStatusEnum.WAIT_SELLER_SEND_GOODS);
        mWaitSendOrderListFragment.setOrderStateAction(mOrderStateAction);

        mWaitConfirmOrderListFragment = (OrderStateListFragment) mFragManager.findFragmentById(R.id.f_wait_confirm_order);
        mWaitConfirmOrderListFragment.setOrderStatus(OrderStatusEnum.TRADE_BUYER_CONFIRM);
        mWaitConfirmOrderListFragment.setOrderStateAction(mOrderStateAction);

        mWaitEvaluateOrderListFragment = (OrderStateListFragment) mFragManager.findFragmentById(R.id.f_wait_evaluate_order);
        mWaitEvaluateOrderListFragment.setOrderStatus(OrderStatusEnum.TRADE_WAIT_EVALUATE);
        mWaitEvaluateOrderListFragment.setOrderStateAction(mOrderStateAction);

    }

    class TabChangedListener implements TabHost.OnTabChangeListener {

        @Override
        public void onTabChanged(String tabId) {
            // Called with the tag that is already selected, so it only confirms the current tab
            // before the styling is refreshed.
            mTabHost.setCurrentTabByTag(tabId);
            updateTab(mTabHost);
            // valueOf relies on every tag having been created from OrderStatusEnum in setupTabs;
            // any other tag would throw.
            OrderStatusEnum orderStatus = OrderStatusEnum.valueOf(tabId);
            switch (orderStatus) {
                case ALL_ORDERS:
                    mCurrentOrderListFragment = mAllOrderListFragment;
                    break;
                case WAIT_BUYER_PAY:
                    mCurrentOrderListFragment = mWaitPaymentOrderListFragment;
                    break;
                case WAIT_SELLER_SEND_GOODS:
                    mCurrentOrderListFragment = mWaitSendOrderListFragment;
                    break;
                case TRADE_BUYER_CONFIRM:
                    mCurrentOrderListFragment = mWaitConfirmOrderListFragment;
                    break;
                case TRADE_WAIT_EVALUATE:
                    mCurrentOrderListFragment = mWaitEvaluateOrderListFragment;
                    break;
            }

            // Skips loading while the fragments are still unbound during initTabView. Otherwise
            // the new tab starts again from page 1.
            if (mCurrentOrderListFragment != null) {
                mCurrentPageIndex = 1;
                orderList();
            }
        }
    }

    /**
     * Maps the Intent's tab index to its fragment in the order the tabs were added; 0 and any
     * other value select all orders.
     */
    private void arbitrateShowTab() {
        switch (tabIndex) {

            case 1: {
                mCurrentOrderListFragment = mWaitPaymentOrderListFragment;
                break;
            }
            case 2: {
                mCurrentOrderListFragment = mWaitSendOrderListFragment;
                break;
            }
            case 3: {
                mCurrentOrderListFragment = mWaitConfirmOrderListFragment;
                break;
            }
            case 4: {
                mCurrentOrderListFragment = mWaitEvaluateOrderListFragment;
                break;
            }
            default:
                mCurrentOrderListFragment = mAllOrderListFragment;
        }
    }

    /**
     * Restyles every tab indicator: the current tab gets the selected drawable and text colour,
     * and the rest get a flat background and the unselected colour.
     */
    private void updateTab(final TabHost tabHost) {
        int tabCount = tabHost.getTabWidget().getChildCount();
        for (int i = 0; i < tabCount; i++) {
            View view = tabHost.getTabWidget().getChildAt(i);
            final TextView tv = (TextView) view.findViewById(R.id.tv_item_tabhost_title);
            tv.setBackgroundColor(Color.parseColor("#fffffe"));
            if (tabHost.getCurrentTab() == i) {
                view.setBackgroundResource(R.drawable.ic_order_detail_tab_bg);// 选中tab的背景
                tv.setTextColor(Color.parseColor("#f9d029"));
            } else {
                view.setBackgroundColor(Color.parseColor("#fffffe"));
                tv.setTextColor(getResources().getColor(R.color.osp_tab_unselected));
            }
        }
    }


    /**
     * 上拉加载更多
     */
    private void pullUpToRefresh() {
        // Asks for the page after the last one merged, with the same page size and the current
        // tab's state code; after the first page (index 1) it requests page 2.
        HashMap<String, Object> map = new HashMap<>();
        map.put("pageSize", Configuration.LINESIZE);
        map.put("pageIndex", mCurrentPageIndex + 1);
        map.put("statez", "");
        map.put("state", mCurrentOrderListFragment.getOrderStatus().statusCode);

        mQueue.add(new CustomRequest(ORDER_LIST_API_PATH, AuthUtil.convertAuth(map), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    XXLog.d(TAG, s);
                    // The progress row is removed before any new rows are appended, so it never
                    // stays inside the list.
                    removeProgressView();
                    JsonParser parser = new JsonParser();
                    JsonObject result = parser.parse(s).getAsJsonObject();
                    int code = JsonUtil.getCode(result);
                    if (JsonUtil.isReqeustSuccess(code)) {
                        // Dates in the response are parsed with the yy-MM-dd HH:mm:ss pattern.
                        Gson gson = new GsonBuilder().setDateFormat("yy-MM-dd HH:mm:ss").create();
                        GetOrderListResponse orderListResponse = gson.fromJson(s, GetOrderListResponse.class);
                        List<OrderInfo> data = orderListResponse.getData();

                        // An empty or missing page stops further loading and leaves
                        // mCurrentPageIndex unchanged.
                        if (data == null || data.isEmpty()) {
                            canLoadMore = false;
                            ToastUtil.showMessage(mContext, R.string.tip_no_more_data);
                        } else {
                            mCurrentPageIndex++;
                            // A full page keeps loading open; for example, with LINESIZE 10 a page
                            // of 7 sets it to false.
                            canLoadMore = (data.size() >= Configuration.LINESIZE);
                            mOrderInfoList.addAll(data);
                            // The fragment receives the whole accumulated list, not only the new
                            // page.
                            mCurrentOrderListFragment.appendOrderList(mOrderInfoList, orderListResponse.getServertime());
                        }
                    }
                    // Called for success and failure codes alike, after any success handling.
                    onHandleServerCode(code, result, ORDER_LIST_API_PATH);

                } catch (Exception e) {
                    // Any parse or handling failure closes load-more until a page-1 reload sets
                    // canLoadMore again.
                    canLoadMore = false;
                    XXLog.e(TAG, "", e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                XXLog.e(TAG, "", volleyError);
                // A network failure removes the progress row but leaves canLoadMore as it was, so
                // the next scroll can try again.
                removeProgressView();
            }
        }));

    }


    /**
     * 订单列表
     */
    private void orderList() {
        // Always restarts at page 1 and shows the fragment's loading view. Runs on tab change,
        // resume, pull-down and the error view's reload.
        mCurrentPageIndex = 1;
        mCurrentOrderListFragment.showLoadingView();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("pageSize", Configuration.LINESIZE);
        map.put("pageIndex", mCurrentPageIndex);
        map.put("statez", "");
        map.put("state", mCurrentOrderListFragment.getOrderStatus().statusCode);
        mQueue.add(new CustomRequest(ORDER_LIST_API_PATH, AuthUtil.convertAuth(map), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    XXLog.d(TAG, "index:" + mCurrentPageIndex + s);
                    JsonObject result = JsonUtil.parseStringtoJSON(s);
                    int code = JsonUtil.getCode(result);
                    if (JsonUtil.isReqeustSuccess(code)) {
                        Gson gson = new GsonBuilder().setDateFormat("yy-MM-dd HH:mm:ss").create();
                        GetOrderListResponse orderListResponse = gson.fromJson(s, GetOrderListResponse.class);
                        // The fragment is cleared before the response decides between content and
                        // the empty view.
                        mCurrentOrderListFragment.clearOrderList();
                        List<OrderInfo> orderInfoList = orderListResponse.getData();
                        if (!ObjectUtil.isEmpty(orderInfoList)) {
                            canLoadMore = (orderInfoList.size() >= Configuration.LINESIZE);
                            // The shared list is emptied and refilled, which also drops any
                            // progress row left from an earlier load-more.
                            mOrderInfoList.clear();
                            mOrderInfoList.addAll(orderInfoList);
                            mCurrentOrderListFragment.addOrderList(mOrderInfoList, orderListResponse.getServertime());
                            // Hides the activity-level network error view in case an earlier
                            // failure left it showing.
                            showContentView();
                            mCurrentOrderListFragment.showContentView();
                        } else {
                            canLoadMore = false;
                            mCurrentOrderListFragment.showEmptyView();
                        }
                    }
                    onHandleServerCode(code, result, ORDER_LIST_API_PATH);
                } catch (Exception e) {
                    XXLog.e(TAG, "ORDER_LIST_API_PATH", e);
                    // A parse failure shows the empty view instead of an error.
                    mCurrentOrderListFragment.showEmptyView();
                } finally {
                    // The pull-down indicator stops on every response path; the error listener
                    // stops it as well.
                    mCurrentOrderListFragment.finishFresh();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure hides the tabs and shows the error view, whose reload button
                // calls orderList again.
                showNetErrorView();
                mCurrentOrderListFragment.finishFresh();

            }
        }));
    }

    /**
     * Removes the progress row only if it is in the list, and redraws only then.
     */
    private void removeProgressView() {
        if (mOrderInfoList.contains(progressListItem)) {
            mOrderInfoList.remove(progressListItem);
            mCurrentOrderListFragment.notifyDataSetChanged();
        }
    }

    /**
     * 查看订单详情
     */
    private void showOrderDetail(String orderNo, int status) {
        Intent intent = new Intent(mContext, OrderDetailActivity.class);
        // The item list is attached only when some row has already been acted on.
        if (mOrderInfo != null) {
            intent.putExtra("orderInfo", (Serializable) mOrderInfo.getOid());
        }
        intent.putExtra("orderNo", orderNo);
        if (status >= 300) {
            intent.putExtra("tabIndex", 1);
        }
        intent.putExtra("fromOrderList", true);
        startActivity(intent);
    }

    /**
     * 显示取消订单对话框
     *
     * @param tid 订单id
     */

    private void showCancelDialog(final String tid) {
        // The negative button has no listener, so it only dismisses the dialog; the positive
        // button sends the cancel request for tid.
        AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                .setTitle(R.string.dialog_title)
                .setMessage(R.string.sure_cancel_order)
                .setNegativeButton(R.string.no_cancel_order, null)
                .setPositiveButton(R.string.yes_cancel_order, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        cancelOrder(tid);
                    }
                })
                .create();

        alertDialog.show();
    }

    /**
     * 订单评价
     */
    private void commentOrder(String msg) {
        // Reads mOrderInfo without a null check, so the field must already hold the order being
        // commented on.
        StatisticsUtil.onEvent(mContext, R.string.dyd_event_order_list_go_comment);
        Intent mIntent = new Intent(mContext, CommentScoreActivity.class);
        mIntent.putExtra("orderInfo", (Serializable) mOrderInfo.getOid());
        mIntent.putExtra("orderNo", mOrderInfo.getTid());
        mIntent.putExtra("backOrderList", true);
        mIntent.putExtra("message", msg);
        startActivity(mIntent);
    }

    /**
     * 取消订单
     */
    private void cancelOrder(final String tid) {

        // The dialog is cancelable, so Back can close it while the request continues.
        mParams.clear();
        progressDialog = ProgressDialog.show(mContext, null, getResources()
                .getString(R.string.londing_view), false, true);
        mParams = new HashMap<>();
        mParams.put("tid", tid);
        // Each cancel request sends a newly generated random UUID as the imei field.
        mParams.put("imei", UUID.randomUUID().toString());
        // Unlike the list requests, this POST is built from Configuration.APPURL plus the path.
        mQueue.add(new CustomRequest(Request.Method.POST, Configuration.APPURL + CANCEL_ORDER_API_PATH, AuthUtil.convertAuth(mParams), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    XXLog.d(TAG, s);
                    JsonObject result = JsonUtil.parseStringtoJSON(s);
                    int code = JsonUtil.getCode(result);
                    if (JsonUtil.isReqeustSuccess(code)) {
                        StatisticsUtil.onEvent(mContext, R.string.dyd_event_order_list_cancel_order);
                        // The tid goes to mHandler, which marks the matching row cancelled.
                        mHandler.obtainMessage(SUCCESS_CANCEL_ORDER, tid).sendToTarget();
                        ToastUtil.showMessage(mContext, R.string.cancel_order_success);
                    }
                    onHandleServerCode(code, result, CANCEL_ORDER_API_PATH);
                } catch (Exception e) {
                    XXLog.e(TAG, "CANCEL_ORDER_API_PATH", e);
                } finally {
                    // The progress dialog closes on every response, whether it succeeded, failed
                    // or threw.
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
                ToastUtil.showMessage(mContext, getString(R.string.cannot_connect_network));
            }
        }));
    }

    /**
     * 确认收货
     */
    private void confirmOrder(final String tid) {

        // Same request pattern as cancelOrder, without the imei field.
        mParams.clear();
        progressDialog = ProgressDialog.show(mContext, null, getResources()
                .getString(R.string.londing_view), false, true);
        mParams = new HashMap<>();
        mParams.put("tid", tid);
        mQueue.add(new CustomRequest(Request.Method.POST, Configuration.APPURL + COMFIRM_ORDER_API_PATH, AuthUtil.convertAuth(mParams), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    XXLog.d(TAG, s);
                    JsonObject result = JsonUtil.parseStringtoJSON(s);
                    int code = JsonUtil.getCode(result);
                    if (JsonUtil.isReqeustSuccess(code)) {
                        StatisticsUtil.onEvent(mContext, R.string.dyd_event_order_list_confirm_order);
                        // The server's message travels with the tid to mHandler, which passes it
                        // on to the comment screen.
                        String msg = JsonUtil.getMsg(result);
                        mHandler.obtainMessage(SUCCESS_COMFIRM_ORDER, new String[]{tid, msg}).sendToTarget();
                    }
                    onHandleServerCode(code, result, COMFIRM_ORDER_API_PATH);
                } catch (Exception e) {
                    XXLog.e(TAG, "COMFIRM_ORDER_API_PATH", e);
                } finally {
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
                ToastUtil.showMessage(mContext, R.string.cannot_connect_network);
            }
        }));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 every time the screen is resumed, so returning from the pay, comment or
        // detail screens shows current order states.
        StatisticsUtil.onPageStart(mContext, R.string.page_title_order_list);
        showContentView();
        orderList();
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticsUtil.onPageEnd(mContext, R.string.page_title_order_list);
    }

    @Override
    public void onDestroy() {
        // Stops the Volley queue's dispatchers before the activity is torn down.
        mQueue.stop();
        super.onDestroy();
    }

    private void showHintDialog(String msg, final String tid) {
        // Confirming dismisses the dialog and then sends the confirm-receipt request; the cancel
        // button only dismisses.
        Dialog dialog = DialogFactory.getTwoButtonDialog(mContext, "", msg, getString(R.string.dialog_confirm_button),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        confirmOrder(tid);
                    }
                }, getString(R.string.dialog_cancel_button),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    private void showNetErrorView() {
        // Swaps the tabs for the network error view and wires its reload button to show the
        // content again and reload page 1.
        mErrorView.setVisibility(View.VISIBLE);
        mTabHost.setVisibility(View.GONE);
        mErrorView.setErrorType(ErrorView.ErrorType.NETWORK);
        mErrorView.setReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContentView();
                orderList();
            }
        });
    }

    /**
     * Shows the tabs and hides the error view.
     */
    private void showContentView() {
        mTabHost.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.GONE);
    }


    @Override
    public void onPullDownToRefresh() {
        // Pull-down always reloads from page 1.
        orderList();
    }

    @Override
    public void onScrollListener() {
        // A load starts only when more pages may exist and no progress row is already present, so
        // scrolling during a load does not send a second request.
        if (canLoadMore) {
            if (!mOrderInfoList.contains(progressListItem)) {
                if (progressListItem == null) {
                    // The placeholder is created once and reused on every later load-more.
                    progressListItem = new RecyclerViewProgressListItem();
                }
                mOrderInfoList.add(progressListItem);
                mCurrentOrderListFragment.notifyDataSetChanged();
                pullUpToRefresh();
            }
        } else {
            ToastUtil.showMessage(mContext, R.string.tip_no_more_data);
        }

    }

    /**
     * Placeholder row shown while a page is loading; it is the only OrderListListItem here that is
     * not an OrderInfo.
     */
    public class RecyclerViewProgressListItem implements OrderListListItem {
        @Override
        public int getItemType() {
            return 34962;
        }
    }

    /**
     * Keeps only a WeakReference to the activity, so the Handler does not hold the activity in
     * memory.
     */
    private static class OrderListHandle extends Handler {
        private final WeakReference<Activity> act;

        public OrderListHandle(Activity activity) {
            act = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The base method returns without delegating to Handler when the activity has been
            // collected.
            if (act != null && act.get() == null) {
                return;

            }
            super.handleMessage(msg);

        }
    }
}
