/*
 * Asks for a six-digit wallet password before the wallet balance is used, with one character per
 * EditText. CustomTextWatcher and onKeyDown move focus forward as characters are typed and back on
 * delete. Once the last box is filled, checkPasswordLength joins the characters and checkPassword
 * posts them with Volley. On success mUseWallet becomes 1 and onBackPressed returns useWallet and
 * walletPassword as the result. The forgot-password link calls a second endpoint that opens
 * ForgetWalletPasswordActivity on success; handlerServerCode opens IdentificationActivity on code
 * -1 and shows a failure dialog for negative password-check codes. On network errors the content
 * is swapped for an ErrorView whose reload retries the failed request, and onStop cancels every
 * queued request.
 */
package com.ralsatix.dyd.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.ralsatix.dyd.config.Configuration;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.JsonUtil;
import com.ralsatix.dyd.util.LoginUtil;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.util.PriceUtil;
import com.ralsatix.dyd.util.ProgressUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.views.CustomDialog;
import com.ralsatix.dyd.views.ErrorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WalletBalanceActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = WalletBalanceActivity.class.getSimpleName();

    private InputMethodManager imm;

    private TextView mTvReturn;
    private TextView mTvTitle;
    private TextView mTvForgetPassword;
    private TextView mTvWalletBalance;

    private View mContentView;
    private ErrorView mErrorView;

    private Dialog progressDialog;
    /**
     * True while a password check is in flight, so checkPassword ignores further calls; it is
     * reset in the response, error and onStop paths.
     */
    private boolean isSubmit;
    private RequestQueue mQueue;

    /**
     * The joined characters, also returned as walletPassword; it stays null if no full password
     * was ever entered.
     */
    private String password;
    /**
     * Reused for every submit, with walletpass overwritten each time; checkPassword passes
     * AuthUtil a copy, so changes it makes to that map stay out of params.
     */
    private Map<String, Object> params = new HashMap<>();
    /**
     * Holds six boxes in digit order; the watcher, the clearing code and DEL handling all use list
     * index as position.
     */
    private List<EditText> mEdtPasswordList = new ArrayList<>();

    /**
     * Set by the first DEL press in a focused box and cleared when focus moves forward; while it
     * is true, DEL steps back a box.
     */
    private boolean mKeyDown;
    private static final String CHECK_SET_PASS_PROTECTED_API = "/Wallet/FJudgeExistEncrypted";
    private static final String CHECK_WALLET_PASSWORD_API = "/Wallet/FValidateWalletPass";
    /**
     * The code from the protection check meaning no password protection is set.
     */
    private static final int RESP_NOT_SET_PASS_PROTECTED = -1;
    /**
     * 0 until a password check succeeds, then 1; returned as useWallet.
     */
    private int mUseWallet = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_use_wallet_balance);
        initView();
        // Created after initView; checkPassword, checkWhetherSetPassProtected, onStop and
        // onDestroy all use it.
        mQueue = Volley.newRequestQueue(this);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only starts the login screen when no member info is stored; this activity stays open.
        checkLogin();
    }

    /**
     * 初始化页面中的控件
     */
    private void initView() {
        initTitleView();
        initInputPasswordView();
        initWalletBalance();
        initNetworkFailedView();
    }

    /**
     * 初始化标题控件
     */
    private void initTitleView() {
        mTvReturn = (TextView) findViewById(R.id.tv_common_title_back);
        mTvReturn.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_common_title_title);
        mTvTitle.setText(getResources().getString(R.string.cb_balance_password));
        mTvForgetPassword = (TextView) findViewById(R.id.tv_forget_password);
        mTvForgetPassword.setOnClickListener(this);
    }

    /**
     * 初始化输入密码框控件
     */
    private void initInputPasswordView() {
        mEdtPasswordList.add((EditText) findViewById(R.id.edt_password_01));
        mEdtPasswordList.add((EditText) findViewById(R.id.edt_password_02));
        mEdtPasswordList.add((EditText) findViewById(R.id.edt_password_03));
        mEdtPasswordList.add((EditText) findViewById(R.id.edt_password_04));
        mEdtPasswordList.add((EditText) findViewById(R.id.edt_password_05));
        mEdtPasswordList.add((EditText) findViewById(R.id.edt_password_06));

        // One watcher serves all six boxes; it ignores which box changed and scans them all
        // instead.
        CustomTextWatcher textWatcher = new CustomTextWatcher();
        for (EditText edtText : mEdtPasswordList) {
            edtText.addTextChangedListener(textWatcher);
        }
    }

    /**
     * 初始化钱包余额控件
     */
    private void initWalletBalance() {
        mTvWalletBalance = (TextView) findViewById(R.id.tv_balance_dekou);
        // The balance comes from the walletBalance extra and defaults to 0.
        mTvWalletBalance.setText(getResources().getString(R.string.cb_balance_dikou,
                PriceUtil.formatPrice(getIntent().getDoubleExtra("walletBalance", 0))));
    }

    /**
     * 初始化网络失败控件
     */
    private void initNetworkFailedView() {
        mErrorView = (ErrorView) findViewById(R.id.ev_use_wallet_error_view);
        mContentView = findViewById(R.id.sv_use_wallet_content_view);
    }

    /**
     * 展示网络失败页面
     */
    private void showNetErrorView() {
        mErrorView.setVisibility(View.VISIBLE);
        mContentView.setVisibility(View.GONE);
        mErrorView.setErrorType(ErrorView.ErrorType.NETWORK);
        // This reload retries the password check; checkWhetherSetPassProtected replaces it so its
        // reload retries the protection check instead.
        mErrorView.setReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContentView();
                checkPassword();
            }
        });
    }

    /**
     * 展示内容页面
     */
    private void showContentView() {
        mContentView.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_common_title_back:
                onBackPressed();
                break;
            case R.id.tv_forget_password:
                StatisticsUtil.onEvent(this, R.string.dyd_event_use_wallet_forget_password);
                checkWhetherSetPassProtected();
                break;
        }
    }

    /**
     * EditText文本框文本改变监听类
     */
    class CustomTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // The first focused, non-last box with text hands focus to the next box and enables
            // it. For example, typing into index 2 moves focus to index 3. Text in the last box
            // triggers the length check.
            int listCount = mEdtPasswordList.size();

            for (int i = 0; i < listCount; i++) {
                EditText mEdtText = mEdtPasswordList.get(i);
                String content = mEdtText.getText().toString();
                if (i != listCount - 1 && mEdtText.isFocused() && !content.equals("")) {
                    mEdtText.clearFocus();
                    mEdtPasswordList.get(i + 1).setEnabled(true);
                    mEdtPasswordList.get(i + 1).requestFocus();
                    // Reset so the first DEL in the new box only sets the flag again.
                    mKeyDown = false;
                    break;
                } else if (i == listCount - 1 && !content.equals("")) {
                    checkPasswordLength();
                }
            }
        }
    }

    /**
     * 检查密码长度
     */
    private void checkPasswordLength() {
        StringBuilder strBuilder = new StringBuilder();
        for (EditText text : mEdtPasswordList) {
            strBuilder.append(text.getText().toString());
        }
        password = strBuilder.toString();
        // Passes only when the joined, trimmed text has exactly 6 characters; any other result
        // clears every box.
        if (StringUtil.isNullorBlank(password) || password.trim().length() != 6) {
            ToastUtil.showMessage(this, getResources().getString(R.string.sp_password_too_short));
            clearPasswordEditText();
        } else {
            checkPassword();
        }
    }

    /**
     * 清空EditText中的内容
     */
    private void clearPasswordEditText() {
        int listCount = mEdtPasswordList.size();
        // Runs from last to first, so indices 5 to 1 end up disabled and index 0 ends with focus,
        // restarting input at the first box.
        for (int i = listCount - 1; i >= 0; i--) {
            EditText editText = mEdtPasswordList.get(i);
            editText.getText().clear();
            if (i == 0) {
                editText.requestFocus();
            } else {
                editText.setEnabled(false);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For a focused box other than the first, the first DEL only sets mKeyDown. Later ones
        // clear the previous box, disable this one and focus back. For example, with focus on
        // index 3, DEL sets the flag, the next clears and focuses index 2, and the next clears
        // index 1.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
            int listCount = mEdtPasswordList.size();
            for (int i = 0; i < listCount; i++) {
                EditText edtText = mEdtPasswordList.get(i);
                if (edtText.isFocused()) {
                    if (i != 0 && mKeyDown) {
                        EditText edtText2 = mEdtPasswordList.get(i - 1);
                        edtText2.setText("");
                        edtText.clearFocus();
                        edtText.setEnabled(false);
                        edtText2.requestFocus();
                    } else {
                        mKeyDown = true;
                    }
                    break;
                }
            }
        }
        // The event is always passed on, so default DEL handling still runs.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 校验钱包密码
     */
    private void checkPassword() {
        if (!isSubmit) {
            hideKeyboard();
            isSubmit = true;
            progressDialog = ProgressUtil.showProgressDialog(this, R.string.check_password);
            params.put("walletpass", password);
            // The copy is sent, so params keeps only walletpass between submits.
            final Map<String, Object> data = new HashMap<>(params);
            AuthUtil.convertAuth(data);
            mQueue.add(new CustomRequest(Request.Method.POST, Configuration.APPURL
                    + CHECK_WALLET_PASSWORD_API, data,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                XXLog.d(TAG, response);
                                JsonObject json = JsonUtil.parseStringtoJSON(response);
                                int code = JsonUtil.getCode(json);
                                if (JsonUtil.isReqeustSuccess(code)) {
                                    // Success leaves through onBackPressed, so the result carries
                                    // useWallet 1 and the password; the code is still handed to
                                    // onHandleServerCode afterwards.
                                    mUseWallet = 1;
                                    onBackPressed();
                                }
                                onHandleServerCode(code, json, CHECK_WALLET_PASSWORD_API);
                            } catch (Exception e) {
                                XXLog.e(TAG, "CHECK_WALLET_PASSWORD_API", e);
                            } finally {
                                // Runs even when parsing throws, so the dialog always closes and a
                                // new check can start.
                                progressDialog.dismiss();
                                isSubmit = false;
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            isSubmit = false;
                            progressDialog.dismiss();
                            ToastUtil.showMessage(WalletBalanceActivity.this, R.string.tip_net_error);
                            // The reload listener set here re-runs checkPassword with the same
                            // stored password.
                            showNetErrorView();
                        }
                    }));
        }
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 显示键盘
     */
    private void showKeyboard() {
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 检查登录
     */
    private void checkLogin() {
        if (PreferenceUtil.getMemberInfo() == null) {
            XXLog.d(TAG, "Not login");
            LoginUtil.gotoLogin(this);// 未登录跳转到登录页面
        }
    }

    @Override
    public boolean handlerServerCode(int code, JsonObject data, String api) {
        String msg = JsonUtil.getMsg(data);
        XXLog.d(TAG, "msg:" + msg);
        // The first branch compares by reference, so it matches when the constant itself is passed
        // in, as checkWhetherSetPassProtected does. Negative password-check codes show the server
        // message in a dialog. The method returns true for every code.
        if (api == CHECK_SET_PASS_PROTECTED_API && code == RESP_NOT_SET_PASS_PROTECTED) {
            startActivity(new Intent(this, IdentificationActivity.class).putExtra("isSecondSetWalletPass", true));
        } else if (api.equals(CHECK_WALLET_PASSWORD_API) && code < 0) {
            showPassFailureDialog(msg);
        }
        return true;
    }

    /**
     * 展示密码输入错误对话框
     */
    private void showPassFailureDialog(String msg) {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext, R.layout.d_confirm_password_dialog);
        builder.setCommentMessage(msg);
        builder.setPositiveButton(R.string.dialog_confirm_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                clearPasswordEditText();
                showKeyboard();
            }
        });
        CustomDialog dialog = builder.create();
        // It cannot be cancelled, so the user must press confirm, which clears the boxes and shows
        // the keyboard.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 检查是否设置了密保
     */
    private void checkWhetherSetPassProtected() {
        hideKeyboard();
        // Blocks repeat taps while the request is in flight; clicks return in the finally block,
        // in the error path and in onStop.
        mTvForgetPassword.setClickable(false);
        mQueue.add(new CustomRequest(Request.Method.POST, Configuration.APPURL
                + CHECK_SET_PASS_PROTECTED_API, AuthUtil.convertAuth(null),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            XXLog.d(TAG, response);
                            JsonObject json = JsonUtil.parseStringtoJSON(response);
                            int code = JsonUtil.getCode(json);
                            if (JsonUtil.isReqeustSuccess(code)) {
                                StatisticsUtil.onEvent(WalletBalanceActivity.this, R.string.dyd_event_use_wallet_input_password);
                                startActivity(new Intent(WalletBalanceActivity.this, ForgetWalletPasswordActivity.class).putExtra("isSecondSetWalletPass", true));
                            }
                            onHandleServerCode(code, json, CHECK_SET_PASS_PROTECTED_API);
                        } catch (Exception e) {
                            XXLog.e(TAG, "CHECK_SET_PASS_PROTECTED_API", e);
                        } finally {
                            mTvForgetPassword.setClickable(true);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mTvForgetPassword.setClickable(true);
                        ToastUtil.showMessage(WalletBalanceActivity.this, R.string.tip_net_error);
                        showNetErrorView();
                        // Replaces the listener showNetErrorView just set, so reload retries this
                        // check rather than the password check.
                        mErrorView.setReloadListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showContentView();
                                checkWhetherSetPassProtected();
                            }
                        });
                    }
                }));
    }

    @Override
    public void onBackPressed() {
        // A result is set on every back press; walletPassword may be null and useWallet 0.
        Intent data = new Intent();
        data.putExtra("useWallet", mUseWallet);
        data.putExtra("walletPassword", password);
        setResult(RESULT_OK, data);
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticsUtil.onPageStart(this, R.string.page_title_use_wallet);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Null until the first password check, hence the check.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        StatisticsUtil.onPageEnd(this, R.string.page_title_use_wallet);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mQueue != null) {
            // A filter that always returns true cancels every request; Volley delivers no
            // callbacks for cancelled requests, so the flags are reset here.
            mQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
            isSubmit = false;
            mTvForgetPassword.setClickable(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's worker threads.
        mQueue.stop();
    }
}
