/*
 * Lets a user who forgot the wallet password answer the security question set earlier and, when
 * the answer is accepted, moves on to SettingWalletPasswordActivity. Each onResume posts a request
 * for the question text and shows it. The submit button posts the typed answer with auth data, and
 * on a success code opens the setting screen and finishes. One Volley queue, the shared
 * progressDialog field and the submit button's clickable state serve both requests. onCreate must
 * run first because it builds the queue and input manager; onStop cancels pending requests and
 * onDestroy stops the queue.
 */
package com.ralsatix.dyd.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.google.gson.JsonObject;
import com.ralsatix.dyd.config.Configuration;
import com.ralsatix.dyd.func.TextWatcherAdapter;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.JsonUtil;
import com.ralsatix.dyd.util.ProgressUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.views.ErrorView;

import java.util.HashMap;
import java.util.Map;

/**
 * 此类描述的是：忘记钱包密码
 */
public class ForgetWalletPasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Both paths are appended to Configuration.APPURL, and each is also passed to
     * onHandleServerCode along with the response it produced.
     */
    private static final String PASS_PROTECTED_QUEST_API = "/Wallet/FGetEncryptedQus";// 获取已设置的密码保护问题
    private static final String VALIDATE_PASS_PROTECTED_ANSWER_API = "/Wallet/FValidateEncrypted";// 验证密码保护问题答案
    private static final String TAG = ForgetWalletPasswordActivity.class.getSimpleName();
    private InputMethodManager imm;

    private Dialog progressDialog;
    private RequestQueue mQueue;

    private TextView mTvReturn;// 返回
    private TextView mTvTitle;// 抬头

    /**
     * Request fields kept across submits; the answer entry is overwritten on each submit, and only
     * a copy of this map is sent.
     */
    private Map<String, Object> params = new HashMap<String, Object>();
    /**
     * Both flags come from the launching intent in onCreate and are read only once the answer is
     * accepted, to choose the extras for the next screen.
     */
    private boolean isEdtWalletPassActivity = false;// 是否是修改密码页面跳转过来的
    private boolean isSecondSetWalletPass = false;// 是否再次设置支付密码

    private TextView mTvQuestion;// 被设置的密码保护问题
    private TextView mTvAnswer;// 输入的答案

    private Button mBtnSubmitAnswer;// 提交答案

    private ErrorView mErrorView;// 显示没网的时候的view
    private View mContentView;// 其他内容显示


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_forget_wallet_password);
        initView();
        Intent intent = getIntent();
        isEdtWalletPassActivity = intent.getBooleanExtra("isEdtWalletPassActivity", false);
        isSecondSetWalletPass = intent.getBooleanExtra("isSecondSetWalletPass", false);
        // The queue and input manager are created here, before onResume's first
        // queryPassProtectedQuest call or any submit can use them.
        mQueue = Volley.newRequestQueue(this);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void initView() {
        initTitleView();
        initTextView();
        initSubmitView();
        initNetworkFailedView();
    }

    private void initTitleView() {
        mTvReturn = (TextView) findViewById(R.id.tv_common_title_back);
        mTvReturn.setOnClickListener(this);

        mTvTitle = (TextView) findViewById(R.id.tv_common_title_title);
        mTvTitle.setText(getResources().getString(R.string.fp_title));
    }

    /**
     * 网络错误界面
     */
    private void initNetworkFailedView() {
        mErrorView = (ErrorView) findViewById(R.id.ev_forget_wallet_error_view);
        mContentView = findViewById(R.id.sv_setted_question_protected);
    }

    /**
     * A failed request hides the content and shows the error view; reload reverses the swap.
     */
    private void showNetErrorView() {
        mErrorView.setVisibility(View.VISIBLE);
        mContentView.setVisibility(View.GONE);
        mErrorView.setErrorType(ErrorView.ErrorType.NETWORK);
        // Reload swaps back to the content view and asks for the question again; it does not
        // resend an answer that failed.
        mErrorView.setReloadListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showContentView();
                queryPassProtectedQuest();
            }
        });
    }

    private void showContentView() {
        mContentView.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.GONE);
    }

    private void initTextView() {
        mTvQuestion = (TextView) findViewById(R.id.tv_fg_question);
        mTvAnswer = (TextView) findViewById(R.id.edt_fg_answer);
        // Every edit of the answer field, each typed or deleted character, logs a statistics
        // event; the text itself is not checked here.
        mTvAnswer.addTextChangedListener(new TextWatcherAdapter() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                StatisticsUtil.onEvent(mContext, R.string.dyd_event_forget_pass_input_answer_content);
            }
        });
    }

    private void initSubmitView() {
        mBtnSubmitAnswer = (Button) findViewById(R.id.btn_submit_password_answer);
        mBtnSubmitAnswer.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_common_title_back:// 返回
                onBackPressed();
                break;
            case R.id.btn_submit_password_answer:// 提交答案
                submitPassProtectedAnswer();
                break;
            default:
                break;
        }
    }

    /**
     * 获取密保问题
     */
    private void queryPassProtectedQuest() {
        // Any dialog still showing from an earlier request is dismissed before the field points at
        // a new one; otherwise the old dialog would lose its only reference and stay on screen.
        dissmissDialog();
        progressDialog = ProgressUtil.showProgressDialog(this, R.string.load_setted_protected_question);
        // The body is whatever AuthUtil.convertAuth builds from null, so this request adds no
        // fields of its own.
        CustomRequest req = new CustomRequest(Request.Method.POST, Configuration.APPURL + PASS_PROTECTED_QUEST_API, AuthUtil.convertAuth(null),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            XXLog.d(TAG, response);
                            JsonObject jsonObject = JsonUtil.parseStringtoJSON(response);
                            int code = JsonUtil.getCode(jsonObject);
                            // The question is shown only on a success code, but onHandleServerCode
                            // still gets every parsed response, success or not.
                            if (JsonUtil.isReqeustSuccess(code)) {
                                mTvQuestion.setText(jsonObject.get("data").getAsString());
                            }
                            onHandleServerCode(code, jsonObject, PASS_PROTECTED_QUEST_API);
                        } catch (Exception e) {
                            XXLog.e(TAG, "PASS_PROTECTED_QUEST_API", e);
                        } finally {
                            progressDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                ToastUtil.showMessage(ForgetWalletPasswordActivity.this, R.string.tip_net_error);
                showNetErrorView();
            }
        });

        mQueue.add(req);
    }

    /**
     * 提交密码保护问题答案
     */
    private void submitPassProtectedAnswer() {
        hideKeyboard();
        String answer = mTvAnswer.getText().toString();
        if (checkAnswer(answer)) {
            // The button stays unclickable until a response, an error or onStop arrives, so
            // repeated taps cannot send the answer twice while one request is pending.
            mBtnSubmitAnswer.setClickable(false);

            dissmissDialog();
            progressDialog = ProgressUtil.showProgressDialog(this, R.string.check_pass_protected_answer);

            params.put("mbda", answer);// 密码保护问题答案

            // AuthUtil.convertAuth works on this fresh copy, so anything it adds stays out of
            // params, which keeps only the answer between submits.
            Map<String, Object> data = new HashMap<String, Object>(params);
            AuthUtil.convertAuth(data);
            CustomRequest req = new CustomRequest(Request.Method.POST, Configuration.APPURL + VALIDATE_PASS_PROTECTED_ANSWER_API, data,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                XXLog.d(TAG, response);
                                JsonObject jsonObject = JsonUtil.parseStringtoJSON(response);
                                int code = JsonUtil.getCode(jsonObject);
                                // On success the next screen is started and this one finished
                                // before onHandleServerCode runs, and that method still sees the
                                // response.
                                if (JsonUtil.isReqeustSuccess(code)) {
                                    // 统计使用钱包的人数
                                    StatisticsUtil.onEvent(ForgetWalletPasswordActivity.this, R.string.dyd_event_use_wallet_input_protected_answer);

                                    Intent intent = new Intent(ForgetWalletPasswordActivity.this, SettingWalletPasswordActivity.class);
                                    // Coming from the edit-password page gives
                                    // isEdtWalletPassActivity=true and forgetPassword=false; any
                                    // other caller gives forgetPassword=true and
                                    // isEdtWalletPassActivity=false, so exactly one of the two is
                                    // true.
                                    if (isEdtWalletPassActivity) {
                                        intent.putExtra("isEdtWalletPassActivity", true);
                                        intent.putExtra("forgetPassword", false);
                                    } else {
                                        intent.putExtra("forgetPassword", true);
                                        intent.putExtra("isEdtWalletPassActivity", false);
                                    }
                                    intent.putExtra("isSecondSetWalletPass", isSecondSetWalletPass);
                                    startActivity(intent);
                                    ForgetWalletPasswordActivity.this.finish();
                                }
                                onHandleServerCode(code, jsonObject, VALIDATE_PASS_PROTECTED_ANSWER_API);
                            } catch (Exception e) {
                                XXLog.e(TAG, "VALIDATE_PASS_PROTECTED_ANSWER_API", e);
                            } finally {
                                progressDialog.dismiss();
                                mBtnSubmitAnswer.setClickable(true);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    // The button must be re-enabled here too, because the success listener and its
                    // finally block do not run on a network error.
                    mBtnSubmitAnswer.setClickable(true);
                    ToastUtil.showMessage(ForgetWalletPasswordActivity.this, R.string.tip_net_error);
                    showNetErrorView();
                }
            });
            mQueue.add(req);
        }
    }

    /**
     * 检查密码保护问题答案是否为空
     *
     * @param answer
     * @return
     */
    private boolean checkAnswer(String answer) {
        boolean isCorrect = true;
        // An answer that StringUtil.isNullorBlank rejects shows a toast and returns false; any
        // other text passes, and whether it is right is decided by the server.
        if (StringUtil.isNullorBlank(answer)) {
            isCorrect = false;
            ToastUtil.showMessage(this, getResources().getString(R.string.pass_protected_answer_empty));
        }
        return isCorrect;
    }

    private void hideKeyboard() {
        // getCurrentFocus returns null when no view has focus, and both it and the window token
        // are checked before hiding.
        if (null != getCurrentFocus() && null != getCurrentFocus().getWindowToken()) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticsUtil.onPageStart(this, R.string.page_title_check_protected);
        // The question is requested again on every resume, including on return from another
        // screen.
        queryPassProtectedQuest();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closing the dialog here keeps it from outliving the visible page; its request may still
        // be pending until onStop cancels it.
        dissmissDialog();
        StatisticsUtil.onPageEnd(this, R.string.page_title_check_protected);
    }

    private void dissmissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mQueue != null) {
            // The filter accepts every request, so all pending requests in this queue are
            // cancelled and Volley delivers neither their responses nor their errors.
            mQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
        }
        // A cancelled submit never reaches its listeners, so the button is re-enabled here to keep
        // it from staying unclickable on return.
        mBtnSubmitAnswer.setClickable(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mQueue != null) {
            // The queue is stopped only on destroy; onStop cancels requests but leaves the queue
            // running for the next onResume.
            mQueue.stop();
        }
    }
}
