/*
 * Shows the details of a just-paid order, then leaves the screen on its own. Each onResume fetches
 * the order details and, once they are shown, starts timers on a MsgHandler. Non-WeChat payments
 * wait until at least four seconds after the page opened. For WeChat payments, checkPayStatus
 * polls the server a few times and a five-second timeout runs alongside. A confirmed status,
 * exhaustion of the polls, or the timeout all end in onBackPressed. onBackPressed opens the main
 * screen or the order detail, clears pending messages and finishes.
 */
package com.ralsatix.dyd.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.cytetor.lib.base.logger.XXLog;
import com.cytetor.personal.R;
import com.google.gson.Gson;
import com.ralsatix.dyd.config.Configuration;
import com.ralsatix.dyd.manager.IntentManager;
import com.ralsatix.dyd.net.response.PaySuccessOrderInfoResponse;
import com.ralsatix.dyd.net.response.PaySuccessResponse;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.JsonUtil;
import com.ralsatix.dyd.util.PriceUtil;
import com.ralsatix.dyd.util.ProgressUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.views.ErrorView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 支付成功页面提交成功后实现的页面
 */
public class PaymentSuccessActivity extends BaseActivity {

    private final static String TAG = PaymentSuccessActivity.class.getSimpleName();
    private final static String QUERY_ORDER_DETAIL_INFO_API = "/Order/GetOrderForComPay";

    /**
     * Minimum time on screen in milliseconds, measured from mPageStartTime, before
     * MSG_CHECK_SUCCESS lets the page leave.
     */
    private final static long PAGE_DEFAULT_LIFE_LENGTH = 4 * 1000;
    private long mPageStartTime;

    private final static int MSG_CHECK_SUCCESS = 1;
    private final static int MSG_TIME_OUT = 2;
    private final static int MSG_TO_CHECK_NEXT = 3;
    /**
     * Upper bound on the WeChat polling phase; MSG_TIME_OUT is posted with this delay when the
     * details are shown.
     */
    private final static long TRIAL_TIMEOUT = 5 * 1000;
    /**
     * Delays between polls, indexed by mCheckIndex after it is incremented. Polls therefore run at
     * about 0, 2000 and 4000 ms, after which MSG_TIME_OUT is sent at once.
     */
    private final static long[] CHECK_INTERVAL = {1000, 2000, 2000};
    /**
     * Counts polls already sent; it is not reset when the details are shown again.
     */
    private int mCheckIndex = 0;

    private String orderNo;
    private boolean isMasterOrder;
    private boolean isTencentPay = false;   //是否是微信支付
    private ErrorView mErrorView;
    private ScrollView mSvContent;

    private TextView mTvSendTips, mTvOrderNo, mTvGoodsAmount, mTvPayAmount, mTvShopName, mTvPayType;
    private TextView mTvReturn, mTvTitle;

