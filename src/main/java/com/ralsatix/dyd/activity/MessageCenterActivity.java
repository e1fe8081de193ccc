/*
 * Shows the user's messages in a pull-to-refresh list that is paged from the server, and lets the
 * user open a message, mark it read, delete one message or delete all of them. Pull-down loads
 * page 1 and replaces the list, and pull-up asks for the next page and appends it. Both share one
 * params map, the page counter mCurrentPageIndex and the static REQUEST_COUNT, which decides when
 * the refresh indicator stops. The adapter reports row taps to mOnMessageStateAction, which posts
 * a read request and usually opens another screen chosen by the action type. A failed load swaps
 * the list for an ErrorView whose retry calls messageCenterList with the page that failed.
 * initView must run in onCreate before any request, because it creates mQueue.
 */
package com.ralsatix.dyd.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.cytetor.personal.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.ralsatix.dyd.adapter.MessageCenterAdapter;
import com.ralsatix.dyd.applicationclass.MessageCenter;
import com.ralsatix.dyd.config.Configuration;
import com.ralsatix.dyd.manager.IntentManager;
import com.ralsatix.dyd.net.response.GetMessageCenterInfoResponse;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.JsonUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.views.ErrorView;
import com.ralsatix.dyd.views.pulltorefresh.PullToRefreshBase;
import com.ralsatix.dyd.views.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 
 * 消息中心
 * 
 */
public class MessageCenterActivity extends BaseActivity implements View.OnClickListener {
    
    /**
     * Log tag for every XXLog call in this class.
     */
    private static final String TAG = MessageCenterActivity.class.getSimpleName();
    
    /**
     * Static, so it is shared by every instance of this activity. Each list load sets it to 1 and
     * checkFinishFresh decrements it, ends the refresh at 0 or below, then sets it back to 1, so
     * between requests it holds 1.
     */
    private static final AtomicInteger REQUEST_COUNT = new AtomicInteger(1);
    
    /**
     * Message list page request; appended to Configuration.APPURL and posted with version,
     * pageIndex and pageSize.
     */
    private static final String MESSAGE_CENTER_LIST_API = "/User/NewsList";
    
    /**
     * Marks one message read; readMessage posts it with the message id under the key xxid.
     */
    private static final String CUST_READ_MESSAGE_API = "/User/Addnewswith";
    
    /**
     * Deletes one message by xxid; used by custDeleteMessage.
     */
    private static final String CUST_DELETE_MESSAGE_API = "/User/DelEx";
    
    /**
     * Given to CustomRequest without Configuration.APPURL and with no message id or paging fields.
     */
    private static final String DELETE_ALL_MESSAGE_API = "/User/del";
    
    /**
     * Sent once from onCreate; its response is only logged.
     */
    private static final String UPDATE_USER_NEWS_API = "/Common/FUpdateUserNews";
    
    private PullToRefreshListView mLvMessageCenter;
    
    private MessageCenterAdapter mMessageCenterAdapter;
    
    /**
     * Backing list handed to the adapter in initListView; it is cleared and refilled in place,
     * followed by notifyDataSetChanged, and never reassigned, so the adapter keeps seeing the same
     * object.
     */
    private List<MessageCenter> mMessageCenterList = new ArrayList<MessageCenter>();
    
    /**
     * Queue for list, read and delete requests; created in initListView and stopped in onDestroy.
     */
    private RequestQueue mQueue;
    
    /**
     * One map reused by every list, read and single-delete request; each sender clears it first,
     * so keys from the previous request are not carried into the next.
     */
    private Map<String, Object> params = new HashMap<String, Object>();
    
    /**
     * Highest page now shown. Pull-down sets it to 1, while pull-up and retry raise it only when
     * the server returns entries; pull-up asks for this value plus 1.
     */
    private int mCurrentPageIndex;
    
    private TextView mTvReturn;
    
    private TextView mTvDeleteAllMessages;
    
    private TextView mTvTitle;
    
    private ErrorView mErrorView;
    
    /**
     * Shows the loading text while a list request is in flight and the no-data text after its
     * reply, whenever the list is empty.
     */
    private TextView mEmptyView;
    
    /**
     * Row most recently acted on through mOnMessageStateAction.
     */
    private MessageCenter mMessageCenter;
    
    /** 用于存储后台传来的id值*/
    private String mXxid;
    
    /**
     * Second queue, created in onCreate and used only by updateUserNews; stopped in onDestroy
     * along with mQueue.
     */
    private RequestQueue mRequestQueue;

