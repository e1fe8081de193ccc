/*
 * Collects a good, middle or bad rating and free text for the return or exchange order named by
 * the "thid" intent extra, and posts them to the return-evaluation endpoint through the shared
 * Volley queue. mParams is the shared state. The rating key is seeded in onCreate and changed by
 * the radio group, while the order id and text are added just before each submit. Both response
 * callbacks cut the map back to the rating alone, so a retry keeps the user's choice. Success
 * returns RESULT_OK and finishes. A network error swaps the form for an ErrorView whose reload
 * button submits again.
 */
package com.ralsatix.dyd.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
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
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.views.ErrorView;

import java.util.HashMap;

public class CommentReturnGoodsActivity extends BaseActivity {
    /** TAG */
    private static final String TAG = CommentReturnGoodsActivity.class.getSimpleName();

    /** 评论等级：差评 */
    private static final int COMMENT_BAD = 1;

    /** 评论等级：中评 */
    private static final int COMMENT_MIDDLE = 2;

    /** 评论等级：好评 */
    private static final int COMMENT_GOOD = 3;

    /** 评论上限 */
    private static final int CONTENT_COUNT = 200;

    /** 退货换货服务评价 API */
    private static final String API_COMMENT_RETURN_GOODS_SERVICE = "/Order/ReturnEvaluation";

    // Controls
    // common title
    /** 返回 */
    private TextView mTvReturn;

    /** 标题 */
    private TextView mTvTitle;

    // error view
    /** 网络错误 ErrorView */
    private ErrorView mErrorView;

    /** ContentView */
    private View mContentView;

    // contentView
    /** 星星评论content */
    private RadioGroup mRgScore;

    /** 评论输入区域 */
    private EditText mEtContent;

    /** 输入字数提示 */
    private TextView mTvContentCount;

    /** 提交评论Button */
    private Button mBtnSubmit;

    // radio button
    /** 好评 */
    private RadioButton mRbCommentGood;

    /** 中评 */
    private RadioButton mRbCommentMiddle;

    /** 差评 */
    private RadioButton mRbCommentBad;

    /** 提交评论可提交dialog */
    protected Dialog mSubmitDialog;

    // parameter
    /** 请求参数 */
    private HashMap<String, Object> mParams = new HashMap<String, Object>();

