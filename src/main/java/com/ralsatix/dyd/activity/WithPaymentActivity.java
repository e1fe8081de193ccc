/*
 * Base activity that starts a payment for an order id through one of three routes and reports the
 * outcome through onPaidSuccess and onPaidFailed. The ali route sends the order id to one of three
 * server paths on a Volley queue created in onCreate. It hands the returned data to the Alipay SDK
 * PayTask on a worker thread, and the result comes back to the main thread through PayHandler. The
 * tencent and cmb routes only start another activity with the order id and an order type: 1 for an
 * order, 2 for a charge, 3 for a member registration. The cmb route also finishes this activity.
 * mPaidOrderId holds the id last sent by the ali and tencent routes and cmbOrderPay, so the
 * success callback can report it.
 */
package com.ralsatix.dyd.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.cytetor.personal.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.func.Payable;
import com.ralsatix.dyd.net.response.AlipayResponse;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.PublicUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.util.pay.ali.Result;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 具有第三方支付支持的抽象类.
 */
public abstract class WithPaymentActivity extends Activity implements Payable {
    private static final String TAG = WithPaymentActivity.class.getSimpleName();

    /**
     * Server path for regular order payments, used only by aliOrderPay; aliRegisterMember and
     * aliCharge use the two paths below.
     */
    private static final String ALI_ORDER_PAYMENT_URI = "/Alipay/GetAliPayData";
    /**
     * 支付宝支付
     */
    private static final String ALI_MEMBER_PAYMENT_URI = "/Alipay/GetAliPayDataForVip";

    private static final String ALI_POCKET_PAYMENT_URI = "/Alipay/GetAliPayDataPocket";


    /**
     * Message codes PayHandler dispatches on, sent from the Volley callbacks and from the pay
     * thread.
     */
    public static final int MSG_PAY_RESULT_SUCCESS = 0x718;
    public static final int MSG_PAY_RESULT_FAILED = 0x719;
    /**
     * Request code onActivityResult checks; only a result carrying it becomes a success or failure
     * callback.
     */
    private static final int REQ_TENCENT_PAY = 0x716;

    /**
     * Built with the activity on the main thread, so messages sent from the pay thread are handled
     * on the main thread.
     */
    private final PayHandler mHandler = new PayHandler(this);
    /**
     * Shown by the ali entry points and dismissed by either Volley callback.
     */
    private ProgressDialog pDialog;
    String mPaidOrderId;
    /**
     * Created in onCreate and stopped in onDestroy, so the ali methods may only be called between
     * the two.
     */
    private RequestQueue mPayQueue;
    String callbackUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPayQueue = Volley.newRequestQueue(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers, so requests still waiting in it are not processed once
        // the activity is gone.
        mPayQueue.stop();
    }

    protected void aliRegisterMember(String orderId) {
        aliPay(orderId, ALI_MEMBER_PAYMENT_URI);
    }

    protected void aliCharge(String orderId) {
        aliPay(orderId, ALI_POCKET_PAYMENT_URI);
    }

    /**
     * Shows a non-cancelable progress dialog, queues the ali request for the given server path
     * (never as a master order), and records the order id.
     */
    private void aliPay(String orderId, String uri) {
        pDialog = ProgressDialog.show(this, null, "Loading...", false, false);
        Map<String, Object> param = new HashMap<>();
        param.put("tid", orderId);
        param.put("divicetype", "android");
        mPayQueue.add(getAliRequest(orderId, uri, false));
        // Setting this after queueing still works: Volley delivers the reply later on the main
        // thread, after this method has returned.
        mPaidOrderId = orderId;
    }

    protected void tencentRegisterMember(String orderId) {
        tencentPay(orderId, 3);
    }

    protected void tencentChange(String orderId) {
        tencentPay(orderId, 2);
    }

    /**
     * Starts the screen from PublicUtil.getWechatPayActivityIntent with the order id under "tid"
     * and the given orderType; callers pass 2 for a charge and 3 for a member registration.
     */
    private void tencentPay(String orderId, int orderType) {
        Intent intent = PublicUtil.getWechatPayActivityIntent(this);
        intent.putExtra("tid", orderId);
        intent.putExtra("orderType", orderType);
        startActivity(intent);
        mPaidOrderId = orderId;
    }


    /**
     * 前往支付宝支付
     *
     * @param orderId       订单号
     * @param isMasterOrder 是否是母单
     */
    protected void aliOrderPay(String orderId, boolean isMasterOrder) {
        XXLog.d(TAG, String.format("orderId: %s", orderId));
        // Same flow as aliPay, but against the order path, and isMasterOrder is passed on to the
        // request parameters.
        pDialog = ProgressDialog.show(this, "", "Loding...", false, false);
        mPayQueue.add(getAliRequest(orderId, ALI_ORDER_PAYMENT_URI, isMasterOrder));
        mPaidOrderId = orderId;
    }

    /**
     * 前往微信支付
     *
     * @param orderId       订单号
     * @param isMasterOrder 是否是母单
     */
    protected void tencentOrderPay(String orderId, boolean isMasterOrder) {
        Intent intent = PublicUtil.getWechatPayActivityIntent(this);
        intent.putExtra("tid", orderId);
        intent.putExtra("orderType", 1);
        // Unlike the member and charge routes, the order route also tells the started screen
        // whether this is a master order.
        intent.putExtra("isMasterOrder", isMasterOrder);
        startActivity(intent);
        mPaidOrderId = orderId;
    }

