/*
 * Starts paying for an order handed over by a web page and routes the outcome. The intent's
 * "orderId" and "payType" strings pick which inherited order-pay method runs. The payment base
 * class then reports back through onPaidSuccess or onPaidFailed. On success the inherited
 * callbackUrl gets the current shop account and the member token and opens in
 * HtmlPageLoaderActivity. On failure the user goes to PaymentConfirmActivity with the same order
 * and pay method.
 */
package com.ralsatix.dyd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.ralsatix.dyd.applicationclass.Member;
import com.ralsatix.dyd.config.Configuration;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.util.PublicUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.UrlUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.util.cache.HomeShopContentCacheManager;

public class H5SupportPayActivity extends WithPaymentActivity {
    private static final String TAG = H5SupportPayActivity.class.getSimpleName();

    private String mOrderId;
    private int mPayMethod;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseIntent();
    }

    private void parseIntent() {
        mOrderId = getIntent().getStringExtra("orderId");
        String payMethod = getIntent().getStringExtra("payType");
        // A missing or blank payType becomes 0, and Integer.parseInt throws NumberFormatException
        // for any other non-numeric value.
        mPayMethod = StringUtil.isNullorBlank(payMethod) ? 0 : Integer.parseInt(payMethod);
        // The ALIPAY branch keeps this activity alive after starting the payment, while the WEIXIN
        // and CMB branches finish it at once; a value matching no case leaves it open with nothing
        // started.
        switch (mPayMethod) {
            case Configuration.PAY_TYPE_ALIPAY:
                aliOrderPay(mOrderId, false);
                break;
            case Configuration.PAY_TYPE_WEIXIN:
                tencentOrderPay(mOrderId, false);
                finish();
                break;
            case Configuration.PAY_TYPE_CMB:
                cmbOrderPay(mOrderId, false);
                finish();
                break;
        }
    }

    @Override
    public void onPaidSuccess(String id) {
        Member member = PreferenceUtil.getMemberInfo();
        // With no stored member nothing is opened, but the activity still finishes below.
        if (member != null) {
            String token = member.getToken();
            HomeShopContentCacheManager cacheManager = HomeShopContentCacheManager.getInstance();
            // When the cache holds no current shop account, the first entry of PublicUtil's
            // current shop list is used instead.
            String currentShopZH = TextUtils.isEmpty(cacheManager.getCurrentShopAccount()) ?
                    PublicUtil.getCurrentShopModelList().get(0).getShopAccount()
                    : cacheManager.getCurrentShopAccount();
            callbackUrl = UrlUtil.replaceForParam(callbackUrl, "shzh", currentShopZH);
            // logged without the token
            String loggedUrl = callbackUrl;
            // The token is appended only after the copy for logging is taken.
            callbackUrl = UrlUtil.addParam(callbackUrl, "token", token);
            Intent intent = new Intent(H5SupportPayActivity.this, HtmlPageLoaderActivity.class);
            XXLog.d(TAG, "callbackUrl:" + loggedUrl);
            intent.putExtra("url", callbackUrl);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onPaidFailed() {
        // Reopens the confirm screen with the same order number and the parsed int pay method,
        // then shows the failure toast and closes.
        Intent intent = new Intent(H5SupportPayActivity.this, PaymentConfirmActivity.class);
        intent.putExtra("orderNo", mOrderId);
        intent.putExtra("payType", mPayMethod);
        intent.putExtra("isMasterOrder", false);
        startActivity(intent);
        ToastUtil.showMessage(H5SupportPayActivity.this, R.string.pay_failure);
        finish();
    }
}