    /** 退货订单标志码 */
    private String thid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.a_comment_return_goods);
        // Seeding the rating means a submit with no radio change still sends "pjjg" = COMMENT_GOOD
        // (3).
        mParams.put("pjjg", COMMENT_GOOD);
        // May be null if the caller sent no extra; prepareReqData puts it into the params as it
        // is.
        thid = getIntent().getStringExtra("thid");
        // init view
        initView();

        // init click/text change listener
        initAction();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsUtil.onPageStart(this, R.string.title_activity_comment_return_goods);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsUtil.onPageEnd(this, R.string.title_activity_comment_return_goods);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // 初始化公共标题 view
        initTitleView();

        // 初始化网络错误ErrorView
        initErrorView();

        // 初始化评论内容区域
        initContentView();

    }

    /**
     * 初始化公共标题 view
     */
    private void initTitleView() {
        mTvReturn = (TextView) findViewById(R.id.tv_common_title_back);
        mTvTitle = (TextView) findViewById(R.id.tv_common_title_title);

        mTvTitle.setText(getResources().getString(R.string.title_activity_comment_return_goods));
    }

    /**
     * 初始化网络错误ErrorView
     */
    private void initErrorView() {
        mErrorView = (ErrorView) findViewById(R.id.ev_comment_return_goods_error_view);
        mContentView = findViewById(R.id.ll_content_view_return_goods_service);
    }

    /**
     * 初始化评论内容区域
     */
    private void initContentView() {
        mRgScore = (RadioGroup) findViewById(R.id.rg_comment_return_goods_service);
        mEtContent = (EditText) findViewById(R.id.et_comment_content_return_goods_service);
        mTvContentCount = (TextView) findViewById(R.id.tv_count_comment_return_goods_service);
        mBtnSubmit = (Button) findViewById(R.id.btn_submit_comment_return_goods_service);

        // radio button
        mRbCommentGood = (RadioButton) findViewById(R.id.rb_comment_good_return_goods_service);
        mRbCommentMiddle = (RadioButton) findViewById(R.id.rb_comment_middle_return_goods_service);
        mRbCommentGood = (RadioButton) findViewById(R.id.rb_comment_bad_return_goods_service);
    }

    /**
     * 初始化控件事件
     */
    private void initAction() {
        // 返回
        mTvReturn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
                // 退货换货评论统计
                StatisticsUtil.onEvent(CommentReturnGoodsActivity.this,
                        R.string.dyd_event_return_comment_page_return_back);
            }
        });

        // 输入评论文本事件
        mEtContent.addTextChangedListener(new TextWatcherAdapter() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows how many characters are left, for example 15 typed leaves 185; this
                // statistics event fires on every text change, not once per visit.
                mTvContentCount.setText(String.valueOf(CONTENT_COUNT - s.length()));

                // 退货换货评论统计
                StatisticsUtil.onEvent(CommentReturnGoodsActivity.this,
                        R.string.dyd_event_return_comment_page_input_content);
            }
        });

        // 评论选中事件
        mRgScore.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button id to a rating code under "pjjg"; any other id, such as
                // -1 when the group is cleared, leaves the previous rating in place.
                switch (checkedId) {
                case R.id.rb_comment_good_return_goods_service:
                    mParams.put("pjjg", COMMENT_GOOD);
                    // 退货换货评论统计
                    StatisticsUtil.onEvent(CommentReturnGoodsActivity.this,
                            R.string.dyd_event_return_comment_page_select);
                    break;

                case R.id.rb_comment_middle_return_goods_service:
                    mParams.put("pjjg", COMMENT_MIDDLE);
                    // 退货换货评论统计
                    StatisticsUtil.onEvent(CommentReturnGoodsActivity.this,
                            R.string.dyd_event_return_comment_page_select);
                    break;

                case R.id.rb_comment_bad_return_goods_service:
                    mParams.put("pjjg", COMMENT_BAD);
                    // 退货换货评论统计
                    StatisticsUtil.onEvent(CommentReturnGoodsActivity.this,
                            R.string.dyd_event_return_comment_page_select);
                    break;

                default:
                    break;
                }
            }
        });

        // 点击提交
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitComment();
            }
        });

    }

    /**
     * 提交评论
     */
    private void submitComment() {
        // 如果弹出提示框没dismiss，点击无效
        if (mSubmitDialog == null || !mSubmitDialog.isShowing()) {
            // A new progress dialog is made only when none is showing; the request below is built
            // and queued either way.
            mSubmitDialog = ProgressUtil.showProgressDialog(this, 0);
        }

        // 准备要请求的数据
        prepareReqData();

        // The params map goes through AuthUtil.convertAuth before it is handed to the request,
        // together with the two callbacks.
        CustomRequest commentReq = new CustomRequest(API_COMMENT_RETURN_GOODS_SERVICE,
                AuthUtil.convertAuth(mParams), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Clearing drops "thid" and "pjnr", which prepareReqData adds again on the
                        // next submit, while the saved rating is put back so a retry keeps the
                        // user's choice.
                        Object pjjg = mParams.get("pjjg");
                        mParams.clear();
                        mParams.put("pjjg", pjjg);
                        // Dismissed before parsing, so the dialog closes even if the body below
                        // throws.
                        mSubmitDialog.dismiss();

                        try {
                            XXLog.d(TAG, "response::" + response);

                            JsonObject json = JsonUtil.parseStringtoJSON(response);
                            final int code = JsonUtil.getCode(json);
                            // The success test on the code belongs to JsonUtil; any other code
                            // goes to the base class handler.
                            if (JsonUtil.isReqeustSuccess(code)) {
                                ToastUtil.showMessage(CommentReturnGoodsActivity.this, "评价成功");
                                /* 刷新订单状态 */
                                Intent intent = new Intent(mContext, ReturnGoodsDetailActivity.class);
                                // The caller gets RESULT_OK so it can refresh the order state; the
                                // intent carries no extras.
                                setResult(RESULT_OK, intent);
                                finish();

                            } else {
                                // The API path is passed along so the shared handler knows which
                                // call the server code came from.
                                onHandleServerCode(code, json, API_COMMENT_RETURN_GOODS_SERVICE);
                            }
                        } catch (Exception e) {
                            // A parse failure, or any exception in the success branch, ends as a
                            // server-busy toast, and the activity stays open.
                            ToastUtil.showMessage(mContext, R.string.tip_server_on_busy);
                        }
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Same trimming as the success path, so a reload submits with the rating
                        // still chosen.
                        Object pjjg = mParams.get("pjjg");
                        mParams.clear();
                        mParams.put("pjjg", pjjg);
                        // 网络请求异常则提交按钮可点击
                        mBtnSubmit.setClickable(true);
                        mSubmitDialog.dismiss();
                        ToastUtil.showMessage(CommentReturnGoodsActivity.this, R.string.tip_net_error);
                        // Hides the form and arms the reload button, which shows the form again
                        // and calls submitComment.
                        showNetErrorView();
                    }
                });

        // Queued on the application-wide queue from DydApplication, not on a queue this activity
        // owns.
        DydApplication.getRequestQueue().add(commentReq);

        // 退货换货评论统计
        StatisticsUtil.onEvent(CommentReturnGoodsActivity.this, R.string.dyd_event_return_comment_page_submit);
    }

    /**
     * 准备要请求的数据
     */
    private void prepareReqData() {
        // Set again on every submit because both callbacks clear them; the text is sent as typed
        // and may be empty.
        mParams.put("thid", thid);
        mParams.put("pjnr", mEtContent.getText().toString());
    }

    /**
     * 显示没网时的界面
     */
    private void showNetErrorView() {
        mErrorView.setVisibility(View.VISIBLE);
        mContentView.setVisibility(View.GONE);

        mErrorView.setErrorType(ErrorView.ErrorType.NETWORK);
        mErrorView.setReloadListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The form is made visible before resubmitting, so the new progress dialog appears
                // over it.
                showContentView();
                submitComment();
            }
        });

    }

    /**
     * 显示内容界面
     */
    private void showContentView() {
        mContentView.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.GONE);
    }
}
