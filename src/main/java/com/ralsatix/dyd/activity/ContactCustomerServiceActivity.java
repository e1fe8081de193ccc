/*
 * Shows customer service phone, QQ and WeChat contacts. On every onResume they are filled from
 * values cached in DydApplication, and tapping the ring-up image opens the dialer with whatever
 * phone text is showing. getService fetches the same info from /User/GetKh over a Volley queue
 * owned by this activity and overwrites the fields on success. A network error swaps the content
 * for an ErrorView whose reload calls getService again. Pending requests on that queue are
 * cancelled in onStop, and the queue is stopped in onDestroy.
 */
package com.ralsatix.dyd.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.cytetor.personal.R;
import com.google.gson.Gson;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.applicationclass.ServiceInfo;
import com.ralsatix.dyd.config.Configuration;
import com.ralsatix.dyd.net.response.GetServiceInfoResponse;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.ProgressUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.views.ErrorView;
import com.ralsatix.dyd.error.ErrCode;

import org.json.JSONObject;

/**
 * 联系客服页面
 * 
 */

public class ContactCustomerServiceActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = ContactCustomerServiceActivity.class.getSimpleName();

    // 得到客服信息的API
    private static final String GET_SERVICE_API_PATH = "/User/GetKh";

    /** 返回 */
    private TextView mTvReturn;

    /** 标题 */
    private TextView mTvTitle;

    /** 网络错误 ErrorView */
    private ErrorView mErrorView;

    /** 客服电话 */
    private TextView mTvServicePhone;

    /** 客服QQ */
    private TextView mTvServiceQq;

    /** 客服微信 */
    private TextView mTvServiceWeixin;

    /** 内容区域 */
    private View mContentView;

    /** request queue */
    private RequestQueue mQueue;

    /** 加载对话框 */
    private Dialog progressDialog;

    /** 立即联系 */
    private ImageView mIvServiceRingup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.a_contact_customer_service);
        // 初始化标题视图
        initTitleView();

        // 初始化联系客服视图
        initContactCustService();

        // 初始化网络Network failed view
        initNetworkFailedView();

        // A queue of its own lets onStop and onDestroy cancel and stop this screen's requests
        // without touching the application-wide queue.
        mQueue = Volley.newRequestQueue(this);
    }

    /**
     * 初始化联系客服的View
     */
    private void initContactCustService() {
        mTvServicePhone = (TextView) findViewById(R.id.tv_contact_cust_service_phone);
        mTvServiceQq = (TextView) findViewById(R.id.tv_contact_cust_service_qq);
        mTvServiceWeixin = (TextView) findViewById(R.id.tv_contact_cust_service_weixin);
        mIvServiceRingup = (ImageView) findViewById(R.id.iv_contact_cust_service_ringup);

        mIvServiceRingup.setOnClickListener(this);
    }

    /**
     * 初始化title
     */
    private void initTitleView() {
        mTvReturn = (TextView) findViewById(R.id.tv_common_title_back);
        mTvReturn.setOnClickListener(this);

        mTvTitle = (TextView) findViewById(R.id.tv_common_title_title);
        mTvTitle.setText(getResources().getString(R.string.contact_customer_service));
    }

    /**
     * 初始化网络错误ErrorView
     */
    private void initNetworkFailedView() {
        mErrorView = (ErrorView) findViewById(R.id.ev_service_error_view);
        mContentView = findViewById(R.id.sv_service_content_view);
    }

    /**
     * 显示网络错误页面
     */
    private void showNetErrorView() {
        mErrorView.setVisibility(View.VISIBLE);
        mContentView.setVisibility(View.GONE);

        mErrorView.setErrorType(ErrorView.ErrorType.NETWORK);
        // Reload brings the content back first, so the new progress dialog shows over it, and then
        // fetches again.
        mErrorView.setReloadListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showContentView();
                getService();
            }
        });
    }

    /**
     * 显示内容页面
     */
    private void showContentView() {
        mContentView.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.GONE);
    }

    /**
     * 通过网络获取客服信息
     */
    private void getService() {
        // Kept in a field so both callbacks can dismiss the same dialog.
        progressDialog = ProgressUtil.showProgressDialog(this, R.string.is_loading);
        // Sent as POST to Configuration.APPURL plus the path; convertAuth gets null because this
        // call has no business parameters besides auth.
        CustomRequest request = new CustomRequest(Request.Method.POST, Configuration.APPURL + GET_SERVICE_API_PATH,
                AuthUtil.convertAuth(null),

                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            XXLog.i(TAG, response);
                            JSONObject json = new JSONObject(response);
                            // The body is parsed twice: org.json reads "code" first, and only a
                            // success code leads to the typed Gson parse.
                            if (json.getInt("code") == ErrCode.ERR_SERVER_SUCCESS) {
                                Gson gson = new Gson();
                                GetServiceInfoResponse serviceInfoResponse = gson.fromJson(response,
                                        GetServiceInfoResponse.class);
                                ServiceInfo serviceInfo = serviceInfoResponse.getData();
                                // 客服电话
                                mTvServicePhone.setText(serviceInfo.getPhone());

                                // 客服QQ
                                mTvServiceQq.setText(serviceInfo.getKfQQ());

                                // 客服微信
                                mTvServiceWeixin.setText(serviceInfo.getKfweixin());

                            } else {
                                // A non-success code shows the server's "msg" text and leaves the
                                // fields as they were.
                                ToastUtil.showMessage(ContactCustomerServiceActivity.this, json.getString("msg"));
                            }
                        } catch (Exception e) {
                            // Parse errors, such as a missing "code" or a null data object, are
                            // only logged; the user sees no toast.
                            XXLog.e(TAG, "GET_SERVICE_API_PATH", e);
                        } finally {
                            // The finally block closes the dialog on success, on a server error
                            // and on an exception alike.
                            progressDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        progressDialog.dismiss();
                        ToastUtil.showMessage(ContactCustomerServiceActivity.this, R.string.tip_net_error);
                        showNetErrorView();
                    }
                });
        mQueue.add(request);
    }

    @Override
    public void onClick(View v) {
        if (mTvReturn == v) {
            onBackPressed();
        } else if (mIvServiceRingup == v) {
            // ACTION_DIAL only opens the dialer with the number filled in; it places no call, so
            // no call permission is needed. An empty field gives just "tel:".
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mTvServicePhone.getText().toString())));
            StatisticsUtil.onEvent(this, R.string.dyd_event_contact_cust_service_call_service);
        }
    }

    @Override
    protected void onResume() {
        // Runs on the first show and on every return, so cached application values replace
        // whatever getService had written before.
        showCustomerServiceInfo();
        super.onResume();

        StatisticsUtil.onPageStart(this, R.string.page_title_contact_cust_service);
    }

    /**
     * 显示客服信息
     */
    private void showCustomerServiceInfo() {
        this.mTvServicePhone.setText(DydApplication.getCustomerServicePhone());
        this.mTvServiceQq.setText(DydApplication.getCustomerServiceQQ());
        this.mTvServiceWeixin.setText(DydApplication.getCustomerServiceWeiChat());
    }

    @Override
    protected void onPause() {
        super.onPause();

        StatisticsUtil.onPageEnd(this, R.string.page_title_contact_cust_service);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (mQueue != null) {
            // The filter accepts every request, so everything pending on this queue is cancelled
            // and Volley delivers no late callbacks to the stopped screen.
            mQueue.cancelAll(new RequestQueue.RequestFilter() {

                @Override
                public boolean apply(Request<?> arg0) {
                    return true;
                }

            });
        }
    }

    @Override
    protected void onDestroy() {
        if (mQueue != null) {
            // Stops the queue's dispatcher threads; onStop has already cancelled what was pending.
            mQueue.stop();
        }
        super.onDestroy();
    }

}
