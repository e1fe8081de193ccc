/*
 * Feedback screen where the user gives a star rating and writes a comment, and the two are sent as
 * one text. The submit button posts SYSTEM_EVALUATE to mHandler, which calls commitAdviceFeedback.
 * That method checks that the text is not blank and that no submission is pending, then POSTs
 * fklx, fkly and fknr. Every parsed response starts a Timer that, 3 seconds later, sends
 * SUCCESS_SYSTEM_EVALUATE so the handler finishes the page. A network failure shows an error view
 * whose reload button submits again. The activity's own request queue is stopped in onDestroy.
 */
package com.ralsatix.dyd.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.ralsatix.dyd.config.Configuration;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.views.ErrorView;
import com.ralsatix.dyd.error.ErrCode;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 系统评论
 */
public class SystemPingJiaActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = SystemPingJiaActivity.class.getSimpleName();
    private TextView mTvReturn;
    private TextView mTvTitle;
    private RatingBar mRbEvaluate;
    private Button mBtnEvaluateSubmit;
    /**
     * Read as the comment text and cleared after a successful submission.
     */
    private TextView mTvEvaluateContent;

    /**
     * Created in onCreate after the views are bound, and stopped in onDestroy.
     */
    private RequestQueue mQueue;
    private ProgressDialog progressDialog;
    /**
     * First fires 3 seconds after a parsed response and then every second, until the handler
     * cancels it.
     */
    private Timer mTimer;
    /**
     * Handler message codes: SYSTEM_EVALUATE starts a submission and SUCCESS_SYSTEM_EVALUATE
     * closes the page.
     */
    private static final int SYSTEM_EVALUATE = 0;
    private static final int SUCCESS_SYSTEM_EVALUATE = 1;
    private static final String COMMIT_ADVICE_FEEDBACK_API_PATH = "/Order/FeedBackNewVersion";
    /**
     * Rebuilt on each submission.
     */
    private Map<String, Object> mParams;
    /**
     * 是否点击了sumbit button，用作标志位,如果已经点击，则不能再提交
     */
    private boolean isClickButton = false;

    private ErrorView mErrorView;
    private View mContentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.a_system_ping_jia);
        initView();
        mQueue = Volley.newRequestQueue(this);
    }

    /**
     * 初始化布局
     */
    private void initView() {
        initTitleView();
        initNetworkFailedView();
    }

    /**
     * 初始化标题布局
     */
    private void initTitleView() {
        mTvReturn = (TextView) findViewById(R.id.tv_common_title_back);
        // The activity itself handles this and the submit button's clicks; see onClick.
        mTvReturn.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_common_title_title);
        mTvTitle.setText(getResources().getString(R.string.pj_ping_jia_title));
        mRbEvaluate = (RatingBar) findViewById(R.id.rb_pop_shop_detail_rating);
        mTvEvaluateContent = (TextView) findViewById(R.id.et_ping_jia_content);
        mBtnEvaluateSubmit = (Button) findViewById(R.id.btn_submit_ping_jia);
        mBtnEvaluateSubmit.setOnClickListener(this);
    }

    /**
     * 找到布局里的错误布局
     */
    private void initNetworkFailedView() {
        mErrorView = (ErrorView) findViewById(R.id.ev_system_comment_error_view);
        mContentView = findViewById(R.id.sv_system_comment_content_view);
    }


    /**
     * 展示网络错误布局
     */
    private void showNetErrorView() {
        mErrorView.setVisibility(View.VISIBLE);
        mContentView.setVisibility(View.GONE);

        mErrorView.setErrorType(ErrorView.ErrorType.NETWORK);
        // The error listener has already cleared isClickButton, so this retry is not blocked by
        // the guard.
        mErrorView.setReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContentView();
                commitAdviceFeedback();
            }
        });
    }

    /**
     * 展示内容布局
     */
    private void showContentView() {
        mContentView.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.GONE);
    }

    /**
     * 提交评论数据
     */
    private void commitAdviceFeedback() {
        // A click while a request is pending does nothing, not even the empty-text toast.
        if (!isClickButton) {
            if (checkInputValid()) {
                isClickButton = true;
                progressDialog = ProgressDialog.show(this, null, getResources().getString(R.string.is_submitting), false, true);
                mParams = new HashMap<String, Object>();
                // Fixed values sent with every submission.
                mParams.put("fklx", 0);
                mParams.put("fkly", 1);
                // getRating returns a float, so the text "Good" with four stars becomes "Good4.0"
                // followed by the star string.
                mParams.put("fknr", mTvEvaluateContent.getText().toString() + mRbEvaluate.getRating() + getString(R.string.star));
                // Unlike the path-only requests elsewhere, this one builds the full URL from
                // Configuration.APPURL and sets POST explicitly.
                CustomRequest adviceFeedbackRequest = new CustomRequest(Request.Method.POST,
                        Configuration.APPURL + COMMIT_ADVICE_FEEDBACK_API_PATH, AuthUtil.convertAuth(mParams),
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    XXLog.i(TAG, response);
                                    JSONObject json = new JSONObject(response);
                                    int code = json.getInt("code");
                                    if (code == ErrCode.ERR_SERVER_SUCCESS) {
                                        mTvEvaluateContent.setText("");
                                    } else {
                                        // Failure codes still fall through to the timer below, so
                                        // the page closes after 3 seconds whatever the code.
                                        ToastUtil.showMessage(SystemPingJiaActivity.this, json.getString("msg"));
                                    }
                                    if (mTimer != null) {
                                        // Cancels any earlier timer so only one close is pending.
                                        mTimer.cancel();
                                    }
                                    // Passing true makes the timer thread a daemon, so it does not
                                    // keep the process alive.
                                    mTimer = new Timer(true);
                                    mTimer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            // The TimerTask runs on the timer's own thread;
                                            // sending a message moves finish onto the main thread.
                                            mHandler.obtainMessage(SUCCESS_SYSTEM_EVALUATE).sendToTarget();
                                        }
                                    }, 3000, 1000);
                                } catch (Exception e) {
                                    // If parsing fails, no timer is scheduled and the page stays
                                    // open.
                                    XXLog.e(TAG, "GET_SERVICE_API_PATH", e);
                                } finally {
                                    progressDialog.dismiss();
                                    // Runs after every parsed or failed parse, so the dialog
                                    // closes and the next click can submit.
                                    isClickButton = false;
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Cleared first so the reload button on the error view can submit again.
                        isClickButton = false;
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        ToastUtil.showMessage(SystemPingJiaActivity.this, R.string.tip_net_error);
                        showNetErrorView();
                    }
                });

                mQueue.add(adviceFeedbackRequest);
            }
        }
    }


    /**
     * 检查评论数据
     */
    private boolean checkInputValid() {
        boolean isValid = true;
        if (StringUtil.isNullorBlank(mTvEvaluateContent.getText().toString())) {
            ToastUtil.showMessage(this, R.string.ping_jia_content_is_empty);
            isValid = false;
        }
        return isValid;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_common_title_back:
                onBackPressed();
                break;
            case R.id.btn_submit_ping_jia:
                // The click goes through the handler, so commitAdviceFeedback runs on a later pass
                // of the main loop.
                mHandler.obtainMessage(SYSTEM_EVALUATE).sendToTarget();
                break;
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (mQueue != null) {
            mQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Built during field initialisation with no looper argument, so it binds to the thread that
     * constructs the activity.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SYSTEM_EVALUATE:
                    commitAdviceFeedback();
                    break;
                case SUCCESS_SYSTEM_EVALUATE:
                    finish();
                    // Cancelling stops the one-second repeats, so finish is reached once per
                    // timer.
                    mTimer.cancel();
                    break;
            }
        }
    };
}
