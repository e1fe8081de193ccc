/*
 * Lets the user enter a new phone number, checks it locally, then asks the server to send an SMS
 * code and, once the server accepts, opens the commit screen. onCreate builds the views and the
 * Volley queue and reads the previous number from the launching intent. A click on the next button
 * runs sendValidationCode, which guards against overlapping requests with isSendingCode and a
 * progress dialog; both are reset in each of the two callbacks. On success, showNextPage forwards
 * both numbers plus nickname and isReg from the response's "data" object, then closes this screen.
 */
package com.ralsatix.dyd.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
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
import com.ralsatix.dyd.config.Configuration;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.error.ErrCode;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditCustomerPhoneActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = LoginActivity.class.getSimpleName();
    private static final String SEND_VALIDATE_CODE_API_PATH = "/User/GetCustomerLoginSMS";

    private TextView mTvReturn, mTvTitle;
    private EditText mEtCustPhone;
    private Button mBtnNext;
    private InputMethodManager imm;
    private ProgressDialog progressDialog;
    private RequestQueue mQueue;
    private Intent mIntent;
    private Map<String, Object> params;
    /**
     * True while a send request is in flight, so extra taps on the next button are ignored until a
     * callback clears it.
     */
    private boolean isSendingCode;
    /**
     * Read from the "oldPhone" intent extra; it is null when the extra is absent. It is the value
     * sent as "mobile" and is forwarded to the next screen.
     */
    private String oldPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_edit_cust_phone);
        initView();
        // The queue belongs to this activity and is stopped in onDestroy.
        mQueue = Volley.newRequestQueue(this);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mIntent = getIntent();
        oldPhone = mIntent.getStringExtra("oldPhone");
    }

    private void initView() {
        this.initTitleView();
        this.initNextView();
    }

    private void initTitleView() {
        mTvReturn = (TextView) findViewById(R.id.tv_common_title_back);
        mTvReturn.setOnClickListener(this);

        mEtCustPhone = (EditText)findViewById(R.id.et_edit_cust_phone);

        mTvTitle = (TextView) findViewById(R.id.tv_common_title_title);
        mTvTitle.setText(getResources().getString(R.string.customer_chage_phone));
    }

    private void initNextView() {
        mBtnNext = (Button) findViewById(R.id.btn_edit_cust_phone);
        mBtnNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Closes the soft keyboard before either button is handled; the focus and token checks
        // avoid a NullPointerException when no view has focus.
        if (this.getCurrentFocus() != null && this.getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        switch (v.getId()) {
        case R.id.tv_common_title_back:
            this.onBackPressed();
            break;
        case R.id.btn_edit_cust_phone:
            sendValidationCode();
            break;
        }
    }

    private void sendValidationCode() {
        // A second tap while a request is pending returns here without sending anything.
        if (isSendingCode) {
            return;
        }

        final String phoneNumber = mEtCustPhone.getText().toString();
        if (!checkPhoneNumber(phoneNumber)) {
            return;
        }

        isSendingCode = true;
        // The dialog is cancelable, so the back key can dismiss it, but isSendingCode stays true
        // until the server or Volley answers.
        progressDialog = ProgressDialog.show(this, null, getResources().getString(R.string.send_validate_code), false, true);
        params = new HashMap<String, Object>();
        params.put("mobile", oldPhone);
        params.put("devicetype", "3");

        // Volley delivers either the listener or the error listener on the main thread, so the
        // fields below are changed on the UI thread.
        mQueue.add(new CustomRequest(Request.Method.POST, Configuration.APPURL + SEND_VALIDATE_CODE_API_PATH,
                AuthUtil.convertAuth(params), new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            XXLog.d(TAG, response);
                            JSONObject json = new JSONObject(response);
                            int code = json.getInt("code");
                            // Any code other than ERR_SERVER_SUCCESS shows the server's "msg" text
                            // in a dialog and stays on this screen.
                            if (code == ErrCode.ERR_SERVER_SUCCESS) {
                                JSONObject memberJson = json.getJSONObject("data");
                                showNextPage(memberJson, phoneNumber);
                            } else {
                                showDialog(json.getString("msg"));
                            }
                        } catch (Exception e) {
                            XXLog.e(TAG, e.getMessage());
                        } finally {
                            progressDialog.dismiss();
                            isSendingCode = false;
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Timeouts or connection failures end up here, also resetting the flag and
                        // dialog.
                        isSendingCode = false;
                        progressDialog.dismiss();
                        ToastUtil.showMessage(mContext, getString(R.string.cannot_connect_network));
                    }
                }));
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

    private boolean checkPhoneNumber(String phoneNumber) {
        // A blank field is rejected first, then isGlobalPhoneNumber checks the characters: for
        // example "+8613800000000" passes while "abc" fails.
        if (StringUtil.isNullorBlank(phoneNumber)) {
            ToastUtil.showMessage(mContext, getString(R.string.phone_number_is_empty));
            return false;
        } else if (!PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber)) {
            ToastUtil.showMessage(mContext, getString(R.string.phone_number_is_wrong));
            return false;
        }
        return true;
    }

    /**
     * Throws JSONException if "nickname" or "isReg" is missing; onResponse catches it, so no
     * navigation happens.
     */
    private void showNextPage(JSONObject member, String phoneNumber) throws JSONException {
        Intent intent = new Intent(this, EditCustPhoneCommitActivity.class);
        intent.putExtra("newPhone", phoneNumber);
        intent.putExtra("oldPhone", oldPhone);
        intent.putExtra("nickname", member.getString("nickname"));
        intent.putExtra("isReg", member.getInt("isReg"));
        startActivity(intent);
        // Finishing means Back on the commit screen returns past this one.
        finish();
    }

    /**
     * A dialog with a single button whose null listener just dismisses it.
     */
    private void showDialog(String msg) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(R.string.dialog_title).setMessage(msg)
                .setNegativeButton(R.string.dialog_confirm_button, null).create();
        alertDialog.show();
    }
}
