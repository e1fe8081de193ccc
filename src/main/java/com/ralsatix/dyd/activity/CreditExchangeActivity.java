/*
 * Shows the integral mall in a WebView once the server has returned the mall's URL. onCreate posts
 * an auth-wrapped request for that URL and, on success, loads it into a JavaScript-enabled
 * WebView; a failing server code shows the server's message in a dialog. A network failure swaps
 * the WebView for an error view whose reload button repeats the same request. A separate tagged
 * update request is also sent once, and its reply is only logged. Both requests share one Volley
 * queue, which is stopped in onDestroy.
 */
package com.ralsatix.dyd.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.cytetor.personal.R;
import com.google.gson.JsonObject;
import com.ralsatix.dyd.config.Configuration;
import com.ralsatix.dyd.manager.IntentManager;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.JsonUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.views.ErrorView;

import java.util.HashMap;
import java.util.Map;

/**
 * 积分兑换
 * <p>
 * Credit mall screen. The server returns the mall URL, which is then shown in a WebView.
 * Opening the screen also sends one update-user-news request.
 */
public class CreditExchangeActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = CreditExchangeActivity.class.getSimpleName();

    /**
     * Appended to Configuration.APPURL to form the full mall-URL endpoint.
     */
    private static final String GET_INTEGRAL_MALL_API_PATH = "/Integral/FGetIntegralmallUrl";
    /**
     * Passed to CustomRequest as is and also used as that request's tag, so cancelAll can find it.
     */
    private static final String UPDATE_USER_NEWS_API = "/Common/FUpdateUserNews";

    /**
     * Created again on each creditExchInfo call and dismissed by whichever listener runs.
     */
    private ProgressDialog progressDialog;
    private ViewGroup mVgRoot;
    private TextView mTvReturn;
    private TextView mTvTitle;
    private WebView mWebView;
    /**
     * One queue per activity instance, shared by both requests.
     */
    private RequestQueue mQueue;

    private ErrorView mErrorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.a_credit_exchange);
        // Runs after setContentView because it looks up the title views in that layout.
        initTitleView();

        mVgRoot = (ViewGroup) findViewById(R.id.llyt_root);
        mErrorView = (ErrorView) findViewById(R.id.ev_credite_exchange_error_view);
        mWebView = (WebView) findViewById(R.id.wv_credite_exchange);
        // Must be created before creditExchInfo and updateUserNews, which both add to it.
        mQueue = Volley.newRequestQueue(this);
        creditExchInfo();

        updateUserNews();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so each visible period is reported once.
        StatisticsUtil.onPageStart(this, R.string.page_title_credit);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsUtil.onPageEnd(this, R.string.page_title_credit);
    }

    private void initTitleView() {
        mTvReturn = (TextView) findViewById(R.id.tv_common_title_back);
        mTvReturn.setOnClickListener(this);

        mTvTitle = (TextView) findViewById(R.id.tv_common_title_title);
        mTvTitle.setText(getResources().getString(R.string.ji_fen_mall));
    }

    private void initWebView(String url) {
        // Hides the error view, so a retry that succeeds brings the WebView back.
        showContentView();
        mWebView.setEnabled(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        // Page scripts reach this object as "Android"; goMainActivity opens the main screen and
        // closes this one.
        mWebView.addJavascriptInterface(new Object() {
            @SuppressWarnings("unused")
            @JavascriptInterface
            public void goMainActivity() {
                showMainActivity();
            }

            @SuppressWarnings("unused")
            public void goChargeActivity() {
            }
        }, "Android");
        // Returning true after loadUrl keeps every link inside this WebView instead of handing it
        // to another app.
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

        });
        mWebView.loadUrl(url);
    }

    private void showContentView() {
        mErrorView.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
    }

    private void creditExchInfo() {
        // Indeterminate is false and cancelable is true, so the back key can close the dialog
        // while the request keeps running.
        progressDialog = ProgressDialog.show(this, null, getResources().getString(R.string.londing_view), false, true);
        mQueue.add(new CustomRequest(Request.Method.POST, Configuration.APPURL + GET_INTEGRAL_MALL_API_PATH,
                AuthUtil.convertAuth(null), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            XXLog.d(TAG, response);

                            JsonObject jsonObject = JsonUtil.parseStringtoJSON(response);
                            int code = JsonUtil.getCode(jsonObject);
                            // The data field holds the URL string to load; any other code shows
                            // the server's msg instead.
                            if (JsonUtil.isReqeustSuccess(code)) {
                                initWebView(jsonObject.get("data").getAsString());
                            } else {
                                showDialog(jsonObject.get("msg").getAsString());
                            }
                        } catch (Exception e) {
                            // A parse or field error is only logged, and the screen stays as it
                            // was.
                            XXLog.e(TAG, "GET_INTEGRAL_MALL_API_PATH", e);
                        } finally {
                            // Runs on every path through onResponse, so the spinner never stays up
                            // after a reply.
                            progressDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        showNetErrorView();
                    }
                }));
    }

    private void showNetErrorView() {
        mErrorView.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.GONE);
        mErrorView.setErrorType(ErrorView.ErrorType.NETWORK);
        // Each failure installs a fresh listener, and a click repeats the whole URL request.
        mErrorView.setReloadListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                creditExchInfo();
            }
        });
    }

    private void showDialog(String msg) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(R.string.dialog_title).setMessage(msg)
                .setNegativeButton(R.string.dialog_confirm_button, null).create();
        alertDialog.show();
    }

    private void showMainActivity() {
        Intent mainIntent = IntentManager.getMainActivityIntent(this);
        startActivity(mainIntent);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Compares by identity because only the back title view registers this listener.
        if (mTvReturn == v) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void updateUserNews() {
        // Drops any still-pending request with this tag, so only one update is queued from this
        // screen.
        mQueue.cancelAll(UPDATE_USER_NEWS_API);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("vertype", "android");
        params.put("type", 2);
        CustomRequest request = new CustomRequest(UPDATE_USER_NEWS_API, AuthUtil.convertAuth(params),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        XXLog.d(TAG, "UPDATE_USER_NEWS_API:: " + response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        XXLog.e(TAG, "UPDATE_USER_NEWS_API", error);
                    }
                });
        // The tag must be set before add so the cancelAll above can match it on a later call.
        request.setTag(UPDATE_USER_NEWS_API);
        mQueue.add(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers so no further queued requests are processed.
        mQueue.stop();
        // Detaches the WebView from the view tree before destroy, as WebView requires.
        mVgRoot.removeAllViews();
        mWebView.destroy();
    }

}
