/*
 * Collects a phone number and asks the server to send a login SMS code. The number is checked
 * locally, then posted with the device id and auth fields through a Volley queue owned by this
 * activity. On success, or server code -3, the returned nickname and isReg flag go to
 * InputValidationCodeActivity, and a RESULT_OK from it ends this screen too. A network error
 * replaces the form with an error view whose reload sends the request again. The next button is
 * disabled while a request is in flight.
 */
package com.ralsatix.dyd.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneNumberUtils;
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
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.config.Configuration;
import com.ralsatix.dyd.func.TextWatcherAdapter;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.DeviceUtil;
import com.ralsatix.dyd.util.JsonUtil;
import com.ralsatix.dyd.util.ProgressUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.views.ErrorView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /* 发送验证码 */
    private RequestQueue mQueue;

    private static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Path appended to Configuration.APPURL for the send-code POST.
     */
    private static final String SEND_VALIDATE_CODE_API = "/User/GetCustomerLoginSMS";
    /**
     * Request code for the validation screen; onActivityResult does not check it.
     */
    private static final int REQ_INPUT_VALIDATION_CODE = 0x8891;

    private InputMethodManager imm;

    /* 返回导航 */
    private TextView mTvReturn;
    private TextView mTvTitle;
    /* 电话号码 */
    private EditText mEtPhone;
    private TextView mTvContactCustService;
    private LinearLayout mLlContactCustService;
    /* 下一步按钮 */
    private Button mBtnNext;

    private ErrorView mErrorView; // 网络错误提示
    private View mContentView; // 内容区域

    private Dialog progressDialog;

    /**
     * Reused across sends; each send overwrites the same three keys.
     */
    private Map<String, Object> params = new HashMap<String, Object>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_login);
        initView();
        // One queue per activity: onStop cancels its requests and onDestroy stops it.
        mQueue = Volley.newRequestQueue(this);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    private void initView() {
        mTvReturn = (TextView) findViewById(R.id.tv_common_title_back);
        mTvReturn.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_common_title_title);
        mTvTitle.setText(getResources().getString(R.string.lg_login_title));
        mEtPhone = (EditText) findViewById(R.id.edt_input_phone_number);
        mBtnNext = (Button) findViewById(R.id.btn_submit_login_phone);
        mBtnNext.setOnClickListener(this);
        mErrorView = (ErrorView) findViewById(R.id.ev_login_error_view);
        mContentView = findViewById(R.id.sv_login_content_view);
        initContactServicePhone();
        mEtPhone.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Fires on every text change, so each typed or deleted character logs a statistics
                // event.
                StatisticsUtil.onEvent(mContext, R.string.dyd_event_login_input_phone);
            }
        });
    }

    /**
     * 展示网络错误提示
     */
    private void showNetErrorView() {
        mErrorView.setVisibility(View.VISIBLE);
        mContentView.setVisibility(View.GONE);
        mErrorView.setErrorType(ErrorView.ErrorType.NETWORK);
        // The reload listener is set again on each error; it re-reads the phone field and sends
        // again.
        mErrorView.setReloadListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showContentView();
                sendValidationCode();
            }
        });
        // The keyboard is hidden because the input field is no longer visible.
        hideInputSoft();
    }

    public void initContactServicePhone() {
        mTvContactCustService = (TextView) findViewById(R.id.tv_log_in_photo_cust_service);
        mTvContactCustService
                .setText(getString(R.string.contact_cust_Service) + "  " + DydApplication.getCustomerServicePhone());
        mLlContactCustService = (LinearLayout) findViewById(R.id.ll_log_in_photo_cust_service);
        mLlContactCustService.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                startActivity(new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + DydApplication.getCustomerServicePhone())));
            }
        });
    }

    /**
     * 展示正常内容
     */
    private void showContentView() {
        mContentView.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before any tap is handled, but only when a focused view with a
        // window token exists.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        switch (v.getId()) {
        case R.id.tv_common_title_back:
            onBackPressed();
            break;
        case R.id.btn_submit_login_phone:
            sendValidationCode();
            break;
        default:
            break;
        }
    }

    /**
     * 向服务端发送验证码
     */
    private void sendValidationCode() {
        // The raw text is validated, and the trimmed form is what gets sent and passed on.
        final String phoneNumber = mEtPhone.getText().toString();
        if (checkPhoneNumber(phoneNumber)) {
            // Blocks repeat taps while this request is in flight; the response, the error path and
            // onStop each re-enable it.
            mBtnNext.setClickable(false);
            progressDialog = ProgressUtil.showProgressDialog(this, R.string.send_validate_code);
            params.put("mobile", phoneNumber.trim());
            params.put("type", 0);
            params.put("imei", DeviceUtil.id());

            // convertAuth works on a copy, so whatever it adds or changes never reaches the reused
            // params map.
            Map<String, Object> realParams = new HashMap<String, Object>(params);
            AuthUtil.convertAuth(realParams);
            mQueue.add(new CustomRequest(Request.Method.POST, Configuration.APPURL + SEND_VALIDATE_CODE_API,
                    realParams, new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            try {
                                // 发送验证码响应数据
                                XXLog.d(TAG, response);
                                JsonParser parser = new JsonParser();
                                JsonObject resultHead = parser.parse(response).getAsJsonObject();
                                // 检验请求验证码的返回码是否是成功！如果成功，则进行下一步输入验证码检验！
                                int code = JsonUtil.getCode(resultHead);
                                // Server code -3 is treated like success and opens the code-entry
                                // screen; any other code only reaches onHandleServerCode.
                                if (JsonUtil.isReqeustSuccess(code) || code == -3) {
                                    StatisticsUtil.onEvent(LoginActivity.this,
                                            R.string.dyd_event_login_send_code_success);
                                    JsonObject resultBody = resultHead.getAsJsonObject("data");
                                    showNextPage(resultBody, phoneNumber);
                                }
                                // 统一处理返回码
                                onHandleServerCode(code, resultHead, SEND_VALIDATE_CODE_API);

                            } catch (Exception e) {
                                // A parse error or missing data fields are only logged; the user
                                // sees no message and stays on this screen.
                                XXLog.e(TAG, "SEND_VALIDATE_CODE_API", e);
                            } finally {
                                // The dialog is dismissed and the button restored whether or not
                                // parsing succeeded.
                                progressDialog.dismiss();
                                mBtnNext.setClickable(true);
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            StatisticsUtil.onEvent(LoginActivity.this, R.string.dyd_event_login_send_code_failure);
                            mBtnNext.setClickable(true);
                            progressDialog.dismiss();
                            ToastUtil.showMessage(LoginActivity.this, R.string.tip_net_error);
                            // After a network failure the reload in the error view resends the
                            // current phone number.
                            showNetErrorView();
                        }
                    }));
        }
    }

    /**
     * 检验手机号码是否合法
     */
    private boolean checkPhoneNumber(String phoneNumber) {
        // The number is trimmed, must pass PhoneNumberUtils.isGlobalPhoneNumber, and must be 11 to
        // 14 characters long. Example: "13800138000" (11) and "+8613800138000" (14) pass, while
        // "12345" fails on length. Each rejection shows a toast.
        boolean ret = false;

        if (StringUtil.isNullorBlank(phoneNumber)) {
            ToastUtil.showMessage(this, getString(R.string.phone_number_is_empty));
        } else {
            phoneNumber = phoneNumber.trim();
            if (PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber)) {
                if (phoneNumber.length() >= 11 && phoneNumber.length() <= 14) {
                    ret = true;
                } else {
                    ToastUtil.showMessage(this, getString(R.string.phone_number_is_wrong));
                }
            } else {
                ToastUtil.showMessage(this, getString(R.string.phone_number_is_wrong));
            }
        }
        return ret;
    }

    /**
     * 跳转到下一个界面，进行验证码的输入
     */
    private void showNextPage(JsonObject data, String phoneNumber) throws JSONException {
        Intent nextInt = new Intent(this, InputValidationCodeActivity.class);
        nextInt.putExtra("phoneNumber", phoneNumber.trim());
        // data must contain nickname and isReg; a missing key throws, the error is caught in
        // onResponse, and no screen opens.
        nextInt.putExtra("nickname", data.get("nickname").getAsString());
        nextInt.putExtra("isReg", data.get("isReg").getAsInt());
        startActivityForResult(nextInt, REQ_INPUT_VALIDATION_CODE);
    }

    @Override
    public void onBackPressed() {
        hideInputSoft();
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        showInputSoft();
        StatisticsUtil.onPageStart(this, R.string.page_title_send_code);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissed here so the dialog does not outlive the visible screen.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        StatisticsUtil.onPageEnd(this, R.string.page_title_send_code);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mQueue != null) {
            // The filter accepts every request, cancelling the whole queue. Volley delivers no
            // callback for a cancelled request, so the button is re-enabled here instead.
            mQueue.cancelAll(new RequestQueue.RequestFilter() {

                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
            mBtnNext.setClickable(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mQueue != null) {
            mQueue.stop();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 检验验证码成功，结束LoginActivity
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    private void showInputSoft() {
        // The 500 ms delay gives the window time to attach before the keyboard is requested;
        // nothing is shown unless mEtPhone is the active input target.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager.isActive(mEtPhone)) {
                    inputManager.showSoftInput(mEtPhone, InputMethodManager.SHOW_FORCED);
                }
            }
        }, 500);
    }

    private void hideInputSoft() {
        final InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(mEtPhone.getWindowToken(), 0);
    }

    @Override
    public boolean handlerServerCode(int code, JsonObject rs, String api) {
        if(!JsonUtil.isReqeustSuccess(code)) {
            StatisticsUtil.onEvent(this, R.string.dyd_event_login_send_code_failure);
        }
        return false;
    }

}
