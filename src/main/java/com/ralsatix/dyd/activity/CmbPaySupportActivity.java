/*
 * Loads a payment page for one order into a WebView and routes the user onward once payment
 * succeeds. onCreate sets up the WebView and title, reads the order id and type from the intent
 * extras, clears all WebView cookies and requests the payment data. The response listener keeps
 * the redirect URL and POST body and posts them to the WebView. URL loads in the page go first to
 * the CMBKeyboardFunc handler and then to the shared checker. The Payable callbacks report the
 * result: onPaidSuccess opens a screen picked by order type and closes this one.
 */
package com.ralsatix.dyd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cmb.pb.util.CMBKeyboardFunc;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cytetor.personal.R;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.func.Payable;
import com.ralsatix.dyd.net.response.BaseResponse;
import com.ralsatix.dyd.net.volley.GsonRequest;
import com.ralsatix.dyd.util.JsonUtil;
import com.ralsatix.dyd.util.ProgressUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.views.CustomProgressDialog;
import com.ralsatix.dyd.webkit.func.UrlOverrideLoadingChecker;

import java.util.HashMap;
import java.util.Map;

/**
 * 招行支付信息请求Activity
 */
public class CmbPaySupportActivity extends BaseActivity implements Payable {
    private static final String TAG = "CmbPayActivity";
    /**
     * Reference to the activity itself, passed to CMBKeyboardFunc from inside the anonymous
     * WebViewClient, where `this` would be the client.
     */
    private CmbPaySupportActivity mActivity = this;
    /**
     * POST body for the payment page, taken from the response's "redirectPara" and read by
     * loadCmbPayPage.
     */
    private String mCmbPostData;
    private WebView mWebView;
    private String mOrderId;   // 订单id
    private String mCmbUrl;
    /**
     * 1 = purchase order, 2 = wallet top-up, 3 = membership. It picks both the request endpoint
     * and the screen opened after success.
     */
    private int mOrderType; // 订单类型。默认是订单支付
    private CustomProgressDialog mDialog;
    /**
     * Asked about URLs the CMB handler does not claim.
     */
    UrlOverrideLoadingChecker mUrlOverrideLoadingChecker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_cmb_pay_support);
        // init runs before parseIntent, so mWebView exists before any response can reach
        // loadCmbPayPage. getPayInfo must come last because it reads mOrderId.
        mUrlOverrideLoadingChecker = new UrlOverrideLoadingChecker(this);
        // 初始化View
        init();
        // 获取传递参数
        parseIntent();
        setCookie();
        // 获取支付页面相关信息
        getPayInfo();
    }

    private void parseIntent() {
        // Needs the launching intent to carry extras: getExtras() returns null otherwise, and the
        // next line would throw.
        Bundle bundle = getIntent().getExtras();
        mOrderId = bundle.getString("orderId");
        // A missing "orderType" falls back to 1, the purchase-order flow.
        mOrderType = bundle.getInt("orderType", 1);
    }

    private void setCookie() {
        try {
            // CookieSyncManager.getInstance() needs createInstance first. sync() then writes the
            // cookie removal to storage, so the page starts with no cookies. Errors are only
            // printed, and loading goes on.
            CookieSyncManager.createInstance(getApplicationContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化控件
     */
    private void init() {
        mWebView = (WebView) findViewById(R.id.wv_content);
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript is on for the payment page. Form data and passwords are not saved, and zoom
        // is off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        webSettings.setSupportZoom(false);
        // 招商
        setupWebViewClient();
        setupTitle();
    }

    private void setupTitle() {
        ((TextView) findViewById(R.id.tv_common_title_title)).setText(R.string.ocp_pay_type_cmb);
        findViewById(R.id.tv_common_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    private void setupWebViewClient() {
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A new handler is made for each URL. The `||` chain stops at the first handler
                // that returns true, so the CMB handler wins over the checker, and the default
                // client runs only if neither claims the URL.
                CMBKeyboardFunc cmbFunc = new CMBKeyboardFunc(mActivity);
                // 添加招行自己的判断
                return cmbFunc.HandleUrlCall(view, url) ||
                        mUrlOverrideLoadingChecker.shouldOverrideUrlLoading(url) ||
                        super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    /**
     * 获取支付信息
     */
    private void getPayInfo() {
        // A null or empty order id ends the screen before any dialog is shown or request is sent.
        if (TextUtils.isEmpty(mOrderId)) {
            ToastUtil.showMessage(CmbPaySupportActivity.this, "页面初始化错误...");
            finish();
            return;
        }
        // Both listeners dismiss this dialog as their first step.
        showProgress();
        Request request = null;
        // Every branch sends the order id as "tid" and differs only in the endpoint path.
        switch (mOrderType) {
            case 1: // 代购订单
                request = getOrderPayInfo();
                break;
            case 2: // 充值钱包
                request = getChargePayInfo();
                break;
            case 3: // 购买会员
                request = getMemberPayInfo();
                break;
            default:

                break;
        }
        // 发起请求
        DydApplication.getRequestQueue().add(request);
    }

    /**
     * 获取代购订单支付信息
     */
    private GsonRequest getOrderPayInfo() {
        String orderId = mOrderId;
        Map<String, Object> param = new HashMap<>();
        param.put("tid", orderId);
        String url = "/CMBChinaPay/GetCMBChinaPayData";
        return new GsonRequest(url, param, mJsonObjectListener, mErrorListener);
    }

    /**
     * 获取充值钱包订单支付信息
     */
    private GsonRequest getChargePayInfo() {
        String orderId = mOrderId;
        Map<String, Object> param = new HashMap<>();
        param.put("tid", orderId);
        String url = "/CMBChinaPay/GetCMBChinaPayDataPocket";
        return new GsonRequest(url, param, mJsonObjectListener, mErrorListener);
    }

    /**
     * 获取购买会员订单支付信息
     */
    private GsonRequest getMemberPayInfo() {
        String orderId = mOrderId;
        Map<String, Object> param = new HashMap<>();
        param.put("tid", orderId);
        String url = "";
        return new GsonRequest(url, param, mJsonObjectListener, mErrorListener);
    }

    /**
     * 获取支付信息解析回调
     */
    private Response.Listener<JsonObject> mJsonObjectListener = new Response.Listener<JsonObject>() {
        @Override
        public void onResponse(JsonObject response) {
            // Dismissing first means the dialog closes whether parsing then succeeds or fails.
            dismissProgress();
            try {
                // A parse failure, a missing "data" object or any other exception here finishes
                // the screen and toasts the exception message.
                CmbInfoResponse cmbInfoResponse = JsonUtil
                        .parseJson2Model(response, CmbInfoResponse.class);
                CmbInfo cmbInfo = cmbInfoResponse.mCmbInfo;
                mCmbPostData = cmbInfo.mPostData;
                mCmbUrl = cmbInfo.mDirectUrl;
                // 请求招行页面
                loadCmbPayPage();
            } catch (Exception e) {
                finish();
                ToastUtil.showMessage(mContext, e.getMessage());
            }
        }
    };

    /**
     * 获取支付信息失败回调
     */
    private Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            dismissProgress();
            finish();
            ToastUtil.showMessage(mContext, error.getMessage());
        }
    };

    private void showProgress() {
        mDialog = ProgressUtil.showProgressDialog(mContext, R.string.tip_loading_cmb_info);
    }

    private void dismissProgress() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private void loadCmbPayPage() {
        // Both the URL and the body must be non-empty. If either is missing, the user sees a toast
        // and the screen closes.
        if (TextUtils.isEmpty(mCmbUrl) || TextUtils.isEmpty(mCmbPostData)) {
            ToastUtil.showMessage(mContext, "请求输出出错...");
            finish();
            return;
        }
        // The body string is sent as a POST request, encoded with the platform default charset.
        mWebView.postUrl(mCmbUrl, mCmbPostData.getBytes());
    }

    @Override
    public void onPaidSuccess(String orderId) {
        XXLog.d(TAG, "Paid Success...: " + orderId);
        switch (mOrderType) {
            case 1: // 代购订单
                // 支付成功后跳转到支付成功页面
                Intent intent = new Intent(mContext, PaymentSuccessActivity.class);
                intent.putExtra("orderNo", orderId);
                startActivity(intent);
                break;
            case 2: // 充值钱包订单
                intent = new Intent(this, ChargeWalletActivity.class);
                intent.putExtra("isChargeSuccess", true);
                // With CLEAR_TOP, if that activity is already in the task, the activities above it
                // are removed and the existing one receives the intent.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case 3: // 购买会员
                intent = new Intent(this, RegisterMemberActivity.class);
                intent.putExtra("isChargeSuccess", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            default:
                break;
        }
        finish();
    }

    @Override
    public void onPaidFailed() {
        // Only logs, so the payment page stays open and the user can retry or go back.
        XXLog.d(TAG, "Paid onPaidFailed...: ");
    }

    /**
     * Gson maps the response's "data" object to mCmbInfo.
     */
    static class CmbInfoResponse extends BaseResponse {
        @SerializedName("data")
        CmbInfo mCmbInfo;
    }

    static class CmbInfo {
        @SerializedName("redirecturl")
        String mDirectUrl;
        @SerializedName("redirectPara")
        String mPostData;
    }

}
