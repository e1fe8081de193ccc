/*
 * Shows the signed-in user's orders as a paged list and runs the actions offered on each row:
 * cancel, confirm receipt, pay, comment, view details, open the shop and call. Loading starts in
 * handlePageData, which runs from onResume or when the fragment is shown again. It either asks the
 * server whether an unfinished order exists and opens its detail screen, or fetches page 1 through
 * orderList. Pull-down refresh reloads page 1, and scrolling to the end appends the next page
 * behind a temporary progress row. All requests share one Volley queue, mOrderInfoList is the list
 * the adapter renders, and cancel and confirm results reach it through a Handler message that
 * edits the affected row in place.
 */
package com.ralsatix.dyd.fragment;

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
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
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
import com.ralsatix.dyd.activity.CommentDetailActivity;
import com.ralsatix.dyd.activity.CommentScoreActivity;
import com.ralsatix.dyd.activity.OrderDetailActivity;
import com.ralsatix.dyd.activity.PayMethodActivity;
import com.ralsatix.dyd.adapter.OrderListRecyclerAdapter;
import com.ralsatix.dyd.applicationclass.OrderInfo;
import com.ralsatix.dyd.applicationclass.OrderListListItem;
import com.ralsatix.dyd.config.Configuration;
import com.ralsatix.dyd.func.LoginAble;
import com.ralsatix.dyd.func.OnInteractionListener;
import com.ralsatix.dyd.func.OnMainResumeHandleListener;
import com.ralsatix.dyd.func.OnMainTabItemViewSelectedListener;
import com.ralsatix.dyd.func.PaymentInfo;
import com.ralsatix.dyd.listener.EndlessRecyclerOnScrollListener;
import com.ralsatix.dyd.manager.IntentManager;
import com.ralsatix.dyd.net.response.GetOrderListResponse;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.JsonUtil;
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
 * The host activity must implement four callback interfaces, checked in onAttach; through them the
 * host decides login, switching to the home tab and whether the unfinished-order check should run.
 */
public class OrderListFragment extends BaseFragment {
    private static final String TAG = OrderListFragment.class.getSimpleName();
    /**
     * All three list loaders post to this path with pageSize 10, a 1-based pageIndex and an empty
     * statez.
     */
    private static final String ORDER_LIST_API_PATH = "/Order/ListNewVersionVtwoV35";
    private static final String CANCEL_ORDER_API_PATH = "/Order/Cancel";
    private static final String COMFIRM_ORDER_API_PATH = "/Order/ConfirmOrder";
    private static final String CHECK_UNFINISH_ORDER_API = "/Order/isUnfinishedVersion";

    private View mVConsultService;

    private TextView mTvTitile;

    private FrameLayout mFlOrderListEmpty;

    private RelativeLayout mRlNotLogIn;

    private TextView mTvLogIn;

    private TextView mTvGoShopping;

    private ErrorView mErrorView;

    private RecyclerView mRecyclerView;

    private SwipeRefreshLayout mRefreshLayout;

    private String custServicePhone;

    /**
     * Held as a field so the dialog's click listener indexes the same labels that
     * selectPhoneNumber put on screen.
     */
    private String[] phoneNums;

    /**
     * 1-based index of the last page merged into the list; load-more asks for this plus one, so
     * with two pages shown it requests page 3.
     */
    private int mCurrentPageIndex = 1;

    private View mFootView;

    private TextView mEmptyView;

    /**
     * The row most recently acted on through the adapter; showOrderDetail attaches its getOid()
     * list and confirmOrder captures it when its request starts.
     */
    private OrderInfo mOrderInfo;

    private OnInteractionListener mInteractionListener;

    private OnMainTabItemViewSelectedListener mSelectedHomeTabListener;

    private OnMainResumeHandleListener mResumeHandleListener;

    private LoginAble mLoginAble;

    private Activity mContext;

    private Intent mIntent;

    /**
     * Message codes that mHandler switches on after a successful cancel or confirm request.
     */
    private static final int SUCCESS_CANCEL_ORDER = 1;

    private static final int SUCCESS_COMFIRM_ORDER = 2;

    private static final int REQUEST_CODE_PAYMETHOD = 3;

    /**
     * Scratch parameter map for cancel and confirm, which replace it with a fresh map per request;
     * the list loaders clear it but build their own local maps.
     */
    private Map<String, Object> mParams = new HashMap<String, Object>();

    private OrderListRecyclerAdapter mOrderListAdapter;

    private RequestQueue mQueue;

    /**
     * True when the last page fetched was full; onLoadMore only fetches while this is set and
     * otherwise shows a no-more-data toast.
     */
    private boolean canLoadMore;