    protected void cmbOrderPay(String orderId, boolean isMasterOrder) {
        mPaidOrderId = orderId;
        gotoCmbPayActivity(orderId, 1);
    }

    protected void cmbRegisterMember(String orderId) {
        gotoCmbPayActivity(orderId, 3);
    }

    protected void cmbCharge(String orderId) {
        gotoCmbPayActivity(orderId, 2);
    }

    /**
     * 前往招商一网通支付
     *
     * @param orderId   订单号
     * @param orderType 订单类型
     */
    private void gotoCmbPayActivity(String orderId, int orderType) {
        // Hands off to CmbPaySupportActivity with the order id and type, then finishes this
        // activity, so this class's success and failure callbacks are not reached on this route.
        Intent intent = new Intent(this, CmbPaySupportActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("orderType", orderType);
        startActivity(intent);
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored here; RESULT_OK maps to success with the remembered
        // order id, and any other result code maps to failure.
        if (requestCode == REQ_TENCENT_PAY) {
            if (resultCode == Activity.RESULT_OK) {
                onPaidSuccess(mPaidOrderId);
            } else {
                onPaidFailed();
            }
        }
    }

    /**
     * 获取AliRequst
     */
    private CustomRequest getAliRequest(final String orderId, String payUri, boolean isMasterOrder) {
        // tid is the order id and divicetype is always "android". dqbm is the city code, added
        // only when DydApplication.sAppLogicLocation is set. ordertype "1" is added only for a
        // master order. The map goes through AuthUtil.convertAuth before CustomRequest gets it.
        final Map<String, Object> param = new HashMap<>();
        param.put("tid", orderId);
        param.put("divicetype", "android");
        if (DydApplication.sAppLogicLocation != null) {
            param.put("dqbm", DydApplication.sAppLogicLocation.cityCode);
        }
        if (isMasterOrder)
            param.put("ordertype", "1");
        return new CustomRequest(payUri, AuthUtil.convertAuth(param), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed first so the dialog closes on every reply, whether or not it parses.
                pDialog.dismiss();
                XXLog.d(TAG, "respose:  " + response);
                Gson gson = new Gson();
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.getInt("code");
                    // Only code 1 starts the payment. Any other code fails with the server's msg
                    // text. A missing code or msg field ends in the catch blocks below.
                    if (code == 1) {
                        callbackUrl = json.optString("callbackUrl");
                        final AlipayResponse alipayResponse = gson.fromJson(response, AlipayResponse.class);
                        // PayTask.pay returns its result string synchronously, so it runs on its
                        // own thread and reports back only through mHandler.
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // 构造PayTask 对象
                                PayTask alipay = new PayTask(WithPaymentActivity.this);
                                // 调用支付接口
                                String result = alipay.pay(alipayResponse
                                        .getData());
                                XXLog.i(TAG, "AliPay:: " + result);
                                Result resultObj = new Result(result);
                                resultObj.parseResult();
                                String payResult = resultObj.getResult();
                                // Only a result status equal to "9000" counts as success; any
                                // other status fails, with its message looked up in
                                // Result.sResultStatus.
                                if ("9000".equalsIgnoreCase(resultObj
                                        .getResultStatus())) { //success
                                    mHandler.obtainMessage(MSG_PAY_RESULT_SUCCESS, payResult).sendToTarget();
                                } else {
                                    mHandler.obtainMessage(MSG_PAY_RESULT_FAILED, Result.sResultStatus
                                            .get(resultObj.getResultStatus())).sendToTarget();
                                }
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } else {
                        mHandler.obtainMessage(MSG_PAY_RESULT_FAILED, json.getString("msg")).sendToTarget();
                    }
                } catch (JsonSyntaxException e) {
                    XXLog.e(TAG, "GetPocketAccessDataAndToken", e);
                    mHandler.obtainMessage(MSG_PAY_RESULT_FAILED, getString(R.string.pay_result_server_busy))
                            .sendToTarget();
                } catch (Exception e) {
                    XXLog.e(TAG, "GetPocketAccessDataAndToken", e);
                    mHandler.obtainMessage(MSG_PAY_RESULT_FAILED, getString(R.string.pay_result_server_busy))
                            .sendToTarget();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                XXLog.e(TAG, "preparedAli: ", error);
                pDialog.dismiss();
                // Network errors dismiss the dialog and fail with a fixed text.
                mHandler.obtainMessage(MSG_PAY_RESULT_FAILED, "Net Error!!").sendToTarget();
            }
        });
    }


    ///////////////////////////////////////////////////////////////////////////
    // inner class
    ///////////////////////////////////////////////////////////////////////////

    private static final class PayHandler extends Handler {
        /**
         * Weak so that a queued message does not keep a destroyed activity alive; once it has been
         * collected, messages are dropped.
         */
        private final WeakReference<WithPaymentActivity> mActivity;

        private PayHandler(WithPaymentActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final WithPaymentActivity activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    case MSG_PAY_RESULT_SUCCESS:
                        // Reports mPaidOrderId as it is when the message is handled, not the id
                        // captured when the request was built.
                        activity.onPaidSuccess(activity.mPaidOrderId);
                        break;

                    case MSG_PAY_RESULT_FAILED:
                        activity.onPaidFailed();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
