/*
 * Collects feedback text and posts it to the server, then leaves the screen after a short pause
 * once the server reports success. A submit tap hides the keyboard and checks that the text is not
 * blank. It then disables the button, shows a progress dialog and queues a Volley POST whose
 * parameters go through AuthUtil.convertAuth. Every parsed response goes to the base class's
 * onHandleServerCode. A network failure swaps the form for an ErrorView whose reload action
 * submits the current text again. Page statistics are opened in onResume and closed in onPause,
 * and the queue is stopped in onDestroy.
 */
package com.ralsatix.dyd.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.google.gson.JsonObject;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.config.Configuration;
import com.ralsatix.dyd.func.TextWatcherAdapter;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.JsonUtil;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.util.ProgressUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.views.ErrorView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈
 *
 */
public class AdviceFeedbackActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = AdviceFeedbackActivity.class.getSimpleName();
    private static final String COMMIT_ADVICE_FEEDBACK_API_PATH = "/Order/FeedBackNewVersion";
    /**
     * Delay in milliseconds (2 × 1000 = 2000) between the success toast and the delayed close.
     */
    private static final int DIALOG_DISPLAY_TIME = 2 * 1000;

    private TextView mTvReturn;
    private TextView mTvTitle;
    private EditText mTvAdviceFeedback;
    private Button mBtnAdviceFeedback;
    private Dialog progressDialog;
    private RequestQueue mQueue;
    private Map<String, Object> mParams;
    private InputMethodManager imm;
    // 设置一个2秒的倒计时
    private Runnable runnable;
    /**
     * Created in onCreate and used only to post the delayed close runnable; onBackPressed removes
     * that runnable again.
     */
    private BackUpHandler handler;
    private ErrorView mErrorView;
    private View mContentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.a_advice_feedback);
        initTitleView();
        initAdviceFeedbackView();
        initNetworkFailedView();
        handler = new BackUpHandler(this);
        mQueue = Volley.newRequestQueue(this);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsUtil.onPageStart(this, R.string.page_title_advice_feedback);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsUtil.onPageEnd(this, R.string.page_title_advice_feedback);
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue means requests still waiting are not dispatched after the activity is
        // gone.
        if (null != mQueue) {
            mQueue.stop();
        }
        super.onDestroy();
    }

    private void initAdviceFeedbackView() {
        mTvAdviceFeedback = (EditText) findViewById(R.id.tv_advice_feedback);
        mBtnAdviceFeedback = (Button) findViewById(R.id.btn_advice_feedback);
        mBtnAdviceFeedback.setOnClickListener(this);
        // A statistics event is logged on every text change, so each edit to the field produces
        // one event.
        mTvAdviceFeedback.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                StatisticsUtil.onEvent(mContext, R.string.dyd_event_advice_feedback_input_adivce);
            }
        });
    }

    private void initTitleView() {
        mTvReturn = (TextView) findViewById(R.id.tv_common_title_back);
        mTvReturn.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_common_title_title);
        mTvTitle.setText(getResources().getString(R.string.customer_feedback));
    }

    private void initNetworkFailedView() {

        mErrorView = (ErrorView) findViewById(R.id.ev_feedback_error_view);
        mContentView = findViewById(R.id.sv_feedback_content_view);
    }

    /**
     * Hides the form and shows the network error view; its reload listener restores the form and
     * submits whatever text is still in the field.
     */
    private void showNetErrorView() {

        mErrorView.setVisibility(View.VISIBLE);
        mContentView.setVisibility(View.GONE);

        mErrorView.setErrorType(ErrorView.ErrorType.NETWORK);
        mErrorView.setReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContentView();
                commitAdviceFeedback();
            }
        });
    }

    private void showContentView() {
        mContentView.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Views are compared by reference against the stored fields, not by id.
        if (mTvReturn == v) {
            onBackPressed();
        } else if (mBtnAdviceFeedback == v) {
            commitAdviceFeedback();
            StatisticsUtil.onEvent(this, R.string.dyd_event_advice_feedback_submit);
        }
    }

    /**
     * 意见反馈
     */
    private void commitAdviceFeedback() {
        // The keyboard is hidden before validation, so it also closes when the text turns out to
        // be blank.
        hideKeyboard();
        if (checkFeedbackAdvice()) {
            // Blocks repeated taps while a request is pending; this class makes it clickable again
            // in the catch block below and in handlerServerCode when the code is negative.
            mBtnAdviceFeedback.setClickable(false);
            progressDialog = ProgressUtil.showProgressDialog(this, R.string.is_loading);
            // A new map is built for each submit, so no value from an earlier request carries
            // over.
            mParams = new HashMap<String, Object>();
            mParams.put("fklx", 0);
            mParams.put("fkly", 1);
            mParams.put("fknr", mTvAdviceFeedback.getText().toString());
            // 未登录时上传serial
            if (PreferenceUtil.getMemberInfo() == null) {
                mParams.put("serial", DydApplication.sPushClientId);
            }
            // The parameters are passed through AuthUtil.convertAuth before they are sent as the
            // POST body to the feedback path on Configuration.APPURL.
            mQueue.add(new CustomRequest(Request.Method.POST, Configuration.APPURL + COMMIT_ADVICE_FEEDBACK_API_PATH,
                    AuthUtil.convertAuth(mParams), new Response.Listener<String>() {

                @Override
                public void  onResponse(String response) {
                    int code = -1;
                    try {
                        XXLog.d(TAG, response);
                        JsonObject jObject = JsonUtil.parseStringtoJSON(response);
                        code = JsonUtil.getCode(jObject);
                        if (JsonUtil.isReqeustSuccess(code)) {
                            mTvAdviceFeedback.setText("");
                            ToastUtil.showMessage(AdviceFeedbackActivity.this, R.string.success_advice_feedback);
                            // Kept in a field so that onBackPressed can remove it if the user
                            // leaves before the 2000 ms delay ends.
                            runnable = new Runnable() {
                                @Override
                                public void run() {
                                    // onBackPressed also removes this same runnable from the
                                    // handler, and finish follows to close the activity.
                                    onBackPressed();
                                    finish();
                                }
                            };
                            handler.postDelayed(runnable, DIALOG_DISPLAY_TIME);
                            StatisticsUtil.onEvent(AdviceFeedbackActivity.this,
                                    R.string.dyd_event_advice_feedback_success);
                        }
                        // Runs for every parsed response, successful or not, so the base class can
                        // act on the server code; handlerServerCode below is the hook this class
                        // overrides.
                        onHandleServerCode(code, jObject, COMMIT_ADVICE_FEEDBACK_API_PATH);
                    } catch (Exception e) {
                        XXLog.e(TAG, "GET_SERVICE_API_PATH", e);
                        ToastUtil.showMessage(AdviceFeedbackActivity.this, R.string.tip_net_error);
                        mBtnAdviceFeedback.setClickable(true);
                    } finally {
                        // In finally, so the dialog closes whether parsing succeeds or throws.
                        progressDialog.dismiss();
                    }
                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError arg0) {
                    // A transport failure closes the dialog, shows a toast and then switches to
                    // the error view with its reload action.
                    progressDialog.dismiss();
                    ToastUtil.showMessage(AdviceFeedbackActivity.this, R.string.tip_net_error);
                    showNetErrorView();
                }
            }));

        }
    }

    private void hideKeyboard() {
        // getCurrentFocus returns null when no view has focus, so the check avoids calling
        // getWindowToken on null.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private boolean checkFeedbackAdvice() {
        boolean isOk = true;
        // Blank text stops the submit with a toast; nothing is sent and the button stays
        // clickable.
        if (StringUtil.isNullorBlank(mTvAdviceFeedback.getText().toString())) {
            ToastUtil.showMessage(this, getString(R.string.feedback_advice_is_empty));
            isOk = false;
        }
        return isOk;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Removes the pending close so it cannot fire after the user has already left; both fields
        // are checked because runnable is only set after a success.
        if (null != handler && null != runnable) {
            handler.removeCallbacks(runnable);
        }
    }

    @Override
    public boolean handlerServerCode(int code, JsonObject data, String api) {
        // Only negative codes for the feedback path re-enable the button; for example, -1 makes it
        // clickable again and 0 leaves it as is. Every case still goes on to the base
        // implementation.
        if (COMMIT_ADVICE_FEEDBACK_API_PATH.equals(api) && code < 0) {
            mBtnAdviceFeedback.setClickable(true);
        }
        return super.handlerServerCode(code, data, api);
    }

    /**
     * Holds the context through a WeakReference. Runnables posted with postDelayed are run by
     * Handler.dispatchMessage without passing through handleMessage.
     */
    private static class BackUpHandler extends Handler {
        private final WeakReference<Context> context;

        public BackUpHandler(Context context) {
            this.context = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            if (null != context) {
                Context mContext = context.get();
                // Plain messages are handed to the default Handler handling only while the
                // referenced context still exists.
                if (null != mContext) {
                    super.handleMessage(msg);
                }
            }
        }

        /**
         * 获取context
         */
        public Context getContext() {
            // Returns null once the context has been garbage collected.
            return context.get();
        }
    }
}
