/*
 * Lets the user type a redeem code and post it to the coupon exchange endpoint; on success it
 * opens RedeemCodeSuccessActivity with the amount and deadline from the reply and finishes. A
 * failed request, or a reply that can't be parsed, swaps the content for an ErrorView whose reload
 * button resubmits. The root layout reports size changes, which OnResize turns into messages for
 * InputHandler; it hides the submit button when the layout shrinks, as when the keyboard opens,
 * and shows it again when it grows. Page start and end are reported to StatisticsUtil in onResume
 * and onPause, and an event is sent on every text change.
 */
package com.ralsatix.dyd.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.views.ErrorView;

import java.util.HashMap;
import java.util.Map;

public class EditRedeemCodeActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = EditRedeemCodeActivity.class.getSimpleName();

    public static final int RESULT_CODE = 1;
    private static final String SAVE_REDEEM_COUPON_API_PATH = "/Coupons/ExchangeCoupon";

    /**
     * 设置软键盘弹出和收起的时候对应布局的相应变化的4个变量：
     */
    private InputHandler mHandler;
    /**
     * Message id and the two arg1 values used between the resize listener and InputHandler.
     */
    private final static int MSG_RESIZE = 1;
    private final static int BIGGER = 1;
    private final static int SMALLER = 2;
    private TextView mTvReturn, mTvTitle;
    private Button mBtnEtRedCodeSubmit;
    private ImageView mIvEtRedCodeCancel;
    private EditText mEtRedCode;
    private Intent mIntent;
    private View mContentView;
    private ErrorView mErrorView;

    /** 软键盘控制组件 */
    private InputMethodManager imm;
    /** RequestQueue */
    private RequestQueue mQueue;

    /**
     * Rebuilt on every submit, holding only the "code" field.
     */
    Map<String, Object> params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_edit_redeem_code);
        initViews();
        // Must follow initViews, since the actions use the views and mHandler created there;
        // reversing the order would throw a NullPointerException.
        initActions();
        mQueue = Volley.newRequestQueue(this);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsUtil.onPageStart(this, R.string.pag_title_redeem_code);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsUtil.onPageEnd(this, R.string.pag_title_redeem_code);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers so no further queued requests are processed once the
        // screen is gone.
        mQueue.stop();
    }

    private void initActions() {
        initReSizeLayoutAction();
        initEditRedCodeCancelAction();
        initEditRedCodeSubmitAction();
    }

    /*
     * 提交兑换码动作的点击事件
     */
    private void initEditRedCodeSubmitAction() {
        mBtnEtRedCodeSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String redeemCode = mEtRedCode.getText().toString();
                // Only blank input is rejected locally; any other text is sent and judged by the
                // server.
                if (checkRedeemCode(redeemCode)) {
                    saveRedeemCode();
                }
            }
        });
    }

    private boolean checkRedeemCode(String redeemCode) {
        if (StringUtil.isNullorBlank(redeemCode)) {
            ToastUtil.showMessage(this, getString(R.string.redeem_code_is_empty));
            return false;
        }
        return true;
    }

    /*
     * 清空按钮的点击事件
     */
    private void initEditRedCodeCancelAction() {
        mIvEtRedCodeCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires the text watcher, so a statistics event is
                // recorded.
                mEtRedCode.setText("");
            }
        });
    }

    private void initReSizeLayoutAction() {
        // The root view must be a ResizeLayout or this cast throws.
        ResizeLayout ll_root = (ResizeLayout) findViewById(R.id.ll_root_edit_cust_name);
        ll_root.setOnResizeListener(new ResizeLayout.OnResizeListener() {
            @Override
            public void OnResize(int w, int h, int oldw, int oldh) {
                // Example: the keyboard opens and the height drops from 1800 to 1000, so h < oldh
                // gives SMALLER and the button is hidden; an unchanged height counts as BIGGER.
                int change = BIGGER;
                if (h < oldh) {
                    change = SMALLER;
                }
                Message msg = new Message();
                msg.what = MSG_RESIZE;
                msg.arg1 = change;
                // Posting through the handler makes the visibility change happen on a later looper
                // pass instead of inside the layout callback.
                mHandler.sendMessage(msg);
            }
        });
    }

    private void initViews() {
        this.initTitleView();
        mEtRedCode = (EditText) findViewById(R.id.et_edit_redeem_code);
        // Runs when the screen is built, putting the cursor after any text already in the field,
        // e.g. at position 3 for "ABC".
        setMousePosition();
        mIvEtRedCodeCancel = (ImageView) findViewById(R.id.iv_edit_redeem_code_cancel);
        mBtnEtRedCodeSubmit = (Button) findViewById(R.id.btn_edit_redeem_code_submit);
        mHandler = new InputHandler();
        mErrorView = (ErrorView) findViewById(R.id.ev_edit_redeem_code_error_view);
        mContentView = findViewById(R.id.content_view);

        mEtRedCode.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires for each character change, including the clear button.
                StatisticsUtil.onEvent(mContext, R.string.dyd_event_cash_coupon_input_code);
            }
        });
    }

    private void setMousePosition() {
        CharSequence text = mEtRedCode.getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }

    private void initTitleView() {
        mTvReturn = (TextView) findViewById(R.id.tv_common_title_back);
        mTvReturn.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_common_title_title);
        mTvTitle.setText(getResources().getString(R.string.customer_redeem_code));
    }

    @Override
    public void onClick(View v) {
        // Only the back view is registered with this listener, so this is its only case.
        if (mTvReturn == v) {
            this.onBackPressed();
        }
    }

    private void saveRedeemCode() {
        hideKeyboard();

        params = new HashMap<String, Object>();
        // The field is read again here, so a retry from the error view sends whatever it holds at
        // that moment.
        params.put("code", mEtRedCode.getText().toString());

        mQueue.add(new CustomRequest(Request.Method.POST, Configuration.APPURL + SAVE_REDEEM_COUPON_API_PATH,
                AuthUtil.convertAuth(params), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Every response restores the content view first, clearing an error view
                        // left by an earlier failure.
                        showContentView();
                        XXLog.d(TAG, response);
                        try {
                            JsonObject jsonObject = JsonUtil.parseStringtoJSON(response);
                            int code = JsonUtil.getCode(jsonObject);
                            if (JsonUtil.isReqeustSuccess(code)) {
                                hideKeyboard();
                                mIntent = new Intent(EditRedeemCodeActivity.this, RedeemCodeSuccessActivity.class);
                                // A missing "data", "je" or "yxjssj" field throws, which the catch
                                // below turns into the error view.
                                JsonObject data = jsonObject.get("data").getAsJsonObject();
                                String redeemAmount = data.get("je").getAsString();
                                String useDeadline = data.get("yxjssj").getAsString();
                                mIntent.putExtra("redeemAmount", redeemAmount);
                                mIntent.putExtra("useDeadline", useDeadline);
                                startActivity(mIntent);
                                finish();
                            }
                            // Called for every code, success included, with the parsed reply and
                            // the request path.
                            onHandleServerCode(code, jsonObject, SAVE_REDEEM_COUPON_API_PATH);
                        } catch (Exception e) {
                            // Parse errors are handled like transport failures, showing the same
                            // network error view.
                            e.printStackTrace();
                            showNetErrorView();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showNetErrorView();
                    }
                }));
    }

    private void showContentView() {
        mContentView.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.GONE);
    }

    private void showNetErrorView() {
        mErrorView.setVisibility(View.VISIBLE);
        mContentView.setVisibility(View.GONE);

        mErrorView.setErrorType(ErrorView.ErrorType.NETWORK);
        // The reload listener is set again on each failure; a tap resubmits the current field
        // contents.
        mErrorView.setReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                saveRedeemCode();
            }
        });
    }

    private void hideKeyboard() {
        if (this.getCurrentFocus() != null && this.getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Builds a dialog with a single button; its null listener only dismisses the dialog.
     */
    private void showDialog(String msg) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(R.string.dialog_title).setMessage(msg)
                .setNegativeButton(R.string.dialog_confirm_button, null).create();
        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Created with the no-arg constructor in initViews on the main thread, so messages run on the
     * UI looper. Any arg1 other than BIGGER hides the submit button.
     */
    class InputHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_RESIZE:
                switch (msg.arg1) {
                case BIGGER:
                    findViewById(R.id.btn_edit_redeem_code_submit).setVisibility(View.VISIBLE);
                    break;
                default:
                    findViewById(R.id.btn_edit_redeem_code_submit).setVisibility(View.GONE);
                    break;
                }
                break;
            }
            super.handleMessage(msg);
        }
    }
}