    private PaymentInfo mPaymentInfo;

    /**
     * Backing list shared with the adapter; it holds OrderInfo rows plus at most one progress row
     * while a next page loads, which is why loops over it check instanceof.
     */
    private List<OrderListListItem> mOrderInfoList = new ArrayList<OrderListListItem>();

    private View.OnClickListener consultClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            IntentManager.getInstance().gotoChatActivity(mContext);
        }
    };

    private View.OnClickListener loginClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            mLoginAble.showLoginView();
        }
    };

    private View.OnClickListener goShoppingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            mSelectedHomeTabListener.selectedHomeFragment();
        }
    };

    /**
     * Dispatches a row button from the adapter; mOrderInfo is updated first so later dialogs and
     * detail screens see this row.
     */
    private OrderListRecyclerAdapter.OnOrderStateAction mOrderStateAction
            = new OrderListRecyclerAdapter.OnOrderStateAction() {
        @Override
        public void onOrderStateAction(OrderInfo info,
                                       OrderListRecyclerAdapter.OnOrderStateAction.OrderAction orderStateAction) {
            mOrderInfo = info;
            XXLog.d(TAG, "info:: " + orderStateAction);
            switch (orderStateAction) {
                case CANCEL:
                    showCancelDialog(info.getTid());
                    break;
                case RECEIVE:
                    // Worked example: getYfje 20.5 plus getQbdq 3 gives 23.5, which PriceUtil
                    // formats into the confirm-receipt text; when getFkfs is 0 a fixed message is
                    // used and the amount is not shown.
                    double realPayAmount = info.getYfje() + info.getQbdq();
                    String msg = null;
                    if(info.getFkfs() == 0)
                        msg = "为防止商家纠纷，请收到货后再确认收货，是否需要确认收货？";
                    else
                        msg = String
                                .format(getString(R.string.confirm_receive_goods_dialog_msg),
                                        PriceUtil.formatPrice(realPayAmount));
                    // Nothing is sent yet; confirmOrder runs only if the user accepts this dialog.
                    showHintDialog(msg, info.getTid());
                    break;
                case SHOP_DETAIL:
                    String shopAccount = info.getShzh();
                    // A null, empty or "0" shzh gives no shop page to open, so this action then
                    // does nothing.
                    if (!TextUtils.isEmpty(shopAccount) && !shopAccount.equals("0")) {
                        String shopjumpUrl = String.format("dyd://native-app/shopinfo/%s", info.getShzh());
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(shopjumpUrl));
                        startActivity(intent);
                    }
                    break;
                case TO_SEE_COMMENT:
                    StatisticsUtil.onEvent(getActivity(), R.string.dyd_event_order_list_comment_list);
                    // Stored in the mIntent field; commentOrder builds its own local Intent of the
                    // same name instead.
                    mIntent = new Intent(getActivity(), CommentDetailActivity.class);
                    mIntent.putExtra("tid", info.getTid());
                    mIntent.putExtra("phoneNo", info.getShrsj());
                    startActivity(mIntent);
                    break;
                case COMMENT:
                    commentOrder(info, "");
                    break;
                case TO_PAY:
                    StatisticsUtil.onEvent(getActivity(), R.string.dyd_event_order_list_pay);
                    Intent intent = new Intent(getActivity(), PayMethodActivity.class);
                    intent.putExtra("Tid", info.getTid());
                    intent.putExtra("paymode", info.getFkfs());
                    // The shop comes from the first entry of getOid(), so this action needs at
                    // least one entry there.
                    intent.putExtra("shopId", info.getOid().get(0).getShzh());
                    intent.putExtra("backOrderList", true);
                    startActivity(intent);
                    break;
                case SHOW_ORDERDETAIL:
                    StatisticsUtil.onEvent(getActivity(),
                            R.string.dyd_event_order_list_go_detail);
                    // getDdzt is passed as the status; a value of 300 or more opens the detail
                    // screen with tabIndex 1.
                    showOrderDetail(info.getTid(), info.getDdzt());
                    break;
                case CALL_BUSINESS:
                    IntentManager.getInstance().dialPhone(getActivity(), info.getLxsj());
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Receives the results posted by cancelOrder and confirmOrder and applies them to the rows the
     * adapter already holds.
     */
    private OrderListHandle mHandler = new OrderListHandle(getActivity()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj is the cancelled tid for SUCCESS_CANCEL_ORDER, and for SUCCESS_COMFIRM_ORDER
            // the confirmed order paired with the server's message string.
            switch (msg.what) {
                case SUCCESS_CANCEL_ORDER:
                    DydApplication.setShouldHomePageReload();// 主页首页重新加载数据
                    String oid = (String) msg.obj;
                    // Only the first OrderInfo whose getTid equals the cancelled tid is changed;
                    // progress rows are skipped, and an unmatched tid leaves every row unchanged
                    // before the refresh.
                    for (OrderListListItem item : mOrderInfoList) {
                        if(!(item instanceof OrderInfo)) continue;
                        OrderInfo info = (OrderInfo) item;
                        if (oid.equals(info.getTid())) {
                            // The cancelled row stays in the list with getDdzt set to -100 rather
                            // than being removed.
                            info.setDdzt(-100);
                            break;
                        }
                    }
                    mOrderListAdapter.notifyDataSetChanged();
                    break;
                case SUCCESS_COMFIRM_ORDER:
                    DydApplication.setShouldHomePageReload();// 主页首页重新加载数据
                    // The order the confirm was sent for, whatever row was acted on since.
                    Pair<OrderInfo, String> confirmed = (Pair<OrderInfo, String>) msg.obj;
                    // Sets ddzt to 350 and the btnCancelText label on the same object the adapter
                    // holds, so the refresh below redraws that row before the comment screen opens
                    // with the server's message.
                    confirmed.first.setDdzt(350);
                    confirmed.first.setBtnCancelText(getActivity().getString(R.string.odp_order_ping_jia));
                    mOrderListAdapter.notifyDataSetChanged();
                    commentOrder(confirmed.first, confirmed.second);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read on each view creation and used as the first entry of the phone-choice dialog.
        custServicePhone = DydApplication.getCustomerServicePhone();
        return inflater.inflate(R.layout.f_order_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitleView();
        initViews();
        // The queue is made per view; onDestroyView cancels and stops it, so a recreated view gets
        // a fresh one.
        mQueue = Volley.newRequestQueue(getActivity());
    }

    private void initTitleView() {
        mTvTitile = (TextView) getView().findViewById(R.id.tv_common_title_title);
        mTvTitile.setText(getResources().getString(R.string.ol_order_list_title));
        getView().findViewById(R.id.tv_common_title_back).setVisibility(View.INVISIBLE);
        mVConsultService = getView().findViewById(R.id.v_consult_for_title);
        mVConsultService.setVisibility(View.VISIBLE);
        mVConsultService.setOnClickListener(consultClickListener);
        // mContext is set here rather than in onAttach, so the consult click listener depends on
        // the title view having been set up.
        mContext = getActivity();
    }

    /**
     * 初始化View
     */
    public void initViews() {
        mFootView = LayoutInflater.from(getActivity()).inflate(
                R.layout.footer_order_list_load_finish, null);
        mEmptyView = (TextView) getView().findViewById(R.id.tv_order_list_empty);
        mRlNotLogIn = (RelativeLayout) getView().findViewById(R.id.rl_order_list_not_log_in);
        mFlOrderListEmpty = (FrameLayout) getView().findViewById(R.id.fl_order_list_empty);
        mTvLogIn = (TextView) getView().findViewById(R.id.tv_order_list_log_in);
        mTvGoShopping = (TextView) getView().findViewById(R.id.tv_order_list_go_shopping);
        mTvLogIn.setOnClickListener(loginClickListener);
        mTvGoShopping.setOnClickListener(goShoppingClickListener);

        mErrorView = (ErrorView) getView().findViewById(R.id.error_view);
        mRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.srf_order_list);
        mRecyclerView = (RecyclerView) getView().findViewById(R.id.lv_order_list);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter gets the same list instance, so changes to mOrderInfoList appear only after
        // a notify call.
        mOrderListAdapter = new OrderListRecyclerAdapter(getActivity(), mOrderInfoList);
        mOrderListAdapter.setOrderStateAction(mOrderStateAction);
        mRecyclerView.setAdapter(mOrderListAdapter);

        // Loading text stays until a reply selects the content, empty or error view.
        mEmptyView.setText(R.string.is_loading);
        // 设置下拉刷新监听
        mRefreshLayout.setOnSwipeRefreshListener(new SwipeRefreshLayout.OnSwipeRefreshListener() {
            @Override
            public void onRefresh() {
                // 下拉刷新
                pullDownToRefresh();
            }
        });

        // The listener's own currentPage argument is only used for nothing here; the page actually
        // requested comes from mCurrentPageIndex in pullUpToRefresh.
        mRecyclerView.setOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                XXLog.d(TAG, "onLoadMore......currentPage:" + mCurrentPageIndex + ";canLoadMore:" + canLoadMore);
                // Load-more is skipped during a pull-down refresh so the two replies do not both
                // rewrite the list.
                if(canLoadMore && !mRefreshLayout.isRefreshing()) {
                    // The progress row doubles as an in-flight flag: while it is in the list,
                    // another scroll to the end sends no second request, and removeProgressView
                    // clears it when the reply or error arrives.
                    if(!mOrderInfoList.contains(progressListItem)) {
                        if(progressListItem == null) {
                            progressListItem = new RecyclerViewProgressListItem();
                        }
                        mOrderInfoList.add(progressListItem);
                        mOrderListAdapter.notifyDataSetChanged();
                        pullUpToRefresh();
                    }
                } else {
                    ToastUtil.showMessage(getActivity(), R.string.tip_no_more_data);
                }
            }
        });
    }

    /**
     * Created lazily on the first load-more and reused afterwards, so contains and remove match it
     * by the same reference.
     */
    private OrderListListItem progressListItem;

    /**
     * Reloads page 1 and replaces the whole list with it; the refresh indicator is stopped on
     * every outcome, including a reply that fails to parse.
     */
    private void pullDownToRefresh() {
        mParams.clear();
        Map<String, Object> params = new HashMap<>();
        // Reset before sending, so even after a failed refresh the next load-more asks for page 2.
        mCurrentPageIndex = 1;
        params.put("pageSize", 10);
        params.put("pageIndex", mCurrentPageIndex);
        params.put("statez", "");
        CustomRequest request = new CustomRequest(ORDER_LIST_API_PATH, AuthUtil.convertAuth(params),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String arg0) {
                        try {
                            XXLog.d(TAG, arg0);
                            JsonParser jsonParser = new JsonParser();
                            JsonObject jsonObject = jsonParser.parse(arg0).getAsJsonObject();
                            int code = JsonUtil.getCode(jsonObject);
                            if (JsonUtil.isReqeustSuccess(code)) {
                                Gson gson = new GsonBuilder().setDateFormat("yy-MM-dd HH:mm:ss").create();
                                GetOrderListResponse response = JsonUtil.parseJson2Model(jsonObject, GetOrderListResponse.class);
                                // Clearing before adding makes the refresh replace rows instead of
                                // appending to them.
                                mOrderInfoList.clear();
                                mOrderListAdapter.notifyDataSetChanged();
                                List<OrderInfo> orderList = response.getData();
                                if(!ObjectUtil.isEmpty(orderList)) {
                                    // Worked example: 10 rows returned means another page may
                                    // exist and load-more stays on; 7 rows means this was the last
                                    // page.
                                    canLoadMore = orderList.size() >= 10;
                                    mOrderInfoList.addAll(orderList);
                                    mOrderListAdapter.setServerTime(response.getServertime());
                                    mOrderListAdapter.notifyDataSetChanged();
                                    showContentView();
                                } else {
                                    canLoadMore = false;
                                    // An empty first page shows the empty-orders layout and turns
                                    // load-more off.
                                    showEmptyOrderList();
                                }
                            }
                            // Runs for every parsed reply, success or not, so onHandleServerCode
                            // sees failure codes as well.
                            onHandleServerCode(code, jsonObject, ORDER_LIST_API_PATH);
                        } catch (Exception e) {
                            XXLog.e(TAG, "ORDER_LIST_API_PATH", e);
                            showEmptyOrderList();
                        } finally {
                            mRefreshLayout.setRefreshComplete();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                mRefreshLayout.setRefreshComplete();
                // A network failure shows the error view, whose reload button retries page 1.
                showNetErrorView(1);
            }
        });
        mQueue.add(request);
    }

    /**
     * Appends page mCurrentPageIndex + 1; the index only advances when that page has rows, so a
     * failed or empty page can be asked for again.
     */
    private void pullUpToRefresh() {
        mParams.clear();
        Map<String, Object> params = new HashMap<>();
        params.put("pageSize", 10);
        params.put("pageIndex", mCurrentPageIndex + 1);
        params.put("statez", "");
        CustomRequest request = new CustomRequest(ORDER_LIST_API_PATH, AuthUtil.convertAuth(params),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String arg0) {
                        try {
                            XXLog.d(TAG, arg0);
                            // Removed before parsing so the spinner row disappears whatever the
                            // reply holds.
                            removeProgressView();
                            JsonParser jsonParser = new JsonParser();
                            JsonObject jsonObject = jsonParser.parse(arg0).getAsJsonObject();
                            int code = JsonUtil.getCode(jsonObject);
                            if (JsonUtil.isReqeustSuccess(code)) {
                                Gson gson = new GsonBuilder().setDateFormat("yy-MM-dd HH:mm:ss").create();
                                GetOrderListResponse response = gson.fromJson(arg0, GetOrderListResponse.class);
                                List<OrderInfo> orderList = response.getData();
                                if(orderList != null && !orderList.isEmpty()) {
                                    if(!mOrderInfoList.isEmpty()) {
                                        // Worked example: with mCurrentPageIndex 2, page 3 was
                                        // requested; when it has rows the index becomes 3 and the
                                        // next load-more asks for page 4.
                                        mCurrentPageIndex ++;
                                        canLoadMore = mOrderInfoList.size() >= 10;
                                    }
                                    mOrderInfoList.addAll(response.getData());
                                    mOrderListAdapter.setServerTime(response.getServertime());
                                    mOrderListAdapter.notifyDataSetChanged();
                                } else {
                                    // An empty page turns load-more off until a later full first
                                    // page sets canLoadMore again.
                                    canLoadMore = false;
                                    ToastUtil.showMessage(getActivity(), R.string.tip_no_more_data);
                                }
                            }
                            onHandleServerCode(code, jsonObject, ORDER_LIST_API_PATH);
                        } catch (Exception e) {
                            // A reply that cannot be parsed also stops further load-more attempts.
                            canLoadMore = false;
                            XXLog.e(TAG, "", e);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                removeProgressView();
                // The error view's reload retries this same page through orderList, which appends
                // to the list because the index is not 1.
                showNetErrorView(mCurrentPageIndex + 1);
            }
        });
        mQueue.add(request);
    }

    /**
     * Does nothing when the progress row is not in the list, so both the reply and the error path
     * can call it.
     */
    private void removeProgressView() {
        if(!mOrderInfoList.contains(progressListItem)) return;
        mOrderInfoList.remove(progressListItem);
        mOrderListAdapter.notifyDataSetChanged();
    }
    
    /**
     * Hides the not-logged-in panel, the list and the loading text, leaving only the empty-orders
     * layout visible.
     */
    private void showEmptyOrderList() {
        mRlNotLogIn.setVisibility(View.GONE);
        mFlOrderListEmpty.setVisibility(View.VISIBLE);
        mRefreshLayout.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
    }

    /**
     * Each call replaces the reload listener, so the button retries only the most recently failed
     * page.
     */
    private void showNetErrorView(final int pageIndx) {
        mErrorView.setVisibility(View.VISIBLE);
        mRefreshLayout.setVisibility(View.GONE);
        mErrorView.setErrorType(ErrorView.ErrorType.NETWORK);
        mErrorView.setReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderList(pageIndx);
            }
        });
    }

    public void showContentView() {
        mEmptyView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
        mFlOrderListEmpty.setVisibility(View.GONE);
        mRefreshLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the phone choices: customer service and shop, plus the delivery number when getDdzt
     * is 200 or more; tapping an entry opens the dialer with that number.
     */
    private void selectPhoneNumber(OrderInfo info) {
        String shopPhone = info.getLxsj();
        String deliverPhone = info.getShygsj();
        if (info.getDdzt() >= 200) {
            phoneNums = new String[]{
                    getActivity().getString(R.string.cust_service_phone) + custServicePhone,
                    getActivity().getString(R.string.shop_phone) + shopPhone,
                    getActivity().getString(R.string.deliver_phone) + deliverPhone};
        } else {
            phoneNums = new String[]{
                    getActivity().getString(R.string.cust_service_phone) + custServicePhone,
                    getActivity().getString(R.string.shop_phone) + shopPhone};
        }
        AlertDialog.Builder phoneNumBuilder = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.tip_title_dearly)
                .setItems(phoneNums, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Each label must contain the full-width colon, because the number is
                        // taken as whatever follows the first one; a label without it has no index
                        // 1.
                        String phoneNum = phoneNums[whichButton].split("：")[1];
                        startActivity(new Intent(Intent.ACTION_DIAL,
                                Uri.parse("tel:" + phoneNum)));
                    }
                });
        phoneNumBuilder.setNegativeButton(R.string.dialog_cancel_button,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        phoneNumBuilder.show();
    }

    /**
     * Status 0, as sent from the unfinished-order check, never selects the second tab.
     */
    private void showOrderDetail(String orderNo, final int status) {
        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
        // The orderInfo extra comes from mOrderInfo, the last row acted on, and is left out when
        // no row has been acted on yet.
        if (null != mOrderInfo)
            intent.putExtra("orderInfo",
                    (Serializable) mOrderInfo.getOid());
        intent.putExtra("orderNo", orderNo);
        // Worked example: status 350, set after a confirmed receipt, is at least 300, so the
        // detail screen opens with tabIndex 1.
        if (status >= 300) {
            intent.putExtra("tabIndex", 1);
        }
        startActivity(intent);
    }

    /**
     * Cancelling needs explicit confirmation; the negative button has no listener and just closes
     * the dialog.
     */
    private void showCancelDialog(final String tid) {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_title)
                .setMessage(R.string.sure_cancel_order)
                .setNegativeButton(R.string.no_cancel_order, null)
                .setPositiveButton(R.string.yes_cancel_order, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelOrder(tid);
                    }
                }).create();
        alertDialog.show();
    }

    /**
     * msg is empty when opened from a row button and holds the server's confirm message when
     * reached after confirmOrder succeeds.
     */
    private void commentOrder(OrderInfo info, String msg) {
        StatisticsUtil.onEvent(getActivity(), R.string.dyd_event_order_list_go_comment);
        Intent mIntent = new Intent(getActivity(), CommentScoreActivity.class);
        mIntent.putExtra("orderInfo", (Serializable) info.getOid());
        mIntent.putExtra("orderNo", info.getTid());
        mIntent.putExtra("backOrderList", true);
        mIntent.putExtra("message", msg);
        startActivity(mIntent);
    }

    /**
     * Loads one page behind the loading view; page 1 replaces the list, any other page is
     * appended, and mCurrentPageIndex moves to index only when the page has rows.
     */
    private void orderList(final int index) {
        showLoadingView();
        Map<String, Object> params = new HashMap<>();
        params.put("pageSize", 10);
        params.put("pageIndex", index);
        params.put("statez", "");
        CustomRequest request = new CustomRequest(ORDER_LIST_API_PATH, AuthUtil.convertAuth(params),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String arg0) {
                        try {
                            XXLog.d(TAG, "index:" + index + arg0);
                            JsonObject jsonObject = JsonUtil.parseStringtoJSON(arg0);
                            int code = JsonUtil.getCode(jsonObject);
                            if (JsonUtil.isReqeustSuccess(code)) {
                                Gson gson = new GsonBuilder().setDateFormat("yy-MM-dd HH:mm:ss").create();
                                GetOrderListResponse response = gson.fromJson(arg0, GetOrderListResponse.class);
                                // Clearing only for the first page lets a retry of a later page
                                // append to what is already listed.
                                if(index == 1) {
                                    mOrderInfoList.clear();
                                    mOrderListAdapter.notifyDataSetChanged();
                                }
                                List<OrderInfo> orderList = response.getData();
                                if(!ObjectUtil.isEmpty(orderList)) {
                                    mCurrentPageIndex = index;
                                    canLoadMore = orderList.size() >= 10;
                                    mOrderInfoList.addAll(orderList);
                                    mOrderListAdapter.setServerTime(response.getServertime());
                                    mOrderListAdapter.notifyDataSetChanged();
                                    showContentView();
                                } else {
                                    // Any empty page here, including a later one, switches to the
                                    // empty-orders layout.
                                    showEmptyOrderList();
                                    canLoadMore = false;
                                }
                            }
                            onHandleServerCode(code, jsonObject, ORDER_LIST_API_PATH);
                        } catch (Exception e) {
                            XXLog.e(TAG, "ORDER_LIST_API_PATH", e);
                            showEmptyOrderList();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // The error view's reload button retries this same index.
                showNetErrorView(index);
            }
        });
        mQueue.add(request);
    }

    /**
     * Hides the list and error view and shows the loading text until a reply decides what replaces
     * it.
     */
    private void showLoadingView() {
        mRefreshLayout.setVisibility(View.GONE);
        mEmptyView.setText(R.string.is_loading);
        mErrorView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    /**
     * 检查用户是否有未执行完成的单子
     */
    private void checkHasUnFinishOrder() {
        mEmptyView.setText(R.string.is_loading);
        // Posts with only the auth fields; a success reply's data holds an order number when one
        // is unfinished.
        CustomRequest request = new CustomRequest(Request.Method.POST,
                Configuration.APPURL + CHECK_UNFINISH_ORDER_API,
                AuthUtil.convertAuth(null), new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                try {
                    XXLog.d(TAG, arg0);
                    JsonObject jsonObject = JsonUtil.parseStringtoJSON(arg0);
                    int code = JsonUtil.getCode(jsonObject);
                    if (JsonUtil.isReqeustSuccess(code)) {
                        String orderNo = jsonObject.get("data").getAsString();
                        // A non-blank number opens that order's detail and returns early, so the
                        // list is not loaded.
                        if (!StringUtil.isNullorBlank(orderNo)) {
                            showOrderDetail(orderNo, 0);
                            return;
                        }
                    }
                    // Otherwise the list loads at mCurrentPageIndex, which handlePageData has
                    // reset to 1.
                    onHandleServerCode(code, jsonObject, CHECK_UNFINISH_ORDER_API);
                    orderList(mCurrentPageIndex);
                } catch (Exception e) {
                    // A reply that cannot be read, such as one whose data is absent, is only
                    // logged, and no list load follows it.
                    XXLog.e(TAG, "ORDER_LIST_API_PATH", e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                showNetErrorView(mCurrentPageIndex);
            }
        });
        mQueue.add(request);
    }

    /**
     * Shows a progress dialog, posts tid with a fresh random imei value, and on success hands tid
     * to mHandler; the dialog is dismissed on every path.
     */
    private void cancelOrder(final String tid) {
        mParams.clear();
        // Not indeterminate and cancelable by the user; cancelling the dialog leaves the request
        // running.
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), null,
                getResources().getString(R.string.londing_view), false, true);
        mParams = new HashMap<String, Object>();
        mParams.put("tid", tid);
        // UUID.randomUUID yields a new value on each call, so no two cancel requests carry the
        // same one.
        mParams.put("imei", UUID.randomUUID().toString());
        CustomRequest request = new CustomRequest(Request.Method.POST,
                Configuration.APPURL + CANCEL_ORDER_API_PATH, AuthUtil.convertAuth(mParams),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String arg0) {
                        try {
                            XXLog.d(TAG, arg0);
                            JsonObject jsonObject = JsonUtil.parseStringtoJSON(arg0);
                            int code = JsonUtil.getCode(jsonObject);
                            if (JsonUtil.isReqeustSuccess(code)) {
                                StatisticsUtil.onEvent(getActivity(), R.string.dyd_event_order_list_cancel_order);
                                // Sends SUCCESS_CANCEL_ORDER with tid as obj; the handler then
                                // marks the matching row.
                                mHandler.obtainMessage(SUCCESS_CANCEL_ORDER, tid).sendToTarget();
                                ToastUtil.showMessage(getActivity(), R.string.cancel_order_success);
                            }
                            onHandleServerCode(code, jsonObject, CANCEL_ORDER_API_PATH);
                        } catch (Exception e) {
                            XXLog.e(TAG, "CANCEL_ORDER_API_PATH", e);
                        } finally {
                            progressDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                progressDialog.dismiss();
                ToastUtil.showMessage(getActivity(), getString(R.string.cannot_connect_network));
            }
        });
        mQueue.add(request);
    }

    /**
     * Posts tid to the confirm endpoint; on success the captured row and the server message go to
     * mHandler, which updates the row and opens the comment screen.
     */
    private void confirmOrder(final String tid) {
        // The row whose receive dialog sent this. Later row actions move mOrderInfo on.
        final OrderInfo order = mOrderInfo;
        mParams.clear();
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), null,
                getResources().getString(R.string.londing_view), false, true);
        mParams = new HashMap<>();
        mParams.put("tid", tid);
        CustomRequest request = new CustomRequest(Request.Method.POST,
                Configuration.APPURL + COMFIRM_ORDER_API_PATH, AuthUtil.convertAuth(mParams),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String arg0) {
                        try {
                            XXLog.d(TAG, arg0);
                            JsonObject jsonObject = JsonUtil.parseStringtoJSON(arg0);
                            int code = JsonUtil.getCode(jsonObject);
                            if (JsonUtil.isReqeustSuccess(code)) {
                                StatisticsUtil.onEvent(getActivity(), R.string.dyd_event_order_list_confirm_order);
                                // The success reply's message is forwarded as the comment screen's
                                // message extra.
                                String msg = JsonUtil.getMsg(jsonObject);
                                mHandler.obtainMessage(SUCCESS_COMFIRM_ORDER, Pair.create(order, msg)).sendToTarget();
                            }
                            onHandleServerCode(code, jsonObject, COMFIRM_ORDER_API_PATH);
                        } catch (Exception e) {
                            XXLog.e(TAG, "COMFIRM_ORDER_API_PATH", e);
                        } finally {
                            progressDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                progressDialog.dismiss();
                ToastUtil.showMessage(getActivity(), R.string.cannot_connect_network);
            }
        });
        mQueue.add(request);
    }

    /**
     * Single-button information dialog; its only button closes it.
     */
    private void showDialog(String msg) {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_title)
                .setMessage(msg)
                .setNegativeButton(R.string.dialog_confirm_button, null)
                .create();
        alertDialog.show();
    }

    /**
     * The first resume while visible loads data; mOnResumeHandled blocks a second load until
     * onPause resets it.
     */
    @Override
    public void onResume() {
        super.onResume();
        StatisticsUtil.onPageStart(getActivity(), R.string.page_title_order_list);

        if(!isHidden() && !mOnResumeHandled) {
            mOnResumeHandled = true;
            handlePageData();
        }
    }

    /**
     * Leaves the empty and error views as they are; only the login prompt and the list change.
     */
    private void showNotLogInView() {
        mRlNotLogIn.setVisibility(View.VISIBLE);
        mRefreshLayout.setVisibility(View.GONE);
    }

    /**
     * Clearing mOnResumeHandled here lets the next visible resume reload the page.
     */
    @Override
    public void onPause() {
        super.onPause();
        // 重置为非点击订单tab
        mInteractionListener.resetClickOrderTabFlag();
        StatisticsUtil.onPageEnd(getActivity(), R.string.page_title_order_list);
        mOnResumeHandled = false;
    }

    @Override
    public void onDestroyView() {
        if (mQueue != null) {
            // Replies still on their way are dropped, as is a reply already posted to the handler:
            // they would act on views and an activity that are gone.
            mQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
            // Stopped after cancelling so its dispatch threads end; the next onViewCreated builds
            // a new queue.
            mQueue.stop();
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * All four casts must succeed; a host missing any of the interfaces gets an
     * IllegalArgumentException at attach time.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mInteractionListener = (OnInteractionListener) activity;
            mSelectedHomeTabListener = (OnMainTabItemViewSelectedListener) activity;
            mResumeHandleListener = (OnMainResumeHandleListener) activity;
            mLoginAble = (LoginAble) activity;
        } catch (ClassCastException e) {
            throw new IllegalArgumentException(" MainActivity  should OnInteractionListener");
        }
    }

    /**
     * The confirm request is sent only from the positive button; the dialog title is empty.
     */
    private void showHintDialog(String msg, final String tid) {
        Dialog dialog = DialogFactory.getTwoButtonDialog(getActivity(), "", msg,
                getString(R.string.dialog_confirm_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        confirmOrder(tid);
                    }
                }, getString(R.string.dialog_cancel_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * Set by the first visible onResume and cleared in onPause; onHiddenChanged uses it to decide
     * whether being shown should reload.
     */
    private boolean mOnResumeHandled = false;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible, reloads if this fragment has already handled a resume or the host
        // reports its resume as handled; otherwise loading waits for onResume.
        if(!hidden && (mOnResumeHandled || mResumeHandleListener.getResumeHandled())) {
            handlePageData();
        }
    }

    /**
     * Decides what the page shows on each load and which request, if any, starts it.
     */
    private void handlePageData() {
        // No stored member info means not signed in: the login prompt is shown and no request is
        // sent.
        if (null == PreferenceUtil.getMemberInfo()) {
            showNotLogInView();
        } else {
            // A reload starts again from the first page, which replaces the rows already shown.
            mCurrentPageIndex = 1;
            showContentView();
            // When the host flags a tap on the order tab and asks for the check, the
            // unfinished-order request runs and the list is emptied; that request then opens a
            // detail screen or loads page 1.
            if (mInteractionListener.isClickOrderTab() && mInteractionListener.checkHasUnFinishOrder()) {
                checkHasUnFinishOrder();
                mOrderInfoList.clear();
                mOrderListAdapter.notifyDataSetChanged();
            } else {
                // Otherwise the host's check flag is cleared and page 1 loads directly.
                mInteractionListener.resetCheckHasUnFinishOrder();
                orderList(mCurrentPageIndex);
            }
        }
    }

    /**
     * Placeholder row appended to mOrderInfoList while a next page loads; it carries no order
     * data, only the adapter view type.
     */
    public class RecyclerViewProgressListItem implements OrderListListItem{
        @Override
        public int getItemType() {
            // view type of the load-more progress row
            return 34962;
        }
    }

    /**
     * Static Handler by WeakReference to store Activity avoid leakage
     */
    private static class OrderListHandle extends Handler {
        private final WeakReference<Activity> act;

        public OrderListHandle(Activity activity) {
            act = new WeakReference<>(activity);
        }

        public void handleMessage(Message msg) {
            // The base Handler dispatch runs only while the referenced activity is still
            // reachable.
            if(act == null || act.get() != null) {
                super.handleMessage(msg);
            }
        }
    }
}
