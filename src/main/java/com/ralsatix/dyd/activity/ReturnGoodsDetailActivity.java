/*
 * Shows one return or exchange request: it loads the request detail and its message history from
 * the server, renders them, and sends the user's follow-up actions (revoke, ask the platform to
 * step in, confirm receipt). onCreate reads the request id and order data from the launching
 * Intent, binds views, and fires the detail and message requests in parallel; pull-to-refresh
 * repeats both. Each request shares one progress dialog and, on a network failure, swaps the
 * content for an error view whose reload button re-runs the failed call. The detail response
 * rebuilds the picture row, the process timeline and the action buttons, and child screens started
 * for a result trigger a reload of the part they change.
 */
package com.ralsatix.dyd.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.lib.base.view.dialog.DialogFactory;
import com.cytetor.lib.base.view.dialog.TwoButtonDialog;
import com.cytetor.personal.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.applicationclass.ReturnGoodsMessage;
import com.ralsatix.dyd.applicationclass.ReturnGoodsProcess;
import com.ralsatix.dyd.applicationclass.entity.ReturnGoodsInfoVO;
import com.ralsatix.dyd.config.Configuration;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.JsonUtil;
import com.ralsatix.dyd.util.ProgressUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.views.CustomReturnGoodsActionGroup;
import com.ralsatix.dyd.views.ErrorView;
import com.ralsatix.dyd.views.orderrights.BaseProcessView;
import com.ralsatix.dyd.views.orderrights.ReturnGoodsProcessViewFactory;
import com.ralsatix.dyd.views.orderrights.ShopAgreeProcessView;
import com.ralsatix.dyd.views.orderrights.ShopRefusedProcessView;
import com.ralsatix.dyd.views.orderrights.ShopSendGoodsProcessView;
import com.ralsatix.dyd.views.ultraPullToRefresh.SwipeRefreshLayout;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 退货详情
 *
 */
public class ReturnGoodsDetailActivity extends BaseActivity implements OnClickListener {
    /**
     * Tag for the XXLog debug and error lines written by the request callbacks.
     */
    private static final String TAG = ReturnGoodsDetailActivity.class.getSimpleName();
    // TitleView 的组件
    private TextView mTvTitle, mTvReturn;
    /**
     * The error view and the pull-to-refresh content are shown one at a time: showNetErrorView
     * hides the content, and showContentView restores it.
     */
    private ErrorView mErrorView;
    private SwipeRefreshLayout mContentView;
    /**
     * Badge made visible only when the process list contains a free-order step.
     */
    private ImageView mIvOrderFree;
    private TextView mTvApplyStyle, mTvApplyStatus, mTvApplyReason, mTvApplyContent, mTvApplyPrice;

    /**
     * These three containers are emptied and refilled on every detail or message response, so a
     * reload never stacks old rows under new ones.
     */
    private LinearLayout mLlPicGroup, mLlRightsProcess, mLlMessageList;
    /**
     * Button bar whose visible buttons are set from the detail and the sfyxth flag; its clicks
     * arrive as a type in mBtnGroupsListener.
     */
    private CustomReturnGoodsActionGroup mCbGroup;

    private TextView mTvSubmitMessage;
    /**
     * Only written when the server sends a non-blank price message, so otherwise it keeps whatever
     * text it already had.
     */
    private TextView mTvPriceMessage;
    private EditText mEtMessageContent;
    /**
     * Price row, visible only for a return request (apply style 1) and hidden for an exchange.
     */
    private LinearLayout mLlPrice;

    /**
     * Reused for every screen launched from the button bar; each case overwrites it before
     * starting.
     */
    private Intent mIntent;
    private InputMethodManager imm;
    // 修改申请请求码
    private final static int REQUESTCODE_UPDATEAPPLY = 100;
    // 留言请求码
    private final static int REQUESTCODE_MESSAGE = 200;
    // 评论
    private final static int REQUESTCODE_COMMENT = 300;
    /**
     * Request code for the Alipay account screen opened from the shop-agreed step; a RESULT_OK
     * there reloads the detail.
     */
    private final static int REQUESTCODE_INPUT_ACCOUNT = 400;


    /**
     * Sent as the only business parameter of all five server calls in this class.
     */
    private String thid;// 订单退货编号
    private String shsj;// 商户电话
    private int ddzt;// 订单状态
    /**
     * Passed to mCbGroup.setViewStatus together with the detail to decide which buttons appear;
     * defaults to 0 when the extra is missing.
     */
    private int sfyxth;// 是否有效退货
    private int sfyxpj; // 是否有效评价

    private Double mOrderPrice;// 订单退货金额
    private String mOrderId;// 订单编号
    /**
     * Forwarded unchanged to ApplyReturnGoodsActivity when the user re-applies.
     */
    private List<String> mListOids;// 商品id列表

