/*
 * Shows a paged list of the signed-in member's after-sales orders and lets the user act on each
 * row. onResume checks the stored member info and either shows the not-logged-in panel or loads
 * page 1 through orderList. A swipe-down reloads page 1 through pullDownToRefresh, and scrolling
 * to the end appends the next page through pullUpToRefresh while a placeholder progress row sits
 * at the end of the list. mOrderInfoList is the list the adapter is built over, so each change to
 * it is followed by notifyDataSetChanged, and mCurrentPageIndex and canLoadMore carry the paging
 * state from one request to the next. Cancel and confirm requests post their results to a Handler
 * that updates the matching row, and a confirmed order then opens the comment screen.
 */
package com.ralsatix.dyd.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.cytetor.lib.base.utils.ObjectUtil;
import com.cytetor.lib.base.utils.StringUtil;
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
import com.ralsatix.dyd.func.PaymentInfo;
import com.ralsatix.dyd.listener.EndlessRecyclerOnScrollListener;
import com.ralsatix.dyd.manager.IntentManager;
import com.ralsatix.dyd.net.response.GetOrderListResponse;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.JsonUtil;
import com.ralsatix.dyd.util.OrderStatusEnum;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.util.PriceUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.views.ErrorView;
import com.ralsatix.dyd.views.ultraPullToRefresh.SwipeRefreshLayout;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * mContext and onHandleServerCode are not declared here and come from BaseActivity; every response
 * handler passes its result code to onHandleServerCode after its own success branch.
 */
public class OrderRefundActivity extends BaseActivity{
    /**
     * The list path is passed to CustomRequest as it stands, while the unfinished-order, confirm
     * and cancel paths are joined to Configuration.APPURL before use.
     */
    private static final String TAG = OrderRefundActivity.class.getSimpleName(),
            ORDER_LIST_API_PATH = "/Order/ListNewVersionVtwoV35",
            CHECK_UNFINISH_ORDER_API = "/Order/isUnfinishedVersion",
            COMFIRM_ORDER_API_PATH = "/Order/ConfirmOrder",
            CANCEL_ORDER_API_PATH = "/Order/Cancel";
    /**
     * SUCCESS_CANCEL_ORDER and SUCCESS_COMFIRM_ORDER are the msg.what values that mHandler
     * switches on.
     */
    private static final int SUCCESS_CANCEL_ORDER = 1,
            SUCCESS_COMFIRM_ORDER = 2, REQUEST_CODE_PAYMETHOD = 3;
    