    private Dialog progressDialog;
    private RequestQueue mQueue;
    private Map<String, Object> params = new HashMap<>();
    private PaySuccessResponse orderInfo;
    private MsgHandler mMsgHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMsgHandler = new MsgHandler(this);
        setContentView(R.layout.a_pay_success);
        extractParameter();
        initView();
        initActions();
        mQueue = Volley.newRequestQueue(this);
    }

    private void extractParameter() {
        orderNo = getIntent().getStringExtra("orderNo");
        isMasterOrder = getIntent().getBooleanExtra("isMasterOrder", false);
        isTencentPay = getIntent().getBooleanExtra("isTencent", false);
        // Set once when the activity is created; later resumes do not restart the four-second
        // window.
        mPageStartTime = System.currentTimeMillis();
        // Filled once here and reused by every queryOrderInfo call.
        params.put("tid", orderNo);
        params.put("ordertype", isMasterOrder ? 1 : 0);
        XXLog.i(TAG, "orderNo: " + orderNo + "was payed successfully.");
    }

    private void initView() {
        initTitleView();
        initOrderInfoView();
        initFailedNetworkView();
    }

    private void initActions() {
        initReturnAction();
    }

    private void initTitleView() {
        mTvReturn = (TextView) findViewById(R.id.tv_common_title_back);
        mTvTitle = (TextView) findViewById(R.id.tv_common_title_title);
        mTvTitle.setText(getString(R.string.pay_success));
    }

    private void initOrderInfoView() {
        mTvSendTips = (TextView) findViewById(R.id.tv_shop_send_goods_tips);
        mTvOrderNo = (TextView) findViewById(R.id.tv_order_number);
        mTvGoodsAmount = (TextView) findViewById(R.id.tv_goods_amount);
        mTvPayAmount = (TextView) findViewById(R.id.tv_pay_amount);
        mTvShopName = (TextView) findViewById(R.id.tv_shop_name);
        mTvPayType = (TextView)findViewById(R.id.tv_pay_type);
    }

    private void initFailedNetworkView() {
        mErrorView = (ErrorView) findViewById(R.id.ev_pay_success_error_view);
        mSvContent = (ScrollView) findViewById(R.id.srlv_pay_success);
    }

    private void initReturnAction() {
        mTvReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void showNetErrorView() {
        mErrorView.setVisibility(View.VISIBLE);
        mSvContent.setVisibility(View.GONE);
        mErrorView.setErrorType(ErrorView.ErrorType.NETWORK);
        mErrorView.setReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContentView();
                queryOrderInfo();
            }
        });
    }

    private void showContentView() {
        mSvContent.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.GONE);
    }

    private void queryOrderInfo() {
        progressDialog = ProgressUtil.showProgressDialog(this, R.string.is_loading);
        mQueue.add(new CustomRequest(Request.Method.POST, Configuration.APPURL + QUERY_ORDER_DETAIL_INFO_API, AuthUtil.convertAuth(params),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            XXLog.d(TAG, response);
                            JSONObject json = new JSONObject(response);
                            // Success here is the literal code 1; any other code shows the
                            // server's msg and starts no timers.
                            if (json.getInt("code") == 1) {
                                orderInfo = new Gson().fromJson(response, PaySuccessResponse.class);
                                showOrderDetailInfo();
                            } else {
                                ToastUtil.showMessage(PaymentSuccessActivity.this, json.getString("msg"));
                            }
                        } catch (Exception e) {
                            XXLog.e(TAG, "QUERY_ORDER_STATUS_API", e);
                        } finally {
                            progressDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                ToastUtil.showMessage(PaymentSuccessActivity.this, R.string.tip_net_error);
                showNetErrorView();
            }
        }));
    }

    private void showOrderDetailInfo() {
        // The fields are filled only when Gson produced an object; the timers below start in
        // either case.
        if (orderInfo != null) {
            PaySuccessOrderInfoResponse orderData = orderInfo.getData();
            mTvSendTips.setText(orderData.getTsxx());
            mTvOrderNo.setText(orderData.getTid());
            mTvGoodsAmount.setText(getString(R.string.goods_amount, orderData.getSpsl()));
            mTvPayAmount.setText(getString(R.string.fmt_shop_send_free, PriceUtil.formatPrice(orderData.getYfje())));
            mTvShopName.setText(orderData.getShmc());
            // fkfs 1, 2 and 3 select the Alipay, WeChat and CMB labels; any other value leaves the
            // view's text as it was.
            if(orderData.getFkfs() == 1) {
                mTvPayType.setText(getString(R.string.ocp_pay_type_alipay));
            } else if(orderData.getFkfs() == 2) {
                mTvPayType.setText(getString(R.string.ocp_pay_type_weixin));
            } else if(orderData.getFkfs() == 3) {
                mTvPayType.setText(getString(R.string.ocp_pay_type_cmb));
            }
        }
        if(isTencentPay) {
            // The first poll is sent immediately and the timeout is armed in parallel; whichever
            // ends first sends the page back.
            mMsgHandler.sendEmptyMessage(MSG_TO_CHECK_NEXT);
            mMsgHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TRIAL_TIMEOUT);
        } else {
            mMsgHandler.sendEmptyMessageDelayed(MSG_CHECK_SUCCESS, PAGE_DEFAULT_LIFE_LENGTH);
        }
    }

    @Override
    public void onBackPressed() {
        if (isMasterOrder) {
            Intent intent = IntentManager.getMainActivityIntent(this);
            intent.putExtra("tab_index", 3);
            startActivity(intent);
        } else {
            Intent mainIntent = new Intent(this, OrderDetailActivity.class);
            mainIntent.putExtra("orderNo", orderNo);
            startActivity(mainIntent);
        }
        // Pending timers are removed so they do not fire onBackPressed again after this
        // navigation.
        clearMessages();
        super.onBackPressed();
        finish();
    }

    private void clearMessages() {
        mMsgHandler.removeMessages(MSG_CHECK_SUCCESS);
        mMsgHandler.removeMessages(MSG_TIME_OUT);
        mMsgHandler.removeMessages(MSG_TO_CHECK_NEXT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsUtil.onPageStart(this, R.string.pay_success);
        queryOrderInfo();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        StatisticsUtil.onPageEnd(this, R.string.pay_success);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mQueue.stop();
    }

    /**
     * 检查支付结果
     */
    private void checkPayStatus() {
        // A local map holding only tid, separate from the params field used for the details query.
        Map<String, Object> params = new HashMap<>();
        params.put("tid", orderNo);
        mQueue.add(new CustomRequest("/Order/CheckWeChatOrderPaymentStatus", AuthUtil.convertAuth(params), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                XXLog.d(TAG, "/Order/CheckWeChatOrderPaymentStatus--> " + response);
                try {
                    int status = JsonUtil.parseStringtoJSON(response).get("status").getAsInt();
                    // Only status 1 counts as paid. Any other status, a parse error or a network
                    // error leaves the next scheduled poll or the timeout to decide.
                    if (status == 1) {
                        // Success is handled at once while the remaining polls and the timeout are
                        // dropped; MSG_CHECK_SUCCESS still waits out the rest of the four-second
                        // window.
                        mMsgHandler.sendEmptyMessage(MSG_CHECK_SUCCESS);
                        mMsgHandler.removeMessages(MSG_TO_CHECK_NEXT);
                        mMsgHandler.removeMessages(MSG_TIME_OUT);
                    }
                } catch (Exception e) {
                    XXLog.e(TAG, "checkPayStatus", e);
                    StatisticsUtil.reportError(mContext, e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }));
    }


    /**
     * Static, with a weak reference, so that delayed messages do not keep a finished activity
     * alive. Messages that arrive once it is finishing or has been collected are dropped.
     */
    private static class MsgHandler extends Handler {

        private final WeakReference<PaymentSuccessActivity> mSuccessActivityWeakReference;

        private MsgHandler(PaymentSuccessActivity successActivity) {
            mSuccessActivityWeakReference = new WeakReference<PaymentSuccessActivity>(successActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            PaymentSuccessActivity act = mSuccessActivityWeakReference.get();
            // Messages for an activity that is collected or finishing are ignored, so a late timer
            // cannot navigate twice.
            if (act != null && !act.isFinishing()) {
                long during;
                long left;
                switch (msg.what) {
                    case MSG_CHECK_SUCCESS:
                        // Dropping other queued copies leaves at most the one this handler may
                        // re-post below.
                        removeMessages(MSG_CHECK_SUCCESS);
                        during = System.currentTimeMillis() - act.mPageStartTime;
                        // Example: if the message arrives 1500 ms after the page started, left is
                        // 2500 and the message is re-posted 2500 ms later. On that second run left
                        // is at most 0 and the page leaves.
                        left = PAGE_DEFAULT_LIFE_LENGTH - during;
                        if (left <= 0) {
                            act.onBackPressed();
                        } else {
                            sendEmptyMessageDelayed(MSG_CHECK_SUCCESS, left);
                        }
                        break;
                    case MSG_TIME_OUT:
                        removeMessages(MSG_TIME_OUT);
                        // The timeout leaves regardless of whether any poll confirmed the payment.
                        act.onBackPressed();
                        break;
                    case MSG_TO_CHECK_NEXT:
                        XXLog.d(TAG, "MSG_TO_CHECK_NEXT: " + act.mCheckIndex);
                        removeMessages(MSG_TO_CHECK_NEXT);
                        act.checkPayStatus();
                        // Example with three intervals: after the third poll mCheckIndex becomes
                        // 3, which equals the array length, so the timeout is sent immediately
                        // instead of another poll.
                        act.mCheckIndex++;
                        if(act.mCheckIndex >= CHECK_INTERVAL.length) {
                            sendEmptyMessage(MSG_TIME_OUT);
                        } else {
                            sendEmptyMessageDelayed(MSG_TO_CHECK_NEXT, CHECK_INTERVAL[act.mCheckIndex]);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