    /**
     * Message pictures show add_default while loading and for an empty URI, are cached in memory
     * but not on disk, and are sampled down by a power-of-two factor.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.add_default)
            .showImageForEmptyUri(R.drawable.add_default).resetViewBeforeLoading(false).cacheInMemory(true)
            .cacheOnDisk(false).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    /**
     * Last parsed detail; the update and re-apply buttons read its maximum refundable amount, so
     * they depend on a successful detail response.
     */
    private ReturnGoodsInfoVO returnGoodsInfo;
    /**
     * Message list from the last successful message response, rendered by initMessageView.
     */
    private List<ReturnGoodsMessage> mListMessage;

    /**
     * Endpoint paths handed to CustomRequest; the detail path is also the one passed to
     * onHandleServerCode by the three action requests.
     */
    private static final String API_GET_RETURN_GOODS_DETAIL = "/Order/ReturnOrderInfo";
    private static final String API_GET_MESSAGE_LIST = "/Order/ReturnMessageInfo";
    private static final String API_APPLY_CUSTOMER_SERVICE = "/Order/CustomerServiceRightApply";
    private static final String API_REVOKE_APPLY = "/Order/ReturnCancel";
    private static final String API_TAKE_DELIVERY = "/Order/ReturnConfirm";


    /**
     * One progress dialog shared by every request; each callback dismisses whichever instance this
     * field holds at that moment.
     */
    protected Dialog mSubmitDialog;
    /**
     * Set false by the first initDetail so later detail and message loads (pull-to-refresh,
     * child-screen results) rely on the swipe indicator instead of opening a new progress dialog.
     */
    private boolean isFirst = true;