    /**
     * The 1-based index of the last page merged into the list; pullUpToRefresh asks for this value
     * plus one, and orderList sets it to the requested index only when that page has rows.
     */
    private int mCurrentPageIndex = 1;
    /**
     * Request body for cancelOrder and confirmOrder, which clear it and then replace it with a new
     * map on each call.
     */
    private Map<String, Object> mParams = new HashMap<String, Object>();
    private OrderListRecyclerAdapter mOrderListAdapter;
    /**
     * Holds OrderInfo rows plus, during a load-more, the single progressListItem placeholder, so
     * code that reads order fields must check for OrderInfo first.
     */
    private List<OrderListListItem> mOrderInfoList = new ArrayList<OrderListListItem>();
    private RequestQueue mQueue;
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private TextView mEmptyView, mTvGoShopping, mTvLogIn, mTvTitle, mTvBack;
    private FrameLayout mFlOrderListEmpty;
    private RelativeLayout mRlNotLogIn;
    private ProgressDialog progressDialog;
    private Intent mIntent;
    /**
     * Kept as a field so the dialog's item click handler reads the same array the dialog was built
     * from.
     */
    private String[] phoneNums;
    private ErrorView mErrorView;
    private View mFootView, mVConsultService;
    /**
     * The order the user last acted on; showOrderDetail and commentOrder read it, and the confirm
     * branch of mHandler replaces it with the confirmed row.
     */
    private OrderInfo mOrderInfo;
    private PaymentInfo mPaymentInfo;
    /**
     * Created on the first load-more and reused after that; while it is in mOrderInfoList a
     * load-more request is in flight, which blocks a second one.
     */
    private OrderListListItem progressListItem;
    /**
     * canLoadMore starts false, so scrolling only shows the no-more-data toast until a page
     * arrives with at least Configuration.LINESIZE rows.
     */
    private boolean canLoadMore, mOnResumeHandled = false;
    private String custServicePhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once at creation; selectPhoneNumber puts it in the first dialog entry.
        custServicePhone = DydApplication.getCustomerServicePhone();
        setContentView(R.layout.f_order_list);
        initTitleView();
        initViews();
        // Each request goes through mQueue, and the first one is sent from onResume, which runs
        // after onCreate has set it.
        mQueue = Volley.newRequestQueue(this);
    }

    private void initTitleView(){
        mTvBack = (TextView) findViewById(R.id.tv_common_title_back);
        mTvBack.setVisibility(View.VISIBLE);
        mTvBack.setOnClickListener(backClickListener);
        mTvTitle = (TextView) findViewById(R.id.tv_common_title_title);
        mTvTitle.setText(getResources().getString(R.string.refund_order_list_title));
        mVConsultService = findViewById(R.id.v_consult_for_title);
        mVConsultService.setVisibility(View.VISIBLE);
        mVConsultService.setOnClickListener(consultClickListener);
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    private View.OnClickListener consultClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            IntentManager.getInstance().gotoChatActivity(mContext);
        }
    };

    public void initViews() {
        mFootView = LayoutInflater.from(mContext).inflate(R.layout.footer_order_list_load_finish, null);
        mEmptyView = (TextView) findViewById(R.id.tv_order_list_empty);
        mRlNotLogIn = (RelativeLayout) findViewById(R.id.rl_order_list_not_log_in);
        mFlOrderListEmpty = (FrameLayout) findViewById(R.id.fl_order_list_empty);
        mTvLogIn = (TextView) findViewById(R.id.tv_order_list_log_in);
        mTvGoShopping = (TextView) findViewById(R.id.tv_order_list_go_shopping);
        mTvLogIn.setOnClickListener(loginClickListener);
        mTvGoShopping.setOnClickListener(goShoppingClickListener);
        mErrorView = (ErrorView) findViewById(R.id.error_view);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srf_order_list);
        mRecyclerView = (RecyclerView) findViewById(R.id.lv_order_list);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);  
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter is built over mOrderInfoList, and setOrderStateAction routes every row
        // button to mOrderStateAction.
        mOrderListAdapter = new OrderListRecyclerAdapter(this, mOrderInfoList);
        mOrderListAdapter.setOrderStateAction(mOrderStateAction);
        mRecyclerView.setAdapter(mOrderListAdapter);
        mEmptyView.setText(R.string.is_loading);
        mRefreshLayout.setOnSwipeRefreshListener(new SwipeRefreshLayout.OnSwipeRefreshListener() {
            @Override
            public void onRefresh() {
                pullDownToRefresh();
            }
        });
        // The currentPage argument is only logged; paging uses mCurrentPageIndex, so the page
        // requested always follows the last page that loaded.
        mRecyclerView.setOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                XXLog.d(TAG, "onLoadMore......currentPage:" + mCurrentPageIndex + ";canLoadMore:" + canLoadMore);
                // A load-more is refused while a pull-down refresh is running; that case shows the
                // same no-more-data toast as the end of the list.
                if (canLoadMore && !mRefreshLayout.isRefreshing()) {
                    // If the placeholder is already in the list, a request is pending and nothing
                    // is sent; for example, two quick scrolls to the bottom send one request.
                    if (!mOrderInfoList.contains(progressListItem)) {
                        if (progressListItem == null) {
                            progressListItem = new RecyclerViewProgressListItem();
                        }
                        mOrderInfoList.add(progressListItem);
                        mOrderListAdapter.notifyDataSetChanged();
                        pullUpToRefresh();
                    }
                } else {
                    ToastUtil.showMessage(mContext, R.string.tip_no_more_data);
                }
            }
        });
    }
    
    /**
     * Always reloads page 1 and, on success, replaces the whole list. If LINESIZE were 10 and 7
     * rows came back, canLoadMore would become false and later scrolls would only show the toast.
     */
    private void pullDownToRefresh() {
        mParams.clear();
        HashMap<String, Object> map = new HashMap<String, Object>();
        mCurrentPageIndex = 1;
        // pageSize must stay equal to the page size used to set canLoadMore, or paging will stop
        // early or keep asking for empty pages.
        map.put("pageSize", Configuration.LINESIZE);
        map.put("pageIndex", mCurrentPageIndex);
        map.put("statez", "");
        map.put("state", OrderStatusEnum.AFTER_SALES.statusCode);
        
        mQueue.add(new CustomRequest(ORDER_LIST_API_PATH, AuthUtil.convertAuth(map), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    XXLog.d(TAG, response);
                    JsonParser parser = new JsonParser();
                    JsonObject jsonObject = parser.parse(response).getAsJsonObject();
                    int code = JsonUtil.getCode(jsonObject);
                    if(JsonUtil.isReqeustSuccess(code)){
                        Gson gson = new GsonBuilder().setDateFormat("yy-MM-dd HH:mm:ss").create();
                        GetOrderListResponse orderListResponse = JsonUtil.parseJson2Model(jsonObject, GetOrderListResponse.class);
                        // The list is cleared before the data is checked, so an empty result
                        // leaves no rows behind when the empty panel is shown.
                        mOrderInfoList.clear();
                        mOrderListAdapter.notifyDataSetChanged();
                        List<OrderInfo> orderInfoList = orderListResponse.getData();
                        if (!ObjectUtil.isEmpty(orderInfoList)) {
                            canLoadMore = orderInfoList.size() >= Configuration.LINESIZE ? true : false;
                            mOrderInfoList.addAll(orderInfoList);
                            mOrderListAdapter.setServerTime(orderListResponse.getServertime());
                            mOrderListAdapter.notifyDataSetChanged();
                            showContentView();
                        } else {
                            canLoadMore = false;
                            showEmptyOrderList();
                        }
                    }
                    onHandleServerCode(code, jsonObject, ORDER_LIST_API_PATH);
                } catch (Exception e) {
                    XXLog.e(TAG, "ORDER_LIST_API_PATH", e);
                    // A parse failure is handled like an empty result and shows the empty panel
                    // instead of an error.
                    showEmptyOrderList();
                } finally{
                    // The spinner is stopped in finally so that a throw inside the handler still
                    // ends it; the error listener stops it on its own.
                    mRefreshLayout.setRefreshComplete();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mRefreshLayout.setRefreshComplete();
                // The reload button on the error view calls orderList(1), which shows the loading
                // text and then fetches the first page again.
                showNetErrorView(1);
            }
        }));
    }

    /**
     * Appends page mCurrentPageIndex + 1 to the list. It is only started from onLoadMore, after
     * the placeholder row has been added.
     */
    private void pullUpToRefresh() {
        mParams.clear();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("pageSize", Configuration.LINESIZE);
        map.put("pageIndex", mCurrentPageIndex + 1);
        map.put("statez", "");
        map.put("state", OrderStatusEnum.AFTER_SALES.statusCode);
        
        mQueue.add(new CustomRequest(ORDER_LIST_API_PATH, AuthUtil.convertAuth(map), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    XXLog.d(TAG, response);
                    // The placeholder is removed before parsing, so it is gone even when the
                    // response is not success or fails to parse.
                    removeProgressView();
                    JsonParser parser = new JsonParser();
                    JsonObject jsonObject = parser.parse(response).getAsJsonObject();
                    int code = JsonUtil.getCode(jsonObject);
                    if(JsonUtil.isReqeustSuccess(code)){
                        Gson gson = new GsonBuilder().setDateFormat("yy-MM-dd HH:mm:ss").create();
                        // Here the raw string is parsed with a Gson set to the "yy-MM-dd HH:mm:ss"
                        // date format, while pullDownToRefresh maps the parsed JsonObject through
                        // JsonUtil.
                        GetOrderListResponse orderListResponse = gson.fromJson(response, GetOrderListResponse.class);
                        List<OrderInfo> data = orderListResponse.getData();
                        if (data != null && !data.isEmpty()) {
                            if (!mOrderInfoList.isEmpty()) {
                                mCurrentPageIndex++;
                                // The page index advances only when the list already held orders.
                                // Only a full page (10 rows, the requested pageSize) suggests
                                // more pages exist.
                                canLoadMore = data.size() >= Configuration.LINESIZE ? true : false;
                            }
                            mOrderInfoList.addAll(orderListResponse.getData());
                            mOrderListAdapter.setServerTime(orderListResponse.getServertime());
                            mOrderListAdapter.notifyDataSetChanged();
                        } else {
                            // An empty page ends paging until a full page arrives again on a
                            // pull-down refresh or a page-1 load.
                            canLoadMore = false;
                            ToastUtil.showMessage(mContext, R.string.tip_no_more_data);
                        }
                    }
                    onHandleServerCode(code, jsonObject, ORDER_LIST_API_PATH);
                } catch (Exception e) {
                    // Any exception turns paging off, so a bad page stops further load-more
                    // requests until the list is reloaded.
                    canLoadMore = false;
                    XXLog.e(TAG, "", e);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                removeProgressView();
                // The reload button on the error view calls orderList with the page that failed,
                // so the rows from earlier pages stay and that page is appended.
                showNetErrorView(mCurrentPageIndex + 1);
            }
        }));
    }

    /**
     * The check uses the list's contains, so this does nothing when progressListItem is still null
     * or was already removed.
     */
    private void removeProgressView() {
        if (mOrderInfoList.contains(progressListItem)) {
            mOrderInfoList.remove(progressListItem);
            mOrderListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The refresh layout is hidden here, so the list and its pull gesture come back only through
     * showContentView on a later load.
     */
    private void showEmptyOrderList() {
        mRlNotLogIn.setVisibility(View.GONE);
        mFlOrderListEmpty.setVisibility(View.VISIBLE);
        mRefreshLayout.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
    }

    /**
     * pageIndex is captured by the listener, so each reload retries the page that failed and not
     * whatever page is current when the button is pressed.
     */
    private void showNetErrorView(final int pageIndex) {
        mErrorView.setVisibility(View.VISIBLE);
        mRefreshLayout.setVisibility(View.GONE);
        mErrorView.setErrorType(ErrorView.ErrorType.NETWORK);
        mErrorView.setReloadListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				orderList(pageIndex);
			}
		});
    }
    
    public void showContentView(){
        mRlNotLogIn.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
        mFlOrderListEmpty.setVisibility(View.GONE);
        mRefreshLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a dial list with customer service and shop numbers, and adds the delivery number only
     * when getDdzt() is 200 or more; for example, status 150 gives two entries and 300 gives
     * three.
     */
    private void selectPhoneNumber(OrderInfo info) {
        final String shopPhone = info.getLxsj();
        final String deliverPhone = info.getShygsj();
        if(info.getDdzt() >= 200){
            phoneNums = new String[]{
                    getString(R.string.cust_service_phone) + custServicePhone,
                    getString(R.string.shop_phone) + shopPhone, getString(R.string.deliver_phone) + deliverPhone
            };
        }else {
            phoneNums = new String[]{
                    getString(R.string.cust_service_phone) + custServicePhone,
                    getString(R.string.shop_phone) + shopPhone
            };
        }
        AlertDialog.Builder phoneNumBuilder = new AlertDialog.Builder(mContext).setTitle
				(R.string.tip_title_dearly).setItems(phoneNums, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                // The number dialled is the text after a full-width colon in the chosen entry, so
                // each label resource must contain that colon; without one, index 1 does not exist
                // and the split throws.
                String phoneNum = phoneNums[position].split("：")[1];
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum)));
            }
        });
        phoneNumBuilder.setNegativeButton(R.string.dialog_cancel_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        phoneNumBuilder.show();
    }
    
    /**
     * When an order was acted on, its getOid() value is passed as "orderInfo", and the cast to
     * Serializable fails at runtime if that object does not implement it. A status of 300 or more
     * opens the detail screen on tab 1, while checkHasUnFinishOrder passes 0 so no tab is set.
     */
    private void showOrderDetail(String orderNo, int status) {
        Intent intent = new Intent(mContext, OrderDetailActivity.class);
        if (mOrderInfo != null) {
            intent.putExtra("orderInfo", (Serializable) mOrderInfo.getOid());
        }
        intent.putExtra("orderNo", orderNo);
        if(status >= 300){
            intent.putExtra("tabIndex", 1);
        }
        intent.putExtra("fromOrderList", true);
        startActivity(intent);
    }
    
    /**
     * The negative button has no listener, so it only closes the dialog; the positive button sends
     * the cancel request for tid.
     */
    private void showCancelDialog(final String tid){
        AlertDialog alertDialog = new AlertDialog.Builder(mContext).setTitle(R.string.dialog_title)
                .setMessage(R.string.sure_cancel_order).setNegativeButton(R.string.no_cancel_order, null)
                .setPositiveButton(R.string.yes_cancel_order, new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelOrder(tid);
                    }
                }).create();
        alertDialog.show();
    }

    /**
     * Stores info in mOrderInfo before the switch, so showOrderDetail and commentOrder, which read
     * the field, see the row whose button was pressed.
     */
    private OrderListRecyclerAdapter.OnOrderStateAction mOrderStateAction = new OrderListRecyclerAdapter.OnOrderStateAction() {
        @Override
        public void onOrderStateAction(OrderInfo info, OrderAction action) {
            mOrderInfo = info;
            XXLog.d(TAG,"info:: " + action);
            switch (action){
                case CANCEL:
                    showCancelDialog(info.getTid());
                    break;
                case SHOP_DETAIL:
                    //获取店铺账号
                    String shopAccount = info.getShzh();
                    // No screen opens when the shop account is empty or "0".
                    if (!TextUtils.isEmpty(shopAccount) && !"0".equals(shopAccount)) {
                        String uri = String.format("dyd://native-app/shopinfo/%s", info.getShzh());
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                        startActivity(intent);
                    }
                    break;
                case RECEIVE:
                    // The amount shown is getYfje() plus getQbdq(); for example, 12.5 and 3.0 give
                    // 15.5, which PriceUtil formats into the template.
                    double realPayAmount = info.getYfje() + info.getQbdq();
                    String msg;
                    // When getFkfs() is 0 a fixed message without an amount is used; any other
                    // value uses the resource template with the amount.
                    if (info.getFkfs() == 0) {
                        msg = "为防止商家纠纷，请收到货后再确认收货，是否需要确认收货？";
                    } else {
                        msg = String.format(
                                getString(R.string.confirm_receive_goods_dialog_msg), PriceUtil.formatPrice(realPayAmount));
                    }
                    showHintDialog(msg, info.getTid());
                    break;
                case TO_SEE_COMMENT:
                    StatisticsUtil.onEvent(mContext, R.string.dyd_event_order_list_comment_list);
                    mIntent = new Intent(mContext, CommentDetailActivity.class);
                    mIntent.putExtra("tid", info.getTid());
                    mIntent.putExtra("phoneNo", info.getShrsj());
                    startActivity(mIntent);
                    break;
                case COMMENT:
                    // Passes an empty message; the non-empty message only comes from a confirm
                    // response through mHandler.
                    commentOrder("");
                    break;
                case TO_PAY:
                    StatisticsUtil.onEvent(mContext, R.string.dyd_event_order_list_pay);
                    //导航到支付方式活动
                    Intent intent = new Intent(mContext, PayMethodActivity.class);
                    intent.putExtra("Tid", info.getTid());
                    intent.putExtra("paymode",info.getFkfs());
                    // Assumes getOid() has at least one element; an empty list throws.
                    intent.putExtra("shopId", info.getOid().get(0).getShzh());
                    intent.putExtra("backOrderList",true);
                    startActivity(intent);
                    break;
                case SHOW_ORDERDETAIL:
                    StatisticsUtil.onEvent(mContext, R.string.dyd_event_order_enter_into_detail);
                    showOrderDetail(info.getTid(), info.getDdzt());
                    break;
                case CALL_BUSINESS:
                    IntentManager.getInstance().dialPhone(mContext, info.getLxsj());
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * Opens the comment screen for mOrderInfo, with the same extras for a row's comment button and
     * for a just-confirmed order; msg is passed to that screen as "message".
     */
    private void commentOrder(String msg) {
        StatisticsUtil.onEvent(mContext, R.string.dyd_event_order_list_go_comment);
        Intent mIntent = new Intent(mContext, CommentScoreActivity.class);
        // Requires mOrderInfo to be set; onOrderStateAction or the confirm handler assigns it, so
        // this must run after one of them.
        mIntent.putExtra("orderInfo", (Serializable) mOrderInfo.getOid());
        mIntent.putExtra("orderNo", mOrderInfo.getTid());
        mIntent.putExtra("backOrderList", true);
        mIntent.putExtra("message", msg);
        startActivity(mIntent);
    }

    /**
     * Loads one page after showing the loading text. Page 1 replaces the list, any other index
     * appends to it, and mCurrentPageIndex moves to index only when rows came back, so for example
     * a retried page 3 appends its rows and sets the index to 3.
     */
    private void orderList(final int index) {
        showLoadingView();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("pageSize", Configuration.LINESIZE);
        map.put("pageIndex", index);
        map.put("statez", "");
        map.put("state", OrderStatusEnum.AFTER_SALES.statusCode);
        mQueue.add(new CustomRequest(ORDER_LIST_API_PATH, AuthUtil.convertAuth(map), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    XXLog.d(TAG, "index:"+index + response);
                    JsonObject json = JsonUtil.parseStringtoJSON(response);
                    int code = JsonUtil.getCode(json);
                    if(JsonUtil.isReqeustSuccess(code)){
                        Gson gson = new GsonBuilder().setDateFormat("yy-MM-dd HH:mm:ss").create();
                        GetOrderListResponse orderListResponse = gson.fromJson(response, GetOrderListResponse.class);
                        if (index == 1) {
                            mOrderInfoList.clear();
                            mOrderListAdapter.notifyDataSetChanged();
                        }
                        List<OrderInfo> orderInfoList = orderListResponse.getData();
                        if (!ObjectUtil.isEmpty(orderInfoList)) {
                            mCurrentPageIndex = index;
                            // A page shorter than Configuration.LINESIZE is taken to be the last
                            // one.
                            canLoadMore = orderInfoList.size() < Configuration.LINESIZE ? false : true;
                            mOrderInfoList.addAll(orderInfoList);
                            mOrderListAdapter.setServerTime(orderListResponse.getServertime());
                            mOrderListAdapter.notifyDataSetChanged();
                            showContentView();
                        } else {
                            // An empty page shows the empty panel whatever the index, in place of
                            // any rows already in the list.
                            showEmptyOrderList();
                            canLoadMore = false;
                        }
                    }
                    onHandleServerCode(code, json, ORDER_LIST_API_PATH);
                } catch (Exception e) {
                    XXLog.e(TAG, "ORDER_LIST_API_PATH", e);
                    // A parse failure shows the empty panel; the loading text set by
                    // showLoadingView stays under it.
                    showEmptyOrderList();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                showNetErrorView(index);
            }
        }));
    }
    /**
     * Hides the list and the error view and shows the loading text; showContentView or one of the
     * empty or error views replaces it when the response arrives.
     */
    private void showLoadingView(){
        mRefreshLayout.setVisibility(View.GONE);
        mEmptyView.setText(R.string.is_loading);
        mErrorView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Asks the server for an unfinished order. A non-blank order number opens its detail screen
     * and skips the list load; otherwise the server code is handled and mCurrentPageIndex is
     * loaded.
     */
    private void checkHasUnFinishOrder() {
        mEmptyView.setText(R.string.is_loading);
        mQueue.add(new CustomRequest(CustomRequest.Method.POST, Configuration.APPURL + CHECK_UNFINISH_ORDER_API, AuthUtil.convertAuth(null), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    XXLog.d(TAG, response);
                    JsonObject json = JsonUtil.parseStringtoJSON(response);
                    int code = JsonUtil.getCode(json);
                    if (JsonUtil.isReqeustSuccess(code)) {
                        // If the data field is missing, this throws; the exception is caught and
                        // logged, and the list load below is skipped.
                        String orderNo = json.get("data").getAsString();
                        if(!StringUtil.isNullorBlank(orderNo)){
                            showOrderDetail(orderNo, 0);
                            return;
                        }
                    }
                    onHandleServerCode(code, json, CHECK_UNFINISH_ORDER_API);
                    orderList(mCurrentPageIndex);
                } catch(Exception e){
                    XXLog.e(TAG, "ORDER_LIST_API_PATH", e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showNetErrorView(mCurrentPageIndex);
            }
        }));
    }
    
    /**
     * Shows a progress dialog that the user can cancel and posts the cancel request. Each call
     * sends a new random UUID in the "imei" field.
     */
    private void cancelOrder(final String tid){
        mParams.clear();
        progressDialog = ProgressDialog.show(mContext, null, getResources().getString(R.string.londing_view), false, true);
        mParams = new HashMap<String, Object>();
        mParams.put("tid", tid);
        mParams.put("imei", UUID.randomUUID().toString());
        mQueue.add(new CustomRequest(CustomRequest.Method.POST, Configuration.APPURL + CANCEL_ORDER_API_PATH, AuthUtil.convertAuth(mParams), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    XXLog.d(TAG, response);
                    JsonObject json = JsonUtil.parseStringtoJSON(response);
                    int code = JsonUtil.getCode(json);
                    if(JsonUtil.isReqeustSuccess(code)){
                        StatisticsUtil.onEvent(mContext, R.string.dyd_event_order_list_cancel_order);
                        // The list update is queued to mHandler with the tid as msg.obj, and the
                        // success toast follows.
                        mHandler.obtainMessage(SUCCESS_CANCEL_ORDER, tid).sendToTarget();
                        ToastUtil.showMessage(mContext, R.string.cancel_order_success);
                    }
                    onHandleServerCode(code, json, CANCEL_ORDER_API_PATH);
                } catch (Exception e) {
                    XXLog.e(TAG, "CANCEL_ORDER_API_PATH", e);
                } finally {
                    // The progress dialog is dismissed in finally, so it closes on a failed code
                    // or a parse error as well as on success.
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                ToastUtil.showMessage(mContext, getString(R.string.cannot_connect_network));
            }
        }));
    }

    /**
     * Posts the confirm request; on success the server's message travels with the tid to mHandler,
     * which updates the row and opens the comment screen.
     */
    private void confirmOrder(final String tid){
        mParams.clear();
        progressDialog = ProgressDialog.show(mContext, null, getResources().getString(R.string.londing_view), false, true);
        mParams = new HashMap<String, Object>();
        mParams.put("tid", tid);
        mQueue.add(new CustomRequest(CustomRequest.Method.POST, Configuration.APPURL + COMFIRM_ORDER_API_PATH, AuthUtil.convertAuth(mParams), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    XXLog.d(TAG, response);
                    JsonObject json = JsonUtil.parseStringtoJSON(response);
                    int code = JsonUtil.getCode(json);
                    if(JsonUtil.isReqeustSuccess(code)){
                        StatisticsUtil.onEvent(mContext, R.string.dyd_event_order_list_confirm_order);
                        String msg = JsonUtil.getMsg(json);
                        // msg.obj is a two-element array, the tid at index 0 and the server
                        // message at index 1, which is the shape the SUCCESS_COMFIRM_ORDER branch
                        // casts to.
                        mHandler.obtainMessage(SUCCESS_COMFIRM_ORDER, new String[]{tid, msg}).sendToTarget();
                    }
                    onHandleServerCode(code, json, COMFIRM_ORDER_API_PATH);
                } catch(Exception e){
                    XXLog.e(TAG, "COMFIRM_ORDER_API_PATH", e);
                } finally {
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                ToastUtil.showMessage(mContext, R.string.cannot_connect_network);
            }
        }));
    }
    
    /**
     * Shows msg in a dialog whose only button just closes it.
     */
    private void showDialog(String msg) {
        AlertDialog alertDialog = new AlertDialog.Builder(mContext).setTitle(R.string.dialog_title)
                .setMessage(msg).setNegativeButton(R.string.dialog_confirm_button, null).create();
        alertDialog.show();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        StatisticsUtil.onPageStart(mContext,R.string.page_title_order_list);
        // Runs on every resume, so returning from detail, payment or comment screens reloads the
        // list from page 1.
        handlePageData();
    }
    /**
     * Opens the login screen; when the user comes back, onResume runs handlePageData again and
     * loads the list if member info now exists.
     */
    private View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, LoginActivity.class);
            mContext.startActivity(intent);
        }
    };
    private View.OnClickListener goShoppingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Starts the main screen with showHomeFragment set and finishes this one, so back does
            // not return to the empty list.
            Intent intent = new Intent(mContext, MainActivity32.class);
            intent.putExtra("showHomeFragment", true);
            mContext.startActivity(intent);
            finish();
        }
    };
    /**
     * Only the not-logged-in panel and the list change here; the empty and error views keep
     * whatever state they were in.
     */
    private void showNotLogInView(){
        mRlNotLogIn.setVisibility(View.VISIBLE);
        mRefreshLayout.setVisibility(View.GONE);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        StatisticsUtil.onPageEnd(mContext,R.string.page_title_order_list);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue stops its dispatchers, so requests still pending when the screen
        // closes do not reach their listeners.
        mQueue.stop();
    }

    /**
     * Applies cancel and confirm results to mOrderInfoList and marks the home page for reload in
     * both cases.
     */
    private OrderListHandle mHandler = new OrderListHandle(this) {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS_CANCEL_ORDER:
                    DydApplication.setShouldHomePageReload();
                    String oid = (String) msg.obj;
                    // The cancelled order is the first OrderInfo row whose tid equals msg.obj; its
                    // status is set to TRADE_CANCEL and the placeholder row is skipped.
                    for(OrderListListItem item : mOrderInfoList){
                        if(!(item instanceof OrderInfo)){
                            continue;
                        }
                        OrderInfo info =(OrderInfo)item;
                        if(oid.equals(info.getTid())){
                            info.setDdzt(Configuration.TRADE_CANCEL);
                            break;
                        }
                    }
                    mOrderListAdapter.notifyDataSetChanged();
                    break;
                case SUCCESS_COMFIRM_ORDER:
                    DydApplication.setShouldHomePageReload();
                    // The row whose tid was confirmed becomes mOrderInfo. It is moved to 350 and
                    // relabelled before the comment screen opens with the server's message.
                    String[] confirmData = (String[]) msg.obj;
                    // Non-OrderInfo rows are skipped, and if no row matches, mOrderInfo keeps the
                    // order the user last acted on, which is then updated.
                    for(OrderListListItem item : mOrderInfoList){
                        if(item instanceof OrderInfo && confirmData[0].equals(((OrderInfo) item).getTid())){
                            mOrderInfo = (OrderInfo) item;
                            break;
                        }
                    }
                    mOrderInfo.setDdzt(Configuration.TRADE_WAIT_COMMENT);
                    mOrderInfo.setBtnCancelText(getString(R.string.odp_order_ping_jia));
                    mOrderListAdapter.notifyDataSetChanged();
                    // String.valueOf turns a null server message into the text "null" before it is
                    // passed as the comment screen's message.
                    commentOrder(String.valueOf(confirmData[1]));
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * Holds the activity through a WeakReference; once the activity has been collected, this base
     * handleMessage returns before Handler.handleMessage.
     */
    static private class OrderListHandle extends Handler{
        private final WeakReference<Activity>act;
        public OrderListHandle(Activity activity){
            act = new WeakReference<Activity>(activity);
        }
        @Override
        public void handleMessage(Message msg){
            if(act != null && act.get() == null){
                return;
            }
            super.handleMessage(msg);
        }
    }
    /**
     * The load-more placeholder row. It carries no order data, only an item type for the adapter,
     * which is why code that reads order fields skips rows that are not OrderInfo.
     */
    public class RecyclerViewProgressListItem implements OrderListListItem {
        @Override
        public int getItemType() {
            return 34962;
        }
    }

    /**
     * A two-button dialog with an empty title; the confirm button closes the dialog before sending
     * confirmOrder for tid, and the cancel button only closes it.
     */
    private void showHintDialog(String msg, final String tid) {
        Dialog dialog = DialogFactory.getTwoButtonDialog(mContext, "",
                msg,
                getString(R.string.dialog_confirm_button),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        confirmOrder(tid);
                    }
                }, getString(R.string.dialog_cancel_button),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        dialog.show();
    }
    /**
     * With no stored member info it shows the not-logged-in panel; otherwise it shows the content
     * area and requests page 1, and orderList then switches to the loading view until the response
     * arrives.
     */
    private void handlePageData(){
        //判断会员信息
            if(PreferenceUtil.getMemberInfo() == null){
                showNotLogInView();
            }else {
                showContentView();
                orderList(1);
            }
    }
}
