/*
 * Runs the screen where a user enters a texted verification code, plus an invite code when not yet
 * registered, to log in or register with the given phone number. onCreate reads the phone,
 * nickname and registration flag from the Intent, builds the views and starts a 60-second
 * countdown that hides the resend button until it ends. Resending posts a new code request by text
 * or by voice call, with voice calls limited through currentTime. Login checks the code field,
 * fills the shared params map and posts it. On success it saves the member and finishes with
 * RESULT_OK; on a network error it swaps in an ErrorView whose reload retries login.
 */
package com.ralsatix.dyd.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.applicationclass.Member;
import com.ralsatix.dyd.applicationclass.ServerConfig;
import com.ralsatix.dyd.config.Configuration;
import com.ralsatix.dyd.manager.IntentManager;
import com.ralsatix.dyd.net.response.LoginResponse;
import com.ralsatix.dyd.net.response.TokenResponse;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.DeviceUtil;
import com.ralsatix.dyd.util.PhoneUtil;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.util.ProgressUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.views.CustomDialog;
import com.ralsatix.dyd.views.ErrorView;
import com.ralsatix.dyd.error.ErrCode;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InputValidationCodeActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = InputValidationCodeActivity.class.getSimpleName();
    private static final String SEND_VALIDATE_CODE_API = "/User/GetCustomerLoginSMS";
    private static final String GET_AUDIO_PHONE_API = "/Common/FGetSystemConfig";
    private static final String LOGIN_API = "/oauth/tokenNewVersion";

    private static final int USER_REGISTERED = 1;
    private static final int USER_UNREGISTER = 0;
    private static final String ACTION_SMS_RECEIVER = "android.provider.Telephony.SMS_RECEIVED";
    private static final String KEY_OBTAIN_AUDIO_TEL = "ValidateCodeDisplayPhone";

    private TextView mTvTitle;
    private TextView mTvReturn;
    private TextView mTvSendCodeHints;
    private TextView mTvCountdown;
    private Button mBtnResendCode;
    private Button mBtnNext;
    private LinearLayout mLltUserAgreement;
    private TextView mTvAgreementLink;
    private TextView mTvAudioValidCode;
    private TextView mTvDialTelTip;
    private EditText mEdtValidateCode;
    private EditText mEdtInviteCode;
    private TextView mTvInviteAward;
    private TextView mTvInviteAwardNum;
    private ErrorView mErrorView;
    private View mContentView;
    private InputMethodManager imm;
    private TimeCount countDown;
    private String mCountdownText;
    private Dialog progressDialog;
    private RequestQueue mQueue;
    /**
     * Login form values, reused across attempts; prepareReqData clears and refills it before each
     * login request, so nothing from an earlier attempt is sent again.
     */
    private Map<String, Object> params = new HashMap<String, Object>();
    private String phoneNumber;
    private String nickname;
    /**
     * Registration flag from the Intent; anything other than USER_REGISTERED, including the
     * missing-extra default, is treated as a new user who sees the invite code field, the
     * agreement row and the failure and success events for registering.
     */
    private int isReg;
    /**
     * Time in milliseconds of the last voice-call code request, or 0 when another request is
     * allowed at once; the failure paths set it back to 0.
     */
    private long currentTime = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_input_validation_code);
        extractParams();
        initView();
        mQueue = Volley.newRequestQueue(this);
        imm = ((InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE));
        // Counts 60 seconds in one-second ticks; it starts here because the code was sent before
        // this screen opened, and handleSendCodeResponse starts it again after a resend.
        countDown = new TimeCount(60000, 1000);
        countDown.start();
    }

    private void extractParams() {
        Intent intent = super.getIntent();
        phoneNumber = intent.getStringExtra("phoneNumber");
        nickname = intent.getStringExtra("nickname");
        isReg = intent.getIntExtra("isReg", USER_UNREGISTER);
    }

    private void initView() {
        initTitleView();
        initSendCodeHintsView();
        initEditTextView();
        initCountdownView();
        initResendCodeView();
        initNextView();
        initNetworkFailedView();
        initAgreementLinkView();
        initAudioValidCode();
    }

    private void initTitleView() {
        mTvReturn = (TextView) findViewById(R.id.tv_common_title_back);
        mTvReturn.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_common_title_title);
        mTvTitle.setText(getResources().getString(R.string.lg_login_title));
    }

    private void initSendCodeHintsView() {
        mTvSendCodeHints = (TextView) findViewById(R.id.tv_send_validate_code_hints);
        String phoneNo = PhoneUtil.handlePhoneWithAsterisk(phoneNumber);
        SpannableStringBuilder str = new SpannableStringBuilder(getResources().getString(R.string.lg_send_validation_code_hints, phoneNo));
        ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(com.cytetor.lib.base.R.color.com_blue_bg_mc2));
        // Colors the masked phone number, with the span assuming the number begins at index 7 of
        // the formatted hint; a resource text with a different prefix length would shift the
        // colored range off the number.
        str.setSpan(redSpan, 7, 7 + phoneNo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvSendCodeHints.setText(str);
    }

    private void initEditTextView() {
        mEdtValidateCode = (EditText) findViewById(R.id.edt_validate_code);
        mEdtInviteCode = (EditText) findViewById(R.id.edt_invite_code);
        // 没有注册
        if (isReg != USER_REGISTERED) {
            mEdtInviteCode.setVisibility(View.VISIBLE);
        } else {
            mEdtInviteCode.setVisibility(View.GONE);
        }
    }

    private void initCountdownView() {
        mTvCountdown = (TextView) findViewById(R.id.tv_send_validate_code_countdown);
        mCountdownText = getResources().getString(R.string.lg_resend_code_time);
    }

    private void initResendCodeView() {
        mBtnResendCode = (Button) findViewById(R.id.btn_resend_validate_code);
        mBtnResendCode.setOnClickListener(this);
    }

    private void initNextView() {
        mBtnNext = (Button) findViewById(R.id.btn_member_login);
        mBtnNext.setOnClickListener(this);
    }

    private void initAgreementLinkView() {
        mLltUserAgreement = (LinearLayout) findViewById(R.id.llt_user_agreement);
        if (isReg != USER_REGISTERED) {
            mLltUserAgreement.setVisibility(View.VISIBLE);
        } else {
            mLltUserAgreement.setVisibility(View.GONE);
        }

        mTvAgreementLink = (TextView) findViewById(R.id.tv_show_user_agreement);
        mTvInviteAward = (TextView) findViewById(R.id.tv_invite_award);
        mTvInviteAwardNum = (TextView) findViewById(R.id.tv_inviter_award_num);
        String inviteAward = DydApplication.getInviteAward();
        // The award line is hidden for registered users or when the application holds an empty
        // award string; otherwise the award amount and the tip text are filled in.
        if ("".equals(inviteAward) || (isReg == USER_REGISTERED)) {
            mTvInviteAward.setVisibility(View.GONE);
        } else {
            mTvInviteAwardNum.setText(DydApplication.getInviteAward());
            mTvInviteAward.setText(R.string.tip_cust_inviter_award);
        }
        mTvAgreementLink.setOnClickListener(this);
    }

    private void initAudioValidCode() {
        mTvAudioValidCode = (TextView) findViewById(R.id.tv_audio_valid_code);
        mTvAudioValidCode.setOnClickListener(this);
        mTvDialTelTip = (TextView) findViewById(R.id.tv_dial_tel_for_valid_code);
    }

    private void initNetworkFailedView() {
        mErrorView = (ErrorView) findViewById(R.id.ev_validate_code_error_view);
        mContentView = findViewById(R.id.sv_validate_code_content_view);

    }

    private void showNetErrorView() {
        mErrorView.setVisibility(View.VISIBLE);
        mContentView.setVisibility(View.GONE);
        mErrorView.setErrorType(ErrorView.ErrorType.NETWORK);
        // The reload action calls login whichever request failed, so after a failed code resend it
        // tries to log in with whatever code is in the field.
        mErrorView.setReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContentView();
                login();
            }
        });
    }

    private void showContentView() {
        mContentView.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The keyboard is closed before any click is handled, so the dialogs and screens opened
        // below are not covered by it.
        hideSoftKeyboard();
        switch (v.getId()) {
            case R.id.tv_common_title_back:
                onBackPressed();
                break;
            case R.id.btn_resend_validate_code:
                sendValidateCode(false);
                break;
            case R.id.tv_show_user_agreement:
                hideInputSoft();
                IntentManager.getInstance().gotoUserAgreementActivity(mContext);
                break;
            case R.id.btn_member_login:
                hideInputSoft();
                login();
                break;
            case R.id.tv_audio_valid_code:
                // Integer seconds since the last voice request: a click 45000 ms later gives 45,
                // which is ≤ 60, so only the wait tip is shown; 60900 ms gives 60 and is still
                // blocked; 61000 ms gives 61 and lets a new call go out.
                if (currentTime > 0 && (System.currentTimeMillis() - currentTime) / 1000 <= 60) {
                    mTvDialTelTip.setText(getString(R.string.obtain_audio_too_more_wait));
                    mTvDialTelTip.setVisibility(View.VISIBLE);
                    break;
                }
                sendValidateCode(true);
                // The timestamp is taken when the request is sent, not when it succeeds, so a
                // second click during a slow request is already blocked.
                currentTime = System.currentTimeMillis();
                break;
            default:
                break;
        }
    }

    private void hideSoftKeyboard() {
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void login() {
        if (checkValidateCode()) {
            hideSoftKeyboard();
            // Login is disabled until a response or error arrives, so repeated taps do not queue
            // duplicate token requests; the finally block and the error listener turn it back on.
            mBtnNext.setClickable(false);
            // Any progress dialog still showing is closed before a new one is assigned, because
            // only the newest one stays referenced by progressDialog.
            dismissDialog();
            progressDialog = ProgressUtil.showProgressDialog(InputValidationCodeActivity.this, R.string.is_logining);
            prepareReqData();
            // Only the keys are logged; the values hold the validation code
            XXLog.d(TAG, String.format("login:%s", params.keySet().toString()));
            mQueue.add(new CustomRequest(Request.Method.POST, Configuration.APPURL + LOGIN_API, AuthUtil.convertAuth(params), new Response.Listener<String>() {
                @Override
                public void onResponse(final String response) {
                    try {
                        XXLog.d(TAG, response);
                        JSONObject json = new JSONObject(response);
                        // Response codes are handled in order: success saves the member and closes
                        // the screen, a wrong invite code opens the choice dialog, -1 shows the
                        // server message without recording a failure event, and any other code
                        // records a failure and shows the message.
                        if (json.getInt("code") == ErrCode.ERR_SERVER_SUCCESS) {
                            Gson gson = new Gson();
                            LoginResponse loginResp = gson.fromJson(response, LoginResponse.class);
                            saveUserInfo(loginResp);
                            ToastUtil.showMessage(InputValidationCodeActivity.this, getString(R.string.login_success));
                            if (countDown != null) {
                                countDown.cancel();
                            }
                            DydApplication.setShouldHomePageReload();
                            if (isReg == USER_REGISTERED) {
                                StatisticsUtil.onEvent(InputValidationCodeActivity.this, R.string.dyd_event_login_success);
                            } else {
                                StatisticsUtil.onEvent(InputValidationCodeActivity.this, R.string.dyd_event_register_success);
                            }
                            // RESULT_OK with an empty Intent tells the calling screen that login
                            // succeeded; nothing else is returned.
                            Intent intent = new Intent();
                            InputValidationCodeActivity.this.setResult(Activity.RESULT_OK, intent);
                            InputValidationCodeActivity.this.finish();
                        } else if (json.getInt("code") == Configuration.RESP_INVITE_CODE_WRONG) {
                            showHintDialog();
                        } else if (json.getInt("code") == -1) {
                            ToastUtil.showMessage(InputValidationCodeActivity.this, json.getString("msg"));
                        } else {
                            loginFailureStatistics();
                            ToastUtil.showMessage(InputValidationCodeActivity.this, json.getString("msg"));
                        }
                        XXLog.d(TAG, String.format("msg:%s", json.getString("msg")));
                    } catch (Exception e) {
                        XXLog.e(TAG, "LOGIN_API", e);
                        loginFailureStatistics();
                        ToastUtil.showMessage(InputValidationCodeActivity.this, R.string.tip_net_error);
                    } finally {
                        mBtnNext.setClickable(true);
                        progressDialog.dismiss();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    loginFailureStatistics();
                    mBtnNext.setClickable(true);
                    progressDialog.dismiss();
                    ToastUtil.showMessage(InputValidationCodeActivity.this, R.string.tip_net_error);
                    // A transport failure replaces the form with the network error view; its
                    // reload button restores the form and retries login.
                    showNetErrorView();
                }
            }));
        }
    }

    /**
     * Records a login failure event for registered users and a register failure event otherwise,
     * matching the success events in login.
     */
    private void loginFailureStatistics() {
        if (isReg == USER_REGISTERED) {
            StatisticsUtil.onEvent(this, R.string.dyd_event_login_failure);
        } else {
            StatisticsUtil.onEvent(this, R.string.dyd_event_register_failure);
        }
    }

    /**
     * Copies the token, phone and profile fields from the login reply into a new Member and saves
     * it through PreferenceUtil; the expire date is set only when it parses.
     */
    private void saveUserInfo(LoginResponse loginResp) {
        TokenResponse tokenResp = loginResp.getToken();
        Member member = new Member();
        member.setPhoneNumber(tokenResp.getHymc());
        member.setToken(tokenResp.getToken());
        member.setMemberStatus(loginResp.getHyzt());
        member.setUsername(loginResp.getYhxm());
        member.setHeadPicURL(loginResp.getYhtx());
        member.setHomeRefresh(loginResp.getHomerefresh());
        // Only keep an expire date in the expected format
        if (checkExpireDateValid(tokenResp.getExpires())) {
            member.setExpireDate(tokenResp.getExpires());
        }
        PreferenceUtil.saveMemberInfo(member);
        XXLog.d(TAG, member.toString());
    }

    /**
     * Returns true when the text parses with the pattern; DateFormat.parse reads from the start
     * and need not use the whole text, so trailing characters after a matching prefix are still
     * accepted.
     */
    private boolean checkExpireDateValid(String expireDate) {
        boolean isValid = false;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.parse(expireDate);
            isValid = true;
        } catch (ParseException e) {
            isValid = false;
        }

        return isValid;
    }

    /**
     * Builds the token request body: the trimmed verification code goes under the password key,
     * the push client id under serial, and DeviceUtil.id() under imei.
     */
    private void prepareReqData() {
        params.clear();
        params.put("state", "android");
        params.put("username", phoneNumber);
        params.put("password", mEdtValidateCode.getText().toString().trim());
        params.put("nickname", nickname);
        params.put("serial", DydApplication.sPushClientId);
        params.put("clientorigin", DeviceUtil.getDevicePushType());
        String inviteCode = mEdtInviteCode.getText().toString();
        // The invite-code event fires only when the trimmed code is not blank, while the trimmed
        // value, possibly empty, is always put into the map.
        if (!TextUtils.isEmpty(inviteCode.trim())) {
            StatisticsUtil.onEvent(this, R.string.dyd_event_register_input_invite_code);
        }
        params.put("invitecode", inviteCode.trim());
        params.put("imei", DeviceUtil.id());
    }

    /**
     * Requests a new code for the phone number; isCall true asks for a voice call, sending type 0
     * and call 1, and false asks for a text message, sending type 1 and call 0.
     */
    private void sendValidateCode(final boolean isCall) {
        // Resend stays disabled until the reply or error arrives; both the finally block and the
        // error listener enable it again.
        mBtnResendCode.setClickable(false);
        dismissDialog();
        progressDialog = ProgressUtil.showProgressDialog(this, isCall ? R.string.obtaining_valid_code : R.string.send_validate_code);
        final Map<String, Object> resendParams = new HashMap<String, Object>();
        resendParams.put("mobile", phoneNumber);
        resendParams.put("type", isCall ? 0 : 1);
        resendParams.put("call", isCall ? 1 : 0);
        // The imei key here carries the push client id, not the DeviceUtil.id() value sent by
        // login.
        resendParams.put("imei", DydApplication.sPushClientId);
        mQueue.add(new CustomRequest(SEND_VALIDATE_CODE_API, AuthUtil.convertAuth(resendParams), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    XXLog.d(TAG, response);
                    JSONObject json = new JSONObject(response);
                    if (isCall) {
                        handleCallResponse(json);
                    } else {
                        handleSendCodeResponse(json);
                    }
                } catch (Exception e) {
                    XXLog.e(TAG, "SEND_VALIDATE_CODE_API", e);
                    // A broken voice-call reply clears the throttle timestamp so the user can ask
                    // for a call again right away.
                    if (isCall) {
                        currentTime = 0;
                    }
                } finally {
                    progressDialog.dismiss();
                    mBtnResendCode.setClickable(true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                StatisticsUtil.onEvent(InputValidationCodeActivity.this, R.string.dyd_event_login_resend_code_failure);
                // After a failed voice-call request the 60-second limit is lifted by clearing the
                // timestamp; a failed text resend only records the event and shows the error view.
                if (isCall) {
                    currentTime = 0;
                }
                mBtnResendCode.setClickable(true);
                progressDialog.dismiss();
                ToastUtil.showMessage(InputValidationCodeActivity.this, R.string.tip_net_error);
                showNetErrorView();
            }
        }));
    }

    /**
     * On success the tip tells the user a call is coming; otherwise the server message is shown
     * and currentTime is reset so another call can be requested at once. The tip is made visible
     * in both cases.
     */
    private void handleCallResponse(JSONObject json) throws JSONException {
        if (json.getInt("code") == ErrCode.ERR_SERVER_SUCCESS) {
            mTvDialTelTip.setText(getString(R.string.dial_tel_for_valid_code));
            StatisticsUtil.onEvent(this, R.string.dyd_event_login_resend_code_success);
        } else {
            currentTime = 0;
            mTvDialTelTip.setText(json.getString("msg"));
            StatisticsUtil.onEvent(this, R.string.dyd_event_login_resend_code_failure);
        }
        mTvDialTelTip.setVisibility(View.VISIBLE);
    }

    private void handleSendCodeResponse(JSONObject json) throws JSONException {
        // Codes 1 and -3 are both treated as a sent code: a toast is shown and the countdown
        // restarts, which hides the resend button again for 60 seconds.
        if (json.getInt("code") == 1 || json.getInt("code") == -3) {
            ToastUtil.showMessage(InputValidationCodeActivity.this, getString(R.string.send_validate_code_success));
            countDown.start();
            StatisticsUtil.onEvent(this, R.string.dyd_event_login_resend_code_success);
        } else {
            ToastUtil.showMessage(InputValidationCodeActivity.this, json.getString("msg"));
            StatisticsUtil.onEvent(this, R.string.dyd_event_login_resend_code_failure);
        }
    }

    /**
     * Only checks that the code field is not empty or blank; length and content are left to the
     * server, which answers through the login reply codes.
     */
    private boolean checkValidateCode() {
        boolean isValid = true;
        if (StringUtil.isNullorBlank(mEdtValidateCode.getText().toString())) {
            ToastUtil.showMessage(InputValidationCodeActivity.this, getString(R.string.validate_code_is_empty));
            StatisticsUtil.onEvent(mContext,R.string.dyd_event_login_input_validate_code);
            isValid = false;
        }
        return isValid;
    }

    private void getAudioPhone() {
        XXLog.d(TAG, "audio phone: " + DydApplication.getServerAudioPhone());
        // Loads system configuration only while the application has no blank-free audio phone; the
        // request body is an empty parameter map.
        if (StringUtil.isNullorBlank(DydApplication.getServerAudioPhone())) {
            Map<String, Object> params = new HashMap<String, Object>();
            XXLog.d(TAG, params.toString());
            mQueue.add(new CustomRequest(GET_AUDIO_PHONE_API, AuthUtil.convertAuth(params), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        XXLog.d(TAG, response);
                        JSONObject json = new JSONObject(response);
                        if (json.getInt("code") == ErrCode.ERR_SERVER_SUCCESS) {
                            Gson gson = new Gson();
                            Type listType = new TypeToken<List<ServerConfig>>() {
                            }.getType();
                            List<ServerConfig> data = gson.fromJson(json.getString("data"), listType);
                            // A non-empty list from the data field is appended to the
                            // application's shared config list; a null or empty list leaves it
                            // unchanged.
                            if (data != null && !data.isEmpty()) {
                                DydApplication.sConfigs.addAll(data);
                            }
                            XXLog.d(TAG, "All server config:: " + data);
                        }
                    } catch (Exception e) {
                        XXLog.e(TAG, "LOGIN_API", e);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Errors here are only reported to statistics; the screen shows nothing, since
                    // this request runs in the background on every resume.
                    StatisticsUtil.reportError(InputValidationCodeActivity.this, error);
                }
            }));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops onTick and onFinish from touching views after the activity is
        // gone.
        if (countDown != null) {
            countDown.cancel();
        }
        mQueue.stop();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticsUtil.onPageStart(this, R.string.page_title_login);
        // The config check runs on every resume, and the dial tip from any earlier voice request
        // is hidden again.
        getAudioPhone();
        mTvDialTelTip.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The progress dialog is closed here so it is not left showing while the activity is in
        // the background.
        dismissDialog();
        StatisticsUtil.onPageEnd(this, R.string.page_title_login);
    }

    private void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mQueue != null) {
            // The filter accepts every request, so all pending code, login and config requests are
            // dropped; cancelled Volley requests deliver no callbacks, so the buttons their
            // listeners would have re-enabled are turned back on here.
            mQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
            mBtnNext.setClickable(true);
            mBtnResendCode.setClickable(true);
        }
    }

    /**
     * Shown when the server rejects the invite code. Continue clears the invite field and sends
     * login again without it; back returns focus to the invite field. It cannot be cancelled, so
     * one of the two must be chosen.
     */
    private void showHintDialog() {
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(this, R.layout.d_invite_code_wrong_dialog);
        customBuilder.setNegativeButton(getString(R.string.invite_code_wrong_continue), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mEdtInviteCode.getText().clear();
                login();
                dialog.dismiss();
            }
        }).setPositiveButton(getString(R.string.invite_code_wrong_back), new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mEdtInviteCode.requestFocus();
                dialog.dismiss();
            }
        });
        Dialog invite_code_dialog = customBuilder.create();
        invite_code_dialog.setCancelable(false);
        invite_code_dialog.show();
    }

    private void hideInputSoft() {
        // Unlike hideSoftKeyboard, this closes the keyboard through the verification field's
        // window token, whichever view has focus.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEdtValidateCode.getWindowToken(), 0);
    }

    /**
     * Drives the resend countdown: each tick shows the seconds left and hides the resend button,
     * and onFinish swaps the button back in.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mTvCountdown.setVisibility(View.GONE);
            mBtnResendCode.setVisibility(View.VISIBLE);
            mTvCountdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_send_validation));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left are formatted into the countdown text, for example 59400 ms gives
            // 59, so the last second before onFinish reads 0.
            mTvCountdown.setText(String.format(mCountdownText, millisUntilFinished / 1000));
            mTvCountdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_send_validation_selected));
            mTvCountdown.setVisibility(View.VISIBLE);
            mBtnResendCode.setVisibility(View.GONE);
        }
    }
}
