// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), old one-argument pay(String); not the
// vendor's code. Billing stand-in: no payment is ever made, every order answers "cancelled by the user".
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

/**
 * pay returns the result string the app's util/pay/ali/Result parses:
 * {@code resultStatus={6001};memo={用户中途取消};result={}} (status 6001: the user cancelled; only 9000
 * would mean paid).
 */
public class PayTask {

    private static final String TAG = "PayTask";

    private static final String RESULT_CANCELLED = "resultStatus={6001};memo={用户中途取消};result={}";

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        Log.i(TAG, "pay: no Alipay here, the order stays unpaid");
        return RESULT_CANCELLED;
    }
}
