/*
 * Screen where the user writes a message for one shop and sends it to the server. onCreate reads
 * the "shzh" extra, binds the views and wires the listeners. Typing refreshes a
 * remaining-character label. Submitting rejects blank text, then posts shzh and the text through
 * the application-wide request queue. On success it shows a toast and goes back; other server
 * codes go to onHandleServerCode; a network failure swaps the form for an error view whose reload
 * button submits again.
 */
package com.ralsatix.dyd.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.google.gson.JsonObject;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.func.TextWatcherAdapter;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.JsonUtil;
import com.ralsatix.dyd.util.ProgressUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.views.ErrorView;

import java.util.HashMap;

/**
 * 商家留言页
 *
 */
public class ShopMessageActivity extends BaseActivity {
    /**
     * Passed to CustomRequest as a bare path with no base URL, and also handed to
     * onHandleServerCode to identify the failing call.
     */
    private static final String API_SUBMIT_MESSAGE = "/Shop/ShopFeedback";
    private Button mBtnSubmit;
    private EditText mEtContent;
    private TextView mTvReturn;
    private TextView mTvTitle;
    /**
     * Read once from the launching intent and sent unchanged with every submission; getStringExtra
     * gives null when the extra is absent.
     */
    private String shzh;
    /**
     * Kept as a field so both response callbacks can dismiss it.
     */
    private Dialog mSubmitDialog;

    /**
     * Only feeds the remaining-count label: 37 typed characters show 163, and 205 would show -5.
     */
    private static final int MAX_CONTENT_COUNT = 200;

    private ErrorView mErrorView;
    private View mContentView;
    private TextView mTvContentCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_message);

        shzh = getIntent().getStringExtra("shzh");
        initView();
        initAction();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsUtil.onPageStart(this, R.string.title_shop_message);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsUtil.onPageEnd(this, R.string.title_shop_message);
    }

    /**
     * 初始化布局
     */
    private void initView() {
        mEtContent = (EditText) findViewById(R.id.et_message_shop);
        mBtnSubmit = (Button) findViewById(R.id.btn_submit_message_shop);
        mTvReturn = (TextView) findViewById(R.id.tv_common_title_back);
        mTvTitle = (TextView) findViewById(R.id.tv_common_title_title);
        mTvTitle.setText(getResources().getString(R.string.title_shop_message));
        mErrorView = (ErrorView) findViewById(R.id.ev_apply_return_goods_error_view);
        mContentView = findViewById(R.id.sv_apply_return_goods_content);
        mTvContentCount = (TextView) findViewById(R.id.tv_count_shop_message_content);
    }

    /**
     * 初始化操作
     */
    private void initAction() {
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitMessage();
            }
        });
        mTvReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                StatisticsUtil.onEvent(mContext, R.string.dyd_event_shop_msg_return_shop_detail);
            }
        });
        mEtContent.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Updates only when the text changes, so until the first edit the label shows
                // whatever the layout sets.
                mTvContentCount.setText(String.valueOf(MAX_CONTENT_COUNT - s.length()));
                // Fires on every text change, so each keystroke records one event.
                StatisticsUtil.onEvent(mContext, R.string.dyd_event_shop_msg_input_left_msg);
            }
        });
    }

    /**
     * 提交留言请求
     */
    private void submitMessage() {
        String content = mEtContent.getText().toString();
        // Empty or blank content stops here with a toast, and no dialog or request is created.
        if (StringUtil.isNullorBlank(content)) {
            ToastUtil.showMessage(this, "请填写留言内容");
        } else {
            // If a dialog from an earlier submission is still showing, it is reused rather than
            // stacking a second one.
            if (mSubmitDialog == null || !mSubmitDialog.isShowing()) {
                mSubmitDialog = ProgressUtil.showProgressDialog(this, 0);
            }
            HashMap<String, Object> params = new HashMap<>();
            params.put("shzh", shzh);
            // The text is read from the field again here, so it matches the content that was just
            // checked.
            params.put("lynr", mEtContent.getText().toString());
            DydApplication.getRequestQueue().add(
                    new CustomRequest(API_SUBMIT_MESSAGE, AuthUtil.convertAuth(params), new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The dialog is dismissed first, so it closes even if parsing or
                            // handling of the response fails afterwards.
                            mSubmitDialog.dismiss();
                            JsonObject json = JsonUtil.parseStringtoJSON(response);

                            int code = JsonUtil.getCode(json);
                            if (JsonUtil.isReqeustSuccess(code)) {
                                ToastUtil.showMessage(ShopMessageActivity.this, getResources().getString(R.string.toast_submit_message_success));
                                onBackPressed();
                            } else {
                                // Every non-success code is left to the base activity's handler,
                                // together with the API path.
                                onHandleServerCode(code, json, API_SUBMIT_MESSAGE);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            mSubmitDialog.dismiss();
                            ToastUtil.showMessage(ShopMessageActivity.this, R.string.tip_net_error);
                            // The form is hidden behind the error view until reload is pressed.
                            showNetErrorView();
                        }
                    }));
            // Recorded as soon as the request is queued, before any response arrives.
            StatisticsUtil.onEvent(this, R.string.dyd_event_shop_message_submit);
        }
    }

    /**
     * 显示网络错误
     */
    private void showNetErrorView() {
        mErrorView.setVisibility(View.VISIBLE);
        mContentView.setVisibility(View.GONE);

        mErrorView.setErrorType(ErrorView.ErrorType.NETWORK);
        // The reload listener is replaced each time the error view is shown.
        mErrorView.setReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContentView();
                // Resubmits with the current text, so text cleared in the meantime produces the
                // empty-content toast instead of a request.
                submitMessage();
            }
        });
    }

    /**
     * 显示内容
     */
    private void showContentView() {
        mContentView.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.GONE);
    }
}