    /**
     * Receives row actions from the adapter set up in initListView.
     */
    private MessageCenterAdapter.OnMessageStateAction mOnMessageStateAction = new MessageCenterAdapter.OnMessageStateAction() {
        @Override
        public void onMessageStateAction(MessageCenter item,
                MessageCenterAdapter.OnMessageStateAction.MessageAction orderState) {
            // The item is kept so that readMessage's response can mark this row as read.
            // readMessage takes it when called, so a later tap does not change the row it marks.
            mMessageCenter = item;
            // Each named branch except DELETE and ONLINE_CUSTOMER_SERVICE posts a read request
            // first; opening the next screen does not wait for that reply.
            switch (orderState) {
                case READ:
                    readMessage(item.getId());
                    break;
                case DELETE:
                    // Kept in a field because the confirm button runs later and reads it then; a
                    // second DELETE before confirming replaces it.
                    mXxid = item.getId();
                    // Passing the row layout id makes showDeleteDialog pick the single-message
                    // dialog.
                    showDeleteDialog(R.id.rl_item_message_center);
                    break;
                case ORDER_STATE:
                    readMessage(item.getId());
                    Intent orderDetailIntent = new Intent(MessageCenterActivity.this, OrderDetailActivity.class);
                    // For order messages csz carries the order number.
                    orderDetailIntent.putExtra("orderNo", item.getCsz());
                    orderDetailIntent.putExtra("isFromMessageCenter", true);
                    startActivity(orderDetailIntent);
                    break;
                case CASH_COUPON:
                    readMessage(item.getId());
                    Intent cashCoupon = new Intent(MessageCenterActivity.this, CashCouponActivity.class);
                    startActivity(cashCoupon);
                    break;
                case GO_TO_HTML5:
                    readMessage(item.getId());
                    // Here csz holds the page address; with no address the message is still marked
                    // read but nothing opens.
                    String mWebViewUrl = item.getCsz();
                    if (mWebViewUrl != null) {
                        initWebView(mWebViewUrl);
                    }
                    break;
                case GO_TO_WALLET:
                    readMessage(item.getId());
                    Intent goToWallet = new Intent(MessageCenterActivity.this, MyBalanceActivity.class);
                    startActivity(goToWallet);
                    break;
                case EVALUATE_DETAIL:
                    readMessage(item.getId());
                    Intent evaluate = new Intent(MessageCenterActivity.this, CommentDetailActivity.class);
                    // csz is passed on under the key tid.
                    evaluate.putExtra("tid", item.getCsz());
                    startActivity(evaluate);
                    break;
                // No read request is sent for this action, so the row keeps its read state.
                case ONLINE_CUSTOMER_SERVICE:
                    //在线客服
                    IntentManager.getInstance().gotoChatActivity(mContext);
                    break;
                default:
                    break;
            }
        }
    };
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must come before any request: it creates mQueue, which the refresh listener and
        // onDestroy use.
        super.setContentView(R.layout.a_message_center);
        initView();
        // Created after initView; only updateUserNews uses this queue.
        mRequestQueue = Volley.newRequestQueue(this);
        updateUserNews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume for page statistics.
        StatisticsUtil.onPageEnd(mContext, R.string.mine_message_center);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both queues were created during onCreate, so each is stopped here.
        mQueue.stop();
        mRequestQueue.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsUtil.onPageStart(mContext, R.string.mine_message_center);
        // Runs each time the page comes to the front, including right after onCreate. onCreate
        // makes no list request of its own, so the first page load depends on this call and the
        // refresh listener.
        mLvMessageCenter.setRefreshing();
    }

    private void initView() {
        initTitleView();
        initListView();
    }

    private void initTitleView() {
        mTvReturn = (TextView) findViewById(R.id.tv_common_title_back);
        mTvReturn.setOnClickListener(this);
        mTvDeleteAllMessages = (TextView) findViewById(R.id.tv_common_title_delete_all_messages);
        // Made visible on this screen; its clicks go to onClick, which checks that the list is not
        // empty.
        mTvDeleteAllMessages.setVisibility(View.VISIBLE);
        mTvDeleteAllMessages.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_common_title_title);
        mTvTitle.setText(getResources().getString(R.string.my_message_center));
    }

    private void initListView() {
        mLvMessageCenter = (PullToRefreshListView) this.findViewById(R.id.lv_message_center);
        mErrorView = (ErrorView) findViewById(R.id.ev_message_error_view);
        mEmptyView = (TextView) findViewById(R.id.tv_message_empty);
        // Created here rather than in onCreate, so request methods only work after initView has
        // run.
        mQueue = Volley.newRequestQueue(this);
        mMessageCenterAdapter = new MessageCenterAdapter(this, mMessageCenterList);
        mMessageCenterAdapter.setOnMessageStateAction(mOnMessageStateAction);
        // BOTH enables pull-down for a fresh page 1 and pull-up for the next page.
        mLvMessageCenter.setMode(PullToRefreshBase.Mode.BOTH);
        mLvMessageCenter.setAdapter(mMessageCenterAdapter);
        // Each direction builds its own page request, and both rewrite params and REQUEST_COUNT.
        mLvMessageCenter.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                XXLog.d(TAG, "onPullDownToRefresh: " + mCurrentPageIndex);
                // Starts the counter at 1 so the single decrement in checkFinishFresh reaches 0
                // and ends the refresh.
                REQUEST_COUNT.set(1);
                // Pull-down always restarts paging at page 1.
                mCurrentPageIndex = 1;
                // While loading, an empty list shows the loading text instead of the no-data text.
                mEmptyView.setText(R.string.is_loading);
                mLvMessageCenter.setEmptyView(mEmptyView);
                params.clear();
                params.put("version", Configuration.VERSION);
                params.put("pageIndex", mCurrentPageIndex);
                params.put("pageSize", Configuration.LINESIZE);
                // Posted to Configuration.APPURL plus the list path, with params after
                // convertAuth.
                mQueue.add(new CustomRequest(Request.Method.POST, Configuration.APPURL + MESSAGE_CENTER_LIST_API, AuthUtil
                        .convertAuth(params), new Response.Listener<String>() {
                    public void onResponse(String response) {
                        XXLog.i(TAG, response);
                        try {
                            JsonObject result = JsonUtil.parseStringtoJSON(response);
                            int code = JsonUtil.getCode(result);
                            if (JsonUtil.isReqeustSuccess(code)) {
                                // The date format tells Gson how to read date fields in the
                                // response.
                                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                                GetMessageCenterInfoResponse messageCenterResponse = gson.fromJson(response,
                                        GetMessageCenterInfoResponse.class);
                                // Hides an error view left from an earlier failure.
                                showContentView();
                                // Cleared only after fromJson has succeeded, so a reply that fails
                                // to parse or carries a failure code leaves the old entries on
                                // screen.
                                mMessageCenterList.clear();
                                mMessageCenterList.addAll(messageCenterResponse.getData());
                                mMessageCenterAdapter.setServerTime(messageCenterResponse.getServertime());
                                mMessageCenterAdapter.notifyDataSetChanged();
                            }
                            // Called for success and failure codes alike, after any list update,
                            // so every reply that parses reaches the shared code handler.
                            onHandleServerCode(code, result, MESSAGE_CENTER_LIST_API);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // The finally block runs after success, a failure code or an
                            // exception, so the refresh indicator is ended after every reply.
                            checkFinishFresh();
                            mLvMessageCenter.onRefreshComplete();
                            // From here on an empty list reads as having no messages rather than
                            // as loading.
                            mEmptyView.setText(R.string.message_center_no_data);// 空数据提示文字
                            ((ListView) mLvMessageCenter.getRefreshableView()).setEmptyView(mEmptyView);
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        checkFinishFresh();
                        // The retry then reloads page 1, the page this pull asked for.
                        showNetErrorView(1);
                    }
                }));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                XXLog.d(TAG, "onPullUpToRefresh: " + mCurrentPageIndex);
                // Same counter reset as pull-down.
                REQUEST_COUNT.set(1);
                mEmptyView.setText(R.string.is_loading);
                mLvMessageCenter.setEmptyView(mEmptyView);
                params.clear();
                params.put("version", Configuration.VERSION);
                // The index is not advanced yet. For example, with page 2 shown, page 3 is asked
                // for; an empty page 3 shows the no-more-data toast and leaves the index at 2.
                params.put("pageIndex", mCurrentPageIndex + 1);
                params.put("pageSize", Configuration.LINESIZE);
                mQueue.add(new CustomRequest(Request.Method.POST, Configuration.APPURL + MESSAGE_CENTER_LIST_API, AuthUtil
                        .convertAuth(params), new Response.Listener<String>() {

                    public void onResponse(String response) {
                        XXLog.i(TAG, response);
                        try {
                            JsonObject result = JsonUtil.parseStringtoJSON(response);
                            int code = JsonUtil.getCode(result);
                            if (JsonUtil.isReqeustSuccess(code)) {
                                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                                GetMessageCenterInfoResponse messageCenterResponse = gson.fromJson(response,
                                        GetMessageCenterInfoResponse.class);
                                List<MessageCenter> data = messageCenterResponse.getData();
                                // Null and empty data are both treated as the end of the list.
                                if (null == data || data.isEmpty()) {
                                    ToastUtil.showMessage(MessageCenterActivity.this, R.string.tip_no_more_data);
                                } else {
                                    // Advanced only after data has arrived, so the next pull-up
                                    // asks for the following page.
                                    mCurrentPageIndex++;
                                    showContentView();
                                    // Appended after earlier pages; pull-up never clears the list.
                                    mMessageCenterList.addAll(data);
                                    mMessageCenterAdapter.setServerTime(messageCenterResponse.getServertime());
                                    mMessageCenterAdapter.notifyDataSetChanged();
                                }
                            }
                            onHandleServerCode(code, result, MESSAGE_CENTER_LIST_API);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            checkFinishFresh();
                            mLvMessageCenter.onRefreshComplete();
                            mEmptyView.setText(R.string.message_center_no_data);// 空数据提示文字
                            ((ListView) mLvMessageCenter.getRefreshableView()).setEmptyView(mEmptyView);
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        checkFinishFresh();
                        // The retry offered here requests the same page that failed.
                        showNetErrorView(mCurrentPageIndex + 1);
                    }
                }));
            }
        });
    }
    
    /**
     * 打开网页
     */
    private void initWebView(String url){
        // Opens the address in the shared HTML page loader with a fixed title and a null last
        // argument.
        IntentManager.getInstance().goHtmlPageLoaderActivity(this, url, "消息中心", null);
    }

    // 根据id显示全部删除或单条删除对话框
    private void showDeleteDialog(int id) {
        // Only these two ids lead to a dialog; any other id does nothing.
        switch (id) {
            case R.id.tv_common_title_delete_all_messages:
                showDeleteAllDialog();
                break;
            case R.id.rl_item_message_center:
                showDeleteSingleDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 一键删除全部消息
     */
    private void deleteAllMessages() {
        // The dialog is cancelable, so the user may close it while the request runs; the response
        // handlers dismiss it as well.
        final ProgressDialog progressDialog = ProgressDialog.show(this, null, getString(R.string.is_loading), false,
                true);
        // convertAuth is given null instead of params, so the shared map is neither cleared nor
        // sent.
        mQueue.add(new CustomRequest(DELETE_ALL_MESSAGE_API,
                AuthUtil.convertAuth(null), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        XXLog.i(TAG, response);
                        try {
                            JsonObject result = JsonUtil.parseStringtoJSON(response);
                            int code = JsonUtil.getCode(result);
                            if (JsonUtil.isReqeustSuccess(code)) {
                                ToastUtil.showMessage(MessageCenterActivity.this,
                                        getString(R.string.delete_all_message_successful));
                                // Only the local list is emptied and no reload is requested, so
                                // the list's empty view takes over.
                                mMessageCenterList.clear();
                                mMessageCenterAdapter.notifyDataSetChanged();
                                StatisticsUtil.onEvent(MessageCenterActivity.this,
                                        R.string.dyd_event_message_center_delete_all_messages);
                            }
                            onHandleServerCode(code, result, DELETE_ALL_MESSAGE_API);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Dismissed in finally so it closes even when parsing throws.
                            progressDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A network failure only closes the dialog; no message or error view is
                        // shown.
                        progressDialog.dismiss();
                    }
                }));
    }

    /**
     * 全部删除对话框
     */
    private void showDeleteAllDialog() {
        // Confirming dismisses the dialog and then starts deleteAllMessages; cancel only
        // dismisses.
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(
                getString(R.string.msg_do_you_want_delete_all_message))
                .setPositiveButton(getString(R.string.msg_delete_all), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deleteAllMessages();
                    }
                }).setNegativeButton(getString(R.string.dialog_cancel_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 选择性删除对话框
     */
    private void showDeleteSingleDialog() {
        // The confirm button reads mXxid when pressed, not when the dialog is built, so it deletes
        // whichever row last asked for deletion.
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(getString(R.string.msg_do_you_want_delete))
                .setPositiveButton(getString(R.string.msg_delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        XXLog.i("mXxid", mXxid);
                        custDeleteMessage(mXxid);
                    }
                }).setNegativeButton(getString(R.string.dialog_cancel_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Reload used by the error view's retry button. Page 1 replaces the list, any other page is
     * appended, and mCurrentPageIndex moves forward to the page given once it returns data.
     */
    private void messageCenterList(final int index) {
        // Same reset as the pull handlers, so checkFinishFresh ends the refresh after this reply.
        REQUEST_COUNT.set(1);
        mEmptyView.setText(R.string.is_loading);
        mLvMessageCenter.setEmptyView(mEmptyView);
        params.clear();
        params.put("version", Configuration.VERSION);
        params.put("pageIndex", index);
        params.put("pageSize", Configuration.LINESIZE);
        mQueue.add(new CustomRequest(Request.Method.POST, Configuration.APPURL + MESSAGE_CENTER_LIST_API, AuthUtil
                .convertAuth(params), new Response.Listener<String>() {

            public void onResponse(String response) {
                XXLog.i(TAG, response);
                try {
                    JsonObject result = JsonUtil.parseStringtoJSON(response);
                    int code = JsonUtil.getCode(result);
                    if (JsonUtil.isReqeustSuccess(code)) {
                        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                        GetMessageCenterInfoResponse messageCenterResponse = gson.fromJson(response,
                                GetMessageCenterInfoResponse.class);
                        // The error view that offered this retry is hidden once the page arrives.
                        showContentView();
                        // Page 1 replaces the list; other pages are appended after the entries
                        // already in it.
                        if (index == 1) {
                            mMessageCenterList.clear();
                        }
                        mMessageCenterList.addAll(messageCenterResponse.getData());
                        // Both checks must hold. For example, a retry of page 3 while page 2 is
                        // shown appends page 3 and sets the index to 3, while an empty page 3
                        // leaves it at 2.
                        if (index > mCurrentPageIndex && !messageCenterResponse.getData().isEmpty()) {
                            mCurrentPageIndex = index;
                        }
                        mMessageCenterAdapter.setServerTime(messageCenterResponse.getServertime());
                        mMessageCenterAdapter.notifyDataSetChanged();
                    }
                    onHandleServerCode(code, result, MESSAGE_CENTER_LIST_API);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // This handler does not call onRefreshComplete itself; checkFinishFresh
                    // reaches finishRefresh, which does.
                    checkFinishFresh();
                    mEmptyView.setText(R.string.message_center_no_data);// 空数据提示文字
                    ((ListView) mLvMessageCenter.getRefreshableView()).setEmptyView(mEmptyView);
                }
            }
        },

        new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                checkFinishFresh();
                // A failed retry shows the error view again with the same page, so the user can
                // retry it again.
                showNetErrorView(index);
            }
        }));
    }

    /**
     * Deletes one message on the server, then updates the screen. With only page 1 loaded it
     * reloads page 1; otherwise it removes the row locally, so pages already appended stay in
     * place.
     */
    private void custDeleteMessage(final String xxid) {
        final ProgressDialog progressDialog = ProgressDialog.show(this, null, getString(R.string.is_loading), false,
                true);
        // Shared map cleared so only version and xxid go with this request.
        params.clear();
        params.put("version", Configuration.VERSION);
        params.put("xxid", xxid);
        mQueue.add(new CustomRequest(Request.Method.POST, Configuration.APPURL + CUST_DELETE_MESSAGE_API, AuthUtil
                .convertAuth(params), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                XXLog.i(TAG, response);
                try {
                    JsonObject result = JsonUtil.parseStringtoJSON(response);
                    int code = JsonUtil.getCode(result);
                    if (JsonUtil.isReqeustSuccess(code)) {
                        ToastUtil.showMessage(MessageCenterActivity.this, getString(R.string.delete_successful));
                        if (isFirstPageData()) {
                            // With the mode limited to the start, setRefreshing can only act as a
                            // pull-down, so page 1 is reloaded.
                            mLvMessageCenter.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            mLvMessageCenter.setRefreshing();
                            // 后面有调用上啦刷新的方法，所以Mode的状态要切换一下，恢复以前的状态
                            mLvMessageCenter.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            // Removes only the first entry whose id matches, then stops; entries
                            // with other ids are untouched.
                            Iterator<MessageCenter> iterator = mMessageCenterList.iterator();
                            while (iterator.hasNext()) {
                                MessageCenter msg = iterator.next();
                                if (msg.getId().equals(xxid)) {
                                    iterator.remove();
                                    break;
                                }
                            }
                            mMessageCenterAdapter.notifyDataSetChanged();
                        }
                        StatisticsUtil.onEvent(MessageCenterActivity.this,
                                R.string.dyd_event_message_center_long_click_delete_message);
                    }
                    onHandleServerCode(code, result, CUST_DELETE_MESSAGE_API);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs after every reply, success or not, and hides any earlier error view.
                    showContentView();
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The retry button then reloads the current page through messageCenterList.
                showNetErrorView(mCurrentPageIndex);
                progressDialog.dismiss();
            }
        }));
    }

    /**
     * 是否是第一页的数据
     */
    private boolean isFirstPageData() {
        // Stays true after a pull-down for as long as every later pull-up has returned no entries,
        // because those leave the index at 1.
        return mCurrentPageIndex == 1;
    }

    /**
     * 已读消息
     */
    private void readMessage(final String xxid) {
        final MessageCenter message = mMessageCenter;
        params.clear();
        params.put("version", Configuration.VERSION);
        params.put("xxid", xxid);
        mQueue.add(new CustomRequest(Request.Method.POST, Configuration.APPURL + CUST_READ_MESSAGE_API, AuthUtil.convertAuth(params),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            XXLog.i(TAG, response);
                            JsonObject result = JsonUtil.parseStringtoJSON(response);
                            int code = JsonUtil.getCode(result);
                            // Only a success code updates the row; this reply is not passed to
                            // onHandleServerCode, and other codes leave the row as it was.
                            if (JsonUtil.isReqeustSuccess(code)) {
                                StatisticsUtil.onEvent(MessageCenterActivity.this,
                                        R.string.dyd_event_message_center_click_item_message);
                                // Sets the read state on the row object the adapter passed in, so
                                // redrawing shows it as read without a reload.
                                message.setXxzt(1);
                                mMessageCenterAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Failures are only printed; the row keeps its state.
                        volleyError.printStackTrace();
                    }
                }));
    }

    /**
     * Swaps the list for the network error view. The listener captures index, so its retry asks
     * for the page given here even if mCurrentPageIndex changes in the meantime.
     */
    private void showNetErrorView(final int index) {
        mErrorView.setVisibility(View.VISIBLE);
        mLvMessageCenter.setVisibility(View.GONE);
        mErrorView.setErrorType(ErrorView.ErrorType.NETWORK);
        mErrorView.setReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageCenterList(index);
            }
        });
    }

    /** 切换到内容页面 */
    private void showContentView() {
        // Shows the list and hides the error view; list loads and deletes call it after their
        // replies.
        mLvMessageCenter.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.GONE);
    }

    /** 检测是否需要结束刷新 */
    private void checkFinishFresh() {
        // Example: a load sets the counter to 1 and the decrement gives 0, so the refresh ends.
        // The reset after it leaves 1 for the next request, even if the counter had dropped below
        // 0.
        if (REQUEST_COUNT.decrementAndGet() <= 0) {
            finishRefresh();
        }
        REQUEST_COUNT.set(1);
    }

    /** 通知PullToRefreshListView刷新完成 */
    private void finishRefresh() {
        mLvMessageCenter.onRefreshComplete();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_common_title_back:
                // The title back control goes through the same path as the system back key.
                onBackPressed();
                break;
            case R.id.tv_common_title_delete_all_messages:
                // Checks the local list only; with nothing loaded, a toast is shown and no dialog
                // or request follows.
                if (mMessageCenterList.size() > 0) {
                    showDeleteDialog(R.id.tv_common_title_delete_all_messages);
                } else {
                    ToastUtil.showMessage(this, "没有可删除的消息！");
                }
                break;
            default:;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    private void updateUserNews() {
        mRequestQueue.cancelAll(mRequestQueue);
        // A local map, not the shared params field, so this request does not change the map that
        // list and delete requests use.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("vertype", "android");
        params.put("type", 3);
        // data is a copy of params; it is what convertAuth receives and what the request sends.
        Map<String, Object> data = new HashMap<String, Object>(params);
        AuthUtil.convertAuth(data);
        CustomRequest request = new CustomRequest(UPDATE_USER_NEWS_API, data,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        XXLog.d(TAG, "UPDATE_USER_NEWS_API:: " + response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(
                            VolleyError error) {
                        XXLog.e(TAG, "UPDATE_USER_NEWS_API", error);
                    }
                });
        // Tagging with the path lets requests of this kind be cancelled by tag.
        request.setTag(UPDATE_USER_NEWS_API);
        // Sent on the second queue, separate from mQueue.
        mRequestQueue.add(request);
    }
}