    /**
     * Tags telling showNetErrorView which call failed, so its reload button can re-run exactly
     * that call.
     */
    private static final int ERROR_METHOD_DETAIL = 1;
    private static final int ERROR_METHOD_MESSAGE = 2;
    private static final int ERROR_METHOD_APPLY_CS = 3;
    private static final int ERROR_METHOD_REVOLE_APPLY = 4;
    private static final int ERROR_METHOD_TAKE_DELIVERY = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The Intent must be parsed before initDetail and initMessage run, since both send thid;
        // views must be bound before initAction attaches listeners to them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_return_goods_detail);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        parseIntent();
        initView();
        initAction();
        initDetail();
        initMessage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so the statistics library times how long this page is
        // visible.
        StatisticsUtil.onPageStart(this, R.string.title_activity_return_goods_detail);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsUtil.onPageEnd(this, R.string.title_activity_return_goods_detail);
    }

    private void parseIntent() {
        Intent intent = getIntent();
        // Missing int and double extras fall back to 0, and missing string or list extras stay
        // null.
        thid = intent.getStringExtra("thid");
        sfyxth = intent.getIntExtra("sfyxth", 0);
        mOrderId = intent.getStringExtra("tid");//订单编号
        mOrderPrice = intent.getDoubleExtra("price", 0.0);//订单价格
        // Unchecked cast of the serialized extra; it is null when the launcher sent no oids.
        mListOids = (List<String>) intent.getSerializableExtra("oids");
        shsj = intent.getStringExtra("shsj");//商户电话
        sfyxpj = intent.getIntExtra("sfyxpj", 0);
        ddzt = intent.getIntExtra("ddzt", 0);
    }

    private void initView() {
        initTitleView();
        initErrorView();
        initContentView();
    }

    /**
     * 初始化 TitleVies
     */
    private void initTitleView() {
        mTvReturn = (TextView) findViewById(R.id.tv_common_title_back);
        mTvTitle = (TextView) findViewById(R.id.tv_common_title_title);
        mTvTitle.setText(getResources().getString(R.string.title_activity_return_goods_detail));
    }

    /**
     * 错误提示图片
     */
    private void initErrorView() {
        mErrorView = (ErrorView) findViewById(R.id.ev_return_goods_detail_error_view);
        // The content layout is looked up here because it is toggled together with the error view.
        mContentView = (SwipeRefreshLayout) findViewById(R.id.sv_return_goods_detail);
    }

    private void initContentView() {
        mLlRightsProcess = (LinearLayout) findViewById(R.id.ll_rights_tips_process);
        mCbGroup = (CustomReturnGoodsActionGroup) findViewById(R.id.cb_return_goods_detail);

        mTvApplyStyle = (TextView) findViewById(R.id.tv_return_goods_detail_style);
        mTvApplyStatus = (TextView) findViewById(R.id.tv_return_goods_detail_status);
        mTvApplyReason = (TextView) findViewById(R.id.tv_return_goods_detail_reason);
        mTvApplyContent = (TextView) findViewById(R.id.tv_return_goods_detail_content);
        mTvApplyPrice = (TextView) findViewById(R.id.tv_return_goods_detail_price);
        mLlMessageList = (LinearLayout) findViewById(R.id.ll_return_goods_detail_message_list);
        mLlPicGroup = (LinearLayout) findViewById(R.id.llt_return_goods_detail_pic_group);
        mIvOrderFree = (ImageView) findViewById(R.id.iv_return_goods_detail_order_free);
        mTvPriceMessage =  (TextView) findViewById(R.id.tv_return_goods_detail_price_message);
        mLlPrice = (LinearLayout) findViewById(R.id.llt_price_return_goods_detail);
    }

    private void initAction() {
        mTvReturn.setOnClickListener(this);
        mCbGroup.setOnClickListener(mBtnGroupsListener);
        // A pull re-sends both requests; each response calls setRefreshComplete to stop the
        // spinner.
        mContentView.setOnSwipeRefreshListener(new SwipeRefreshLayout.OnSwipeRefreshListener() {
            @Override
            public void onRefresh() {
                initDetail();
                initMessage();
            }
        });
    }

    /**
     * 获取退货的详情
     */
    private void initDetail() {

        // Parsed as null OR (not showing AND isFirst): on the first call the field is null, so a
        // dialog opens and isFirst goes false; afterwards a non-null field means no new dialog is
        // opened.
        if (mSubmitDialog == null || !mSubmitDialog.isShowing() && isFirst) {
            isFirst = false;
            mSubmitDialog = ProgressUtil.showProgressDialog(this, 0);
        }

        HashMap<String, Object> params = new HashMap<String, Object>();
        // The request is identified only by thid; AuthUtil.convertAuth wraps these params before
        // sending.
        params.put("thid", thid);// 申请编号

        CustomRequest customRequest = new CustomRequest(API_GET_RETURN_GOODS_DETAIL, AuthUtil.convertAuth(params),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Both the dialog and the refresh spinner are stopped first, so they close
                        // whatever the response contains.
                        mSubmitDialog.dismiss();
                        mContentView.setRefreshComplete();
                        XXLog.d(TAG, "response::" + response);
                        JsonObject json = JsonUtil.parseStringtoJSON(response);
                        int code = JsonUtil.getCode(json);
                        if (JsonUtil.isReqeustSuccess(code)) {
                            try {
                                // A success response nests the record at data.returnOrderInfo; a
                                // missing key or wrong JSON type throws and lands in the catch
                                // below.
                                JsonObject jsonObject = json.get("data").getAsJsonObject()
                                        .get("returnOrderInfo").getAsJsonObject();
                                // A null model leaves the current screen untouched rather than
                                // clearing it.
                                returnGoodsInfo = JsonUtil.parseJson2Model(jsonObject, ReturnGoodsInfoVO.class);
                                if (returnGoodsInfo != null) {
                                    initReturnGoodsInfo(returnGoodsInfo);
                                }

                            } catch (Exception e) {
                                // Any parse or rendering failure is logged and reported with the
                                // generic network message; the error view is not shown.
                                XXLog.e(TAG, "get detail:" + e.getMessage());
                                ToastUtil.showMessage(mContext, getString(R.string.cannot_connect_network));
                            }
                        } else {
                            // A non-success code is passed on with the endpoint so the shared base
                            // handler can react to it.
                            onHandleServerCode(code, json, API_GET_RETURN_GOODS_DETAIL);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mSubmitDialog.dismiss();
                mContentView.setRefreshComplete();
                ToastUtil.showMessage(ReturnGoodsDetailActivity.this, R.string.tip_net_error);
                // Hides the content and arms the reload button to call initDetail again.
                showNetErrorView(ERROR_METHOD_DETAIL);
            }
        });
        DydApplication.getRequestQueue().add(customRequest);
    }

    /**
     * 退款单留言记录信息
     */
    private void initMessage() {
        // Same test as in initDetail but without clearing isFirst; on first launch initDetail has
        // already opened the dialog, so this call reuses it and whichever response comes second
        // dismisses an already closed dialog.
        if (mSubmitDialog == null || !mSubmitDialog.isShowing() && isFirst) {
            mSubmitDialog = ProgressUtil.showProgressDialog(this, 0);
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("thid", thid);

        CustomRequest customRequest = new CustomRequest(API_GET_MESSAGE_LIST, AuthUtil.convertAuth(params),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        mSubmitDialog.dismiss();
                        mContentView.setRefreshComplete();
                        try {
                            XXLog.d(TAG, "response::" + response);
                            JsonObject json = JsonUtil.parseStringtoJSON(response);
                            int code = JsonUtil.getCode(json);
                            if (JsonUtil.isReqeustSuccess(code)) {
                                // Messages are read from data.returnMessageInfo as a JSON array.
                                JsonArray messageArray = json.get("data").getAsJsonObject()
                                        .get("returnMessageInfo").getAsJsonArray();
                                // The anonymous TypeToken subclass keeps the generic
                                // List<ReturnGoodsMessage> type so Gson can build the list
                                // elements; after parsing, the message rows are redrawn.
                                mListMessage = new Gson().fromJson(messageArray,
                                        new TypeToken<List<ReturnGoodsMessage>>() {
                                        }.getType());
                                // 更新 留言View
                                initMessageView();
                            } else {
                                // Server-side error codes go to the shared handler; parse failures
                                // in this method fall to the catch and show the server-busy toast.
                                onHandleServerCode(code, json, API_GET_MESSAGE_LIST);
                            }
                        } catch (Exception e) {
                            ToastUtil.showMessage(mContext, R.string.tip_server_on_busy);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mSubmitDialog.dismiss();
                mContentView.setRefreshComplete();
                ToastUtil.showMessage(ReturnGoodsDetailActivity.this, R.string.tip_net_error);
                showNetErrorView(ERROR_METHOD_MESSAGE);
            }
        });

        DydApplication.getRequestQueue().add(customRequest);
    }

    /**
     * 申请平台介入维护权益
     */
    private void applyCustomerService() {
        // Unlike the load calls, each user action opens a new dialog whenever none is showing,
        // regardless of isFirst.
        if (mSubmitDialog == null || !mSubmitDialog.isShowing()) {
            mSubmitDialog = ProgressUtil.showProgressDialog(this, 0);
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("thid", thid);

        CustomRequest customRequest = new CustomRequest(API_APPLY_CUSTOMER_SERVICE, AuthUtil.convertAuth(params),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        mSubmitDialog.dismiss();
                        JsonObject json = JsonUtil.parseStringtoJSON(response);
                        int code = JsonUtil.getCode(json);
                        if (JsonUtil.isReqeustSuccess(code)) {
                            ToastUtil.showMessage(ReturnGoodsDetailActivity.this, "申请维权成功");
                            // On success the detail is reloaded so the timeline and buttons
                            // reflect the new state.
                            initDetail();
                        } else {
                            onHandleServerCode(code, json, API_GET_RETURN_GOODS_DETAIL);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mSubmitDialog.dismiss();
                ToastUtil.showMessage(ReturnGoodsDetailActivity.this, R.string.tip_net_error);
                // Reload from the error view re-sends the platform intervention request.
                showNetErrorView(ERROR_METHOD_APPLY_CS);
            }
        });
        DydApplication.getRequestQueue().add(customRequest);
        // Logged when the request is queued, not when the server confirms it.
        StatisticsUtil.onEvent(this, R.string.dyd_event_return_customer_service_maintain_rights);
    }

    /**
     * 撤销申请
     */
    private void revokeApply() {
        // Revoking follows the same pattern as applyCustomerService: dialog, thid-only request,
        // toast and detail reload on success.
        if (mSubmitDialog == null || !mSubmitDialog.isShowing()) {
            mSubmitDialog = ProgressUtil.showProgressDialog(this, 0);
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("thid", thid);

        CustomRequest customRequest = new CustomRequest(API_REVOKE_APPLY, AuthUtil.convertAuth(params),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        mSubmitDialog.dismiss();
                        JsonObject json = JsonUtil.parseStringtoJSON(response);
                        int code = JsonUtil.getCode(json);
                        if (JsonUtil.isReqeustSuccess(code)) {
                            ToastUtil.showMessage(ReturnGoodsDetailActivity.this, "撤销申请成功");
                            initDetail();
                        } else {
                            onHandleServerCode(code, json, API_GET_RETURN_GOODS_DETAIL);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mSubmitDialog.dismiss();
                ToastUtil.showMessage(ReturnGoodsDetailActivity.this, R.string.tip_net_error);
                showNetErrorView(ERROR_METHOD_REVOLE_APPLY);
            }
        });
        DydApplication.getRequestQueue().add(customRequest);
        // Counted on send, whatever the outcome.
        StatisticsUtil.onEvent(this, R.string.dyd_event_return_cancel_apply);
    }

    /**
     * Confirms that the user received the goods the shop sent back; it is reached from the
     * take-delivery button of a shop-sent-goods step and reloads the detail on success.
     */
    private void takeDelivery() {
        if (mSubmitDialog == null || !mSubmitDialog.isShowing()) {
            mSubmitDialog = ProgressUtil.showProgressDialog(this, 0);
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("thid", thid);

        CustomRequest customRequest = new CustomRequest(API_TAKE_DELIVERY, AuthUtil.convertAuth(params),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        mSubmitDialog.dismiss();
                        JsonObject json = JsonUtil.parseStringtoJSON(response);
                        int code = JsonUtil.getCode(json);
                        if (JsonUtil.isReqeustSuccess(code)) {
                            ToastUtil.showMessage(ReturnGoodsDetailActivity.this, "确认收货成功");
                            initDetail();
                        } else {
                            onHandleServerCode(code, json, API_GET_RETURN_GOODS_DETAIL);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mSubmitDialog.dismiss();
                ToastUtil.showMessage(ReturnGoodsDetailActivity.this, R.string.tip_net_error);
                showNetErrorView(ERROR_METHOD_TAKE_DELIVERY);
            }
        });
        DydApplication.getRequestQueue().add(customRequest);
        StatisticsUtil.onEvent(this, R.string.dyd_event_return_goods_detail_take_delivery);
    }

    /**
     * Attached to every shop-sent-goods step view; the button is hidden on steps that are no
     * longer current.
     */
    private ShopSendGoodsProcessView.OnTakeDeliveryClickListener mTakleDeliveryListenr = new ShopSendGoodsProcessView.OnTakeDeliveryClickListener() {
        @Override
        public void onTakeDeliveryClickListener() {
            takeDelivery();
        }
    };

    /**
     * Actions of a shop-refused step: asking the platform to intervene (after confirmation) or
     * dialing the shop's phone from the Intent extra shsj.
     */
    ShopRefusedProcessView.OnShopRefusedTipsViewAction shopRefusedTipsViewAction = new ShopRefusedProcessView.OnShopRefusedTipsViewAction() {
        @Override
        public void onApplyCustomerServiceClickListener() {
            // The request is only sent from the confirm button; cancel just closes the dialog.
            TwoButtonDialog dialog = DialogFactory.getTwoButtonDialog(ReturnGoodsDetailActivity.this, "", getResources().getString(R.string.tip_is_apply_cs),
                    getResources().getString(R.string.dialog_cancel_button), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, getResources().getString(R.string.dialog_confirm_button), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            applyCustomerService();
                        }
                    });
            // Not cancelable, so back or an outside tap cannot dismiss it; the user must choose a
            // button.
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        public void onCallShopClickListener() {
            // ACTION_DIAL opens the dialer with the number filled in through the tel format
            // string; it does not place the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(String.format(getResources().getString(R.string.tel), shsj)));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            StatisticsUtil.onEvent(ReturnGoodsDetailActivity.this, R.string.dyd_event_return_goods_detail_link_shop);
        }
    };

    /**
     * Maps each button-bar click type to its action; unknown types fall to default and do nothing.
     */
    private CustomReturnGoodsActionGroup.OnReturnGoodsButtonGroupClickListener mBtnGroupsListener = new CustomReturnGoodsActionGroup.OnReturnGoodsButtonGroupClickListener() {

        @Override
        public void onReturnGoodsBtnGroupClickListener(ReturnGoodsBtnGroupClickType mClickType) {
            switch (mClickType) {
                case REVOKEAPPLY:
                    // Revoking also asks for confirmation, in a non-cancelable dialog, before
                    // revokeApply is sent.
                    TwoButtonDialog twoButtonDialog = DialogFactory.getTwoButtonDialog(ReturnGoodsDetailActivity.this, "",
                            getResources().getString(R.string.tip_is_cancel_apply), getResources().getString(R.string.dialog_cancel_button), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }, getResources().getString(R.string.dialog_confirm_button), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    revokeApply();
                                }
                            });
                    twoButtonDialog.setCancelable(false);
                    twoButtonDialog.show();
                    break;
                case UPDATEAPPLY:// 修改申请
                    // Opens the apply screen in edit mode with thid; RESULT_OK comes back through
                    // onActivityResult and reloads the detail.
                    mIntent = new Intent(ReturnGoodsDetailActivity.this, ApplyReturnGoodsActivity.class);
                    mIntent.putExtra("thid", thid);// 退货编号
                    mIntent.putExtra("ddzt", ddzt);
                    // The maximum refundable amount comes from the loaded detail, so this case
                    // needs returnGoodsInfo to be set.
                    mIntent.putExtra("zdthje", returnGoodsInfo.getMaxApplyPrice());
                    startActivityForResult(mIntent, REQUESTCODE_UPDATEAPPLY);
                    StatisticsUtil.onEvent(ReturnGoodsDetailActivity.this, R.string.dyd_event_return_modify_apply);
                    break;
                case MESSAGE:// 留言
                    mIntent = new Intent(ReturnGoodsDetailActivity.this, ReturnGoodsMessageActivity.class);
                    mIntent.putExtra("thid", thid);
                    startActivityForResult(mIntent, REQUESTCODE_MESSAGE);
                    StatisticsUtil.onEvent(ReturnGoodsDetailActivity.this, R.string.dyd_event_return_left_msg);
                    break;
                case COMMENT:// 评论
                    mIntent = new Intent(ReturnGoodsDetailActivity.this, CommentReturnGoodsActivity.class);
                    mIntent.putExtra("thid", thid);
                    startActivityForResult(mIntent, REQUESTCODE_COMMENT);
                    StatisticsUtil.onEvent(ReturnGoodsDetailActivity.this, R.string.dyd_event_return_make_comment);
                    break;
                case RESUBMIT:// 重新申请
                    // A new application carries the order id and item ids but no thid, which
                    // distinguishes it from the edit case above.
                    mIntent = new Intent(ReturnGoodsDetailActivity.this, ApplyReturnGoodsActivity.class);
                    mIntent.putExtra("zdthje", returnGoodsInfo.getMaxApplyPrice());
                    mIntent.putExtra("tid", mOrderId);
                    mIntent.putExtra("ddzt", ddzt);
                    mIntent.putExtra("oids", (Serializable) mListOids);
                    // Started without a request code, so nothing here is reloaded when that screen
                    // closes.
                    startActivity(mIntent);
                    StatisticsUtil.onEvent(ReturnGoodsDetailActivity.this, R.string.dyd_event_return_goods_detail_reapply);
                    break;
                case APPLYCSHANDLE:
                    // 发起 客服 维权
                    TwoButtonDialog dialog = DialogFactory.getTwoButtonDialog(ReturnGoodsDetailActivity.this, "", getResources().getString(R.string.tip_is_apply_cs),
                            getResources().getString(R.string.dialog_cancel_button), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }, getResources().getString(R.string.dialog_confirm_button), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    applyCustomerService();
                                }
                            });
                    dialog.setCancelable(false);
                    dialog.show();
                    break;
                case LINKCUSTOMERSERVICE:
                    // Dials the platform customer service number held by DydApplication rather
                    // than the shop's number.
                    mIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(String.format(getResources().getString(R.string.tel), DydApplication.getCustomerServicePhone())));
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(mIntent);
                    StatisticsUtil.onEvent(ReturnGoodsDetailActivity.this, R.string.dyd_event_return_goods_detail_link_customer_service);
                    break;
                case CHECKCOMMENT:
                    // Opens the read-only comment screen; no result is expected.
                    mIntent = new Intent(mContext, ReturnGoodsCommentDetailActivity.class);
                    mIntent.putExtra("thid", thid);
                    startActivity(mIntent);
                    StatisticsUtil.onEvent(ReturnGoodsDetailActivity.this, R.string.dyd_event_return_goods_detail_check_comment);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Fills the detail views from the parsed record, rebuilds the picture row and the process
     * timeline, and wires the buttons inside timeline steps. The last entry in the process list is
     * treated as the current step.
     */
    private void initReturnGoodsInfo(final ReturnGoodsInfoVO mReturnGoodsInfo) {
        // Style 1 means a return (price row shown); any other value is shown as an exchange with
        // the price row hidden.
        String applyStyle = mReturnGoodsInfo.getApplyStyle() == 1 ? "申请退货" : "申请换货";
        mLlPrice.setVisibility(mReturnGoodsInfo.getApplyStyle() == 1 ? View.VISIBLE : View.GONE);
        mTvApplyStyle.setText(applyStyle);
        mTvApplyReason.setText(mReturnGoodsInfo.getApplyReason());
        mTvApplyPrice.setText(mReturnGoodsInfo.getApplyPrice());
        // The price message is only formatted in when non-blank; a blank value leaves the previous
        // text in place.
        if(!StringUtil.isNullorBlank(mReturnGoodsInfo.getApplyPriceMessage())){
            mTvPriceMessage.setText(String.format(getString(R.string.format_pay_style_return_goods_detail),mReturnGoodsInfo.getApplyPriceMessage()));
        }
        // A blank description is shown as 无 instead of an empty field.
        mTvApplyContent.setText(StringUtil.isNullorBlank(mReturnGoodsInfo.getApplyContent()) ? "无" : mReturnGoodsInfo
                .getApplyContent());
        // The status text is looked up in a Configuration map by status code.
        mTvApplyStatus.setText(Configuration.returnGoodsStatus.get(mReturnGoodsInfo.getStatus()));

        // 初始化照片的联系 group
        mLlPicGroup.removeAllViews();
        // Blank URLs are skipped when building the row, but the viewer still receives the full
        // list, so indexOf(url) stays aligned with it: for [a, "", b], tapping b opens index 2. If
        // the same URL appears twice, indexOf returns the first position.
        if (mReturnGoodsInfo.getApplyPic() != null && mReturnGoodsInfo.getApplyPic().size() > 0) {
            for (final String url : mReturnGoodsInfo.getApplyPic()) {
                if (!StringUtil.isNullorBlank(url)) {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.item_comment_pic, null);
                    SimpleDraweeView ivPic = (SimpleDraweeView) view.findViewById(R.id.iv_comment_pic_item);
                    ivPic.setImageURI(Uri.parse(url));
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ReturnGoodsDetailActivity.this, ItemViewPagerActivity.class);
                            intent.putExtra("imageUrls", getAllBigPicUris(mReturnGoodsInfo.getApplyPic()));
                            intent.putExtra("currentItem", mReturnGoodsInfo.getApplyPic().indexOf(url));
                            startActivity(intent);
                        }
                    });
                    mLlPicGroup.addView(view);
                }
            }
        }

        // 加入进度表 并 初始化按钮的状态
        ReturnGoodsProcess lastProcess = null;
        if (mReturnGoodsInfo.getProcessList() != null && mReturnGoodsInfo.getProcessList().size() > 0) {
            // Stays null when the list is empty; otherwise it is the final element, used below to
            // decide which step still shows its buttons.
            lastProcess = mReturnGoodsInfo.getProcessList().get(mReturnGoodsInfo.getProcessList().size() - 1);
        }
        // View根据 退货信息 更新状态
        mCbGroup.setViewStatus(mReturnGoodsInfo, sfyxth);

        // 进度中含 304 或 500 类型时显示标记
        int count = 0;
        // Any single free-order step is enough to show the badge; the count is only compared with
        // zero.
        for (ReturnGoodsProcess process : mReturnGoodsInfo.getProcessList()) {
            if (process.getMessageStyle() == ReturnGoodsProcessViewFactory.STATUS_ORDER_FREE || process.getMessageStyle() == ReturnGoodsProcessViewFactory.STATUS_FREE_ORDER) {
                count++;
            }
        }
        if (count > 0) {
            mIvOrderFree.setVisibility(View.VISIBLE);
        } else {
            mIvOrderFree.setVisibility(View.GONE);
        }

        mLlRightsProcess.removeAllViews();
        for (ReturnGoodsProcess process : mReturnGoodsInfo.getProcessList()) {
            // Each step gets the last server time known to DydApplication before the factory
            // builds its view.
            process.setServerTime(DydApplication.getsLastServerTime());
            mLlRightsProcess.addView(ReturnGoodsProcessViewFactory.getViewByTag(process));
        }

        // 更新 进度列表中带按钮的点击事件
        for (int i = 0; i < mLlRightsProcess.getChildCount(); i++) {
            // The cast assumes every child added above is a BaseProcessView built by the factory,
            // and each step-specific cast below relies on the factory returning the matching
            // subclass for that style.
            BaseProcessView mProcessView = (BaseProcessView) mLlRightsProcess.getChildAt(i);
            ReturnGoodsProcess process = mProcessView.getViewModel();
            if (process.getMessageStyle() == ReturnGoodsProcessViewFactory.STATUS_SHOP_HANDLE_REFUSED) { // 卖家已驳回并在流程中
                ShopRefusedProcessView mShopRefusedTipsView = (ShopRefusedProcessView) mProcessView;
                mShopRefusedTipsView.setOnShopRefusedTipsViewAction(shopRefusedTipsViewAction);
                // The refused step keeps its buttons only while it is current; a later shop
                // message does not count as moving on. Example: [refused, shop message] keeps
                // them, [refused, shop sent goods] hides them.
                if (lastProcess.getMessageStyle() != ReturnGoodsProcessViewFactory.STATUS_SHOP_HANDLE_REFUSED && lastProcess.getMessageStyle() != ReturnGoodsProcessViewFactory.STATUS_SHOP_MESSAGE) { // 不是当前状态
                    mShopRefusedTipsView.setActionViewGone();
                }
            }
            if (process.getMessageStyle() == ReturnGoodsProcessViewFactory.STATUS_SHOP_SEND_GOODS) { // 当前有卖家已发货的情况
                ShopSendGoodsProcessView mShopSendGoodsProcessView = (ShopSendGoodsProcessView) mProcessView;
                mShopSendGoodsProcessView.setOnTakeDeliveryClickListener(mTakleDeliveryListenr);
                // Same rule for the shop-sent-goods step: its take-delivery button stays only
                // while that step, or a shop message after it, is the latest entry.
                if (lastProcess.getMessageStyle() != ReturnGoodsProcessViewFactory.STATUS_SHOP_SEND_GOODS && lastProcess.getMessageStyle() != ReturnGoodsProcessViewFactory.STATUS_SHOP_MESSAGE) { // 不是当前状态
                    mShopSendGoodsProcessView.setActionViewGone();
                }
            }
            // An agreed step gets a fresh listener on every load, since its handlers capture this
            // record's Alipay account.
            if (process.getMessageStyle() == ReturnGoodsProcessViewFactory.STATUS_SHOP_HANDLE_AGREE) {
                ShopAgreeProcessView mShopAgreeProcessView = (ShopAgreeProcessView) mProcessView;
                mShopAgreeProcessView.setOnLinkClickListener(new BaseProcessView.OnLinkClickListener() {
                    @Override
                    public void onCallListener(String phoneNumber) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(String.format(getString(R.string.tel), phoneNumber)));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }

                    @Override
                    public void onAddAlipayClickListener() {
                        // The existing Alipay account is passed so the input screen can prefill
                        // it; a RESULT_OK reloads the detail.
                        Intent addAlipayIntent = new Intent(mContext, InputAlipayAccountActivity.class);
                        addAlipayIntent.putExtra("thid", thid);
                        addAlipayIntent.putExtra("alipayAccount", mReturnGoodsInfo.getAlipayAccount());
                        startActivityForResult(addAlipayIntent, REQUESTCODE_INPUT_ACCOUNT);
                    }
                });
            }
        }

    }

    /**
     * Rebuilds the message list from mListMessage, one inflated row per message with its own
     * picture strip.
     */
    private void initMessageView() {
        mLlMessageList.removeAllViews();
        // An empty or missing list hides the whole section instead of leaving an empty container.
        if (mListMessage == null || mListMessage.size() == 0) {
            mLlMessageList.setVisibility(View.GONE);
            return;
        }
        mLlMessageList.setVisibility(View.VISIBLE);
        /**无图 有图*/
        for (final ReturnGoodsMessage message : mListMessage) {
            View vMessage = LayoutInflater.from(ReturnGoodsDetailActivity.this).inflate(
                    R.layout.item_message_return_goods, null);
            TextView tvMessageContent = (TextView) vMessage.findViewById(R.id.tv_message_return_goods_detail);
            LinearLayout llpicGroup = (LinearLayout) vMessage.findViewById(R.id.ll_pic_group_return_goods_message);
            // Message text is inserted into the tip_append_message format string.
            tvMessageContent.setText(String.format(getResources().getString(R.string.tip_append_message),
                    message.getMessage()));
            if (message.getPicList() != null && message.getPicList().size() > 0) {
                for (final String path : message.getPicList()) {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.item_return_goods_message_pic, null);
                    ImageView iv = (ImageView) view.findViewById(R.id.iv_comment_pic_item);
                    // Message pictures load through Universal Image Loader with the shared
                    // options, while the header pictures use SimpleDraweeView.
                    ImageLoader.getInstance().displayImage(path, iv, options);
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ReturnGoodsDetailActivity.this, ItemViewPagerActivity.class);
                            intent.putExtra("imageUrls", getAllBigPicUris(message.getPicList()));
                            intent.putExtra("currentItem", message.getPicList().indexOf(path));
                            startActivity(intent);
                        }
                    });
                    llpicGroup.addView(view);
                }
            } else {
                // Rows without pictures hide their picture strip so it takes no space.
                llpicGroup.setVisibility(View.GONE);
            }
            mLlMessageList.addView(vMessage);
        }
    }

    /**
     * Swaps the content for a network error view and re-arms its reload button for the failed
     * call; only the last failure's tag is kept, because each call replaces the listener.
     */
    private void showNetErrorView(int type) {
        mErrorView.setVisibility(View.VISIBLE);
        mContentView.setVisibility(View.GONE);
        mErrorView.setErrorType(ErrorView.ErrorType.NETWORK);
        mErrorView.setReloadListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The content is shown again before the retry, so the retry's own error handler
                // can switch back to the error view.
                showContentView();
                switch (type) {
                    case ERROR_METHOD_DETAIL:
                        initDetail();
                        break;
                    case ERROR_METHOD_MESSAGE:
                        initMessage();
                        break;
                    case ERROR_METHOD_APPLY_CS:
                        applyCustomerService();
                        break;
                    case ERROR_METHOD_REVOLE_APPLY:
                        revokeApply();
                        break;
                    case ERROR_METHOD_TAKE_DELIVERY:
                        takeDelivery();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void showContentView() {
        mContentView.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.GONE);
    }

    /**
     * Only the title back button is handled; the back action is logged after onBackPressed is
     * called.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_common_title_back:
                onBackPressed();
                StatisticsUtil.onEvent(ReturnGoodsDetailActivity.this, R.string.dyd_event_return_goods_detail_page_return_back);
                break;
            default:
                break;
        }
    }

    /**
     * 获取大图地址
     *
     * @param lisPath 图片地址列表
     * @return 图片地址数组
     */
    private String[] getAllBigPicUris(List<String> lisPath) {
        // Copies the list in order into an array sized to the list; an empty list gives an empty
        // array.
        String[] uris = new String[lisPath.size()];
        int i = 0;
        for (String path : lisPath) {
            uris[i++] = path;
        }
        return uris;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The four request-code checks are independent ifs, and each also requires RESULT_OK
        // before reloading.
        super.onActivityResult(requestCode, resultCode, data);
        // Each child screen reloads only what it can change. The message screen reloads the
        // message list, and every other request code reloads the detail. Results other than
        // RESULT_OK reload nothing.
        if (requestCode == REQUESTCODE_UPDATEAPPLY && resultCode == RESULT_OK) {
            initDetail();
        }
        if (requestCode == REQUESTCODE_MESSAGE && resultCode == RESULT_OK) {
            initMessage();
        }
        if (requestCode == REQUESTCODE_COMMENT && resultCode == RESULT_OK) {
            initDetail();
        }
        if (requestCode == REQUESTCODE_INPUT_ACCOUNT && resultCode == RESULT_OK) {
            initDetail();
        }
    }
}
