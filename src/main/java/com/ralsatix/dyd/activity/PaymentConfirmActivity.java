/*
 * Confirms an order before payment by showing the amount still due, fetched from the server. From
 * here the user can pay, switch payment method, or leave. Intent extras set orderNo, payType and
 * the flags in onCreate. directPay starts the inherited payment call for payType at once, and
 * wxPayResult goes straight to the success screen. Each onResume posts the amount query again on
 * the Volley queue created in onCreate. The inherited onPaidSuccess and onPaidFailed callbacks
 * lead to PaymentSuccessActivity or a failure toast. Leaving by back, the title arrow or the
 * detail tab opens either the main screen or the order detail.
 */
package com.ralsatix.dyd.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.cytetor.personal.R;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.config.Configuration;
import com.ralsatix.dyd.manager.IntentManager;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.CancelAllRequestFilter;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.PriceUtil;
import com.ralsatix.dyd.util.ProgressUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.views.ErrorView;
import com.ralsatix.dyd.error.ErrCode;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PaymentConfirmActivity extends WithPaymentActivity {

    private final static String TAG = PaymentConfirmActivity.class.getSimpleName();
    /**
     * Appended to Configuration.APPURL; a successful reply carries the amount due in data.yfje and
     * the presale flag in data.sfys.
     */
    private final static String QUERY_ORDER_PAY_AMOUNT_API = "/Order/GetOneOrderYfje";

    private String orderNo;
    /**
     * One of the Configuration.PAY_TYPE_* values, or -1 when the extra is missing. It chooses both
     * the payment call in goToPay and the statistics events that are logged.
     */
    private int payType;
    private boolean directPay;
    private boolean wxPayResult;
    /**
     * Not read from the intent. It holds data.sfys from the last successful amount query and stays
     * 0 until one arrives. It is forwarded to PayMethodActivity as the boolean isPresellOrder ==
     * 1.
     */
    private int isPresellOrder;
    /**
     * Decides the ordertype sent in the query (1 when true, 0 otherwise) and where onBackPressed
     * leads.
     */
    private boolean isMasterOrder;

    private ErrorView mErrorView;
    private ScrollView mSvContent;

    private Dialog progressDialog;
    private RequestQueue mQueue;
    /**
     * Reused across queries; each query overwrites the same two keys, tid and ordertype, so the
     * map does not grow.
     */
    private Map<String, Object> params = new HashMap<>();
    private LinearLayout mLltShowDetail, mLltModifyPayType;
    private View mVwShowDetailLine, mVwModifyPayTypeLine;

    private TextView mTvTitle, mTvReturn, mTvNeedPayAmount;
    private TextView mTvAutoCancelTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_pay_confirm);
        extractParameter();
        initView();
        initActions();

        // Both flags are checked independently, so with both set the payment call starts and the
        // success screen is also opened.
        if (directPay) {
            goToPay();
        }
        if (wxPayResult) {
            goToPaySuccess();
        }

        // mQueue is used only by queryPayAmount, which first runs from onResume after onCreate
        // returns, so creating the queue here is early enough.
        mQueue = Volley.newRequestQueue(this);
    }

    private void extractParameter() {
        Intent intent = getIntent();
        orderNo = intent.getStringExtra("orderNo");
        // With -1 no case in goToPay matches, so no payment starts; the statistics switches also
        // log nothing.
        payType = intent.getIntExtra("payType", -1);
        directPay = intent.getBooleanExtra("directPay", false);
        wxPayResult = intent.getBooleanExtra("wxPayResult", false);
        isMasterOrder = intent.getBooleanExtra("isMasterOrder", false);
        XXLog.i(TAG, "orderNo=" + orderNo + ", isMasterOrder = " + isMasterOrder
                + ", directPay= " + directPay);
    }

    private void initView() {
        initTitleView();
        initPayAmountView();
        initModifyPayView();
        initFailedNetworkView();
        initAutoCancelTipView();
    }

    private void initActions() {
        initReturnAction();
        initShowDetailAction();
        initModifyPayTypeAction();
    }

    private void initTitleView() {
        mTvReturn = (TextView) findViewById(R.id.tv_common_title_back);
        mTvTitle = (TextView) findViewById(R.id.tv_common_title_title);
        mTvTitle.setText(getResources().getString(R.string.payment_confirm));
    }

    private void initAutoCancelTipView() {
        String expireTime = DydApplication.getPayExpireTime();
        SpannableStringBuilder builder = new SpannableStringBuilder(getString(R.string.order_cancel_tip, expireTime));
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#ff0000"));
        // The red span starts at character 9 and covers exactly expireTime's length, so the layout
        // string must place the time at offset 9. For example, a 2-character time "30" is coloured
        // over characters 9 to 11.
        builder.setSpan(redSpan, 9, expireTime.length() + 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvAutoCancelTip = (TextView) findViewById(R.id.tv_cancel_order_tip);
        mTvAutoCancelTip.setText(builder);
    }

    private void initPayAmountView() {
        mTvNeedPayAmount = (TextView) findViewById(R.id.tv_need_pay_amount);
    }

    private void initModifyPayView() {
        mLltShowDetail = (LinearLayout) findViewById(R.id.llt_show_detail);
        mVwShowDetailLine = findViewById(R.id.vw_show_detail_line);

        mLltModifyPayType = (LinearLayout) findViewById(R.id.llt_modify_pay_type);
        mVwModifyPayTypeLine = findViewById(R.id.vw_modify_pay_line);
        // The modify-payment tab starts out selected; the two click handlers swap selection and
        // underline between the tabs.
        mLltModifyPayType.setSelected(true);
    }

    private void initFailedNetworkView() {
        mErrorView = (ErrorView) findViewById(R.id.ev_pay_confirm_error_view);
        mSvContent = (ScrollView) findViewById(R.id.srlv_pay_confirm);
    }

    private void initReturnAction() {
        mTvReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initShowDetailAction(){
        mLltShowDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLltModifyPayType.setSelected(false);
                mVwModifyPayTypeLine.setVisibility(View.GONE);

                mLltShowDetail.setSelected(true);
                mVwShowDetailLine.setVisibility(View.VISIBLE);
                // Selecting the detail tab ends by leaving this screen through onBackPressed,
                // which opens the main screen or the order detail and finishes.
                onBackPressed();
            }
        });
    }

    private void initModifyPayTypeAction() {
        mLltModifyPayType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLltShowDetail.setSelected(false);
                mVwShowDetailLine.setVisibility(View.GONE);

                mLltModifyPayType.setSelected(true);
                mVwModifyPayTypeLine.setVisibility(View.VISIBLE);

                Intent intent = new Intent(PaymentConfirmActivity.this, PayMethodActivity.class);
                intent.putExtra("Tid", orderNo);
                intent.putExtra("paymode", payType);
                // isPresellOrder is still 0 if the amount reply has not arrived yet, so an early
                // tap passes false.
                intent.putExtra("isPresellOrder", isPresellOrder == 1);
                intent.putExtra("isMasterOrder", isMasterOrder);
                startActivity(intent);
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
                // Reload restores the content view first, then re-queries; a further network
                // failure shows the error view again.
                showContentView();
                queryPayAmount();
            }
        });
    }

    private void showContentView() {
        mSvContent.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.GONE);
    }

    private void queryPayAmount() {

        progressDialog = ProgressUtil.showProgressDialog(this, R.string.is_loading);
        params.put("tid", orderNo);
        params.put("ordertype", isMasterOrder ? 1 : 0);
        // convertAuth gets a fresh copy, so whatever it does to the map does not reach the reused
        // params field.
        Map<String, Object> data = new HashMap<>(params);
        AuthUtil.convertAuth(data);

        mQueue.add(new CustomRequest(Request.Method.POST, Configuration.APPURL + QUERY_ORDER_PAY_AMOUNT_API, data,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            XXLog.d(TAG, response);
                            JSONObject obj = new JSONObject(response);
                            // Only the ErrCode success code updates the amount and presale flag;
                            // any other code shows the server's msg as a toast. JSON errors are
                            // only logged.
                            if (obj.getInt("code") == ErrCode.ERR_SERVER_SUCCESS) {
                                JSONObject dataObj = obj.getJSONObject("data");
                                mTvNeedPayAmount.setText(getString(R.string.need_to_pay_amount
                                        , PriceUtil.formatPrice(dataObj.getDouble("yfje"))));
                                isPresellOrder = dataObj.optInt("sfys");
                            } else {
                                ToastUtil.showMessage(PaymentConfirmActivity.this, obj.getString("msg"));
                            }
                        } catch (Exception e) {
                            XXLog.e(TAG, "QUERY_ORDER_STATUS_API", e);
                        } finally {
                            // Dismissed in finally so the dialog closes whether the reply
                            // succeeds, carries an error code, or fails to parse.
                            progressDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                ToastUtil.showMessage(PaymentConfirmActivity.this, R.string.tip_net_error);
                showNetErrorView();
            }
        }));
    }

    @Override
    public void onBackPressed() {
        // Navigation happens after super.onBackPressed. isMasterOrder opens the main screen on tab
        // 3; otherwise it opens OrderDetailActivity for this orderNo. finish() then ends this
        // screen.
        super.onBackPressed();
        if (isMasterOrder) {
            Intent intent = IntentManager.getMainActivityIntent(this);
            intent.putExtra("tab_index", 3);
            startActivity(intent);
        } else {
            Intent mainIntent = new Intent(this, OrderDetailActivity.class);
            mainIntent.putExtra("orderNo", orderNo);
            startActivity(mainIntent);
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsUtil.onPageStart(this, R.string.payment_confirm);
        // Querying on every resume refreshes the amount when the user returns, for example from
        // PayMethodActivity.
        queryPayAmount();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        StatisticsUtil.onPageEnd(this, R.string.payment_confirm);
    }

    @Override
    protected void onDestroy() {
        // Pending requests are cancelled before the queue stops so their listeners do not touch
        // views or the dialog of a destroyed activity.
        mQueue.cancelAll(new CancelAllRequestFilter());
        mQueue.stop();
        super.onDestroy();
    }

    private void goToPay() {
        // Each known type calls its inherited payment helper with the order number and master
        // flag; any other value does nothing.
        switch (payType) {
            case Configuration.PAY_TYPE_ALIPAY:
                aliOrderPay(orderNo, isMasterOrder);
                break;
            case Configuration.PAY_TYPE_WEIXIN:
                tencentOrderPay(orderNo, isMasterOrder);
                break;
            case Configuration.PAY_TYPE_CMB:
                cmbOrderPay(orderNo, isMasterOrder);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPaidFailed() {
        XXLog.i(TAG, orderNo + " was failed to pay.");
        // Only Alipay and WeChat failures record an event; every type still gets the failure
        // toast.
        switch (payType) {
            case Configuration.PAY_TYPE_ALIPAY:
                StatisticsUtil.onEvent(this, R.string.dyd_event_create_order_alipay_failure);
                break;
            case Configuration.PAY_TYPE_WEIXIN:
                StatisticsUtil.onEvent(this, R.string.dyd_event_create_order_weixin_failure);
                break;
            default:
                break;
        }
        ToastUtil.showMessage(this, R.string.pay_failure);
    }

    @Override
    public void onPaidSuccess(String orderId) {
        goToPaySuccess();
    }

    private void goToPaySuccess() {
        XXLog.i(TAG, orderNo + " was payed successfully.");
        switch (payType) {
            case Configuration.PAY_TYPE_ALIPAY:
                StatisticsUtil.onEvent(this, R.string.dyd_event_create_order_alipay_success);
                break;
            case Configuration.PAY_TYPE_WEIXIN:
                StatisticsUtil.onEvent(this, R.string.dyd_event_create_order_weixin_success);
                break;
            default:
                break;
        }
        Intent intent = new Intent(this, PaymentSuccessActivity.class);
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("isMasterOrder", isMasterOrder);
        // isTencent is true only for WeChat, and PaymentSuccessActivity uses it to poll the server
        // for the payment status before leaving.
        intent.putExtra("isTencent", payType == Configuration.PAY_TYPE_WEIXIN);
        startActivity(intent);
        finish();
    }
}
