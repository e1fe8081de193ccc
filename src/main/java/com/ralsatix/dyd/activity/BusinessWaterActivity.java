/*
 * Shows a paged list of wallet trade records fetched by POST from BUSINESS_WATER_LIST_API, with
 * pull-down to reload page one and pull-up to append the next page. onResume sends the user to
 * login when no member info is cached, and otherwise puts the list into refreshing. The two
 * refresh callbacks build each request from the shared params map, parse the reply with Gson and
 * push rows into mBusinessWaterList for the adapter. Each reply decrements REQUEST_COUNT so the
 * refresh spinner stops once its request has answered. Failures hide the list and show either the
 * inflated failed-network view or the ErrorView, whose buttons start loading again; onStop cancels
 * queued requests and onDestroy stops the queue.
 */
package com.ralsatix.dyd.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.ralsatix.dyd.adapter.BusinessWaterAdapter;
import com.ralsatix.dyd.applicationclass.BusinessWater;
import com.ralsatix.dyd.config.Configuration;
import com.ralsatix.dyd.net.response.GetBusinessWaterInfoResponse;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.JsonUtil;
import com.ralsatix.dyd.util.LoginUtil;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.views.ErrorView;
import com.ralsatix.dyd.views.pulltorefresh.PullToRefreshBase;
import com.ralsatix.dyd.views.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class BusinessWaterActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = BusinessWaterActivity.class.getSimpleName();

    /**
     * Request fields reused across calls; pno and pagesize are overwritten before each request,
     * and only copies are sent.
     */
    private Map<String, Object> params = new HashMap<String, Object>();
    private TextView mTvReturn;
    private TextView mTvTitle;
    private RequestQueue mQueue;
    private BusinessWaterAdapter mBusinessWaterAdapter;
    private LinearLayout mLlBusinessWater;
    private PullToRefreshListView mLvBusinessWater;

    /**
     * Rows shown by mBusinessWaterAdapter; pull-down replaces its contents and pull-up appends to
     * it.
     */
    private List<BusinessWater> mBusinessWaterList = new ArrayList<>();
    private View mVwNetworkFailed;
    private Button mBtnReload;
    private ProgressDialog progressDialog;
    private View mEmptyView;
    private static final String BUSINESS_WATER_LIST_API = "/Wallet/FGetWallettradewater";
    private ErrorView mErrorView;
    /**
     * Last page merged into the list; pull-down sets it to 1 and pull-up asks for the page after
     * it.
     */
    private int mCurrentPageIndex;
    /**
     * Static, so one count is shared by every instance of this screen; each refresh sets it to 1,
     * and checkFinishFresh ends the refresh when a reply brings it to 0.
     */
    private static final AtomicInteger REQUEST_COUNT = new AtomicInteger(1);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_business_water);
        initViews();
        // Volley.newRequestQueue creates and starts a queue tied to this screen: onStop cancels
        // its requests and onDestroy stops it.
        mQueue = Volley.newRequestQueue(this);
    }

    private void initViews() {
        initTitleView();
        initListViews();
        initFailedNetworkView();
    }

    private void initTitleView() {
        mLlBusinessWater = (LinearLayout) findViewById(R.id.ll_business_water);
        mTvReturn = (TextView) findViewById(R.id.tv_common_title_back);
        mTvReturn.setOnClickListener(this);

        mTvTitle = (TextView) findViewById(R.id.tv_common_title_title);
        mTvTitle.setText(getResources().getString(R.string.title_business_water));
    }

    private void initListViews() {
        mErrorView = (ErrorView) findViewById(R.id.ev_business_error_view);
        mEmptyView = findViewById(R.id.tv_business_empty);
        mLvBusinessWater = (PullToRefreshListView) findViewById(R.id.lv_business_water);
        // The empty view is attached to the inner ListView, which shows it whenever the adapter
        // has no rows.
        mLvBusinessWater.getRefreshableView().setEmptyView(mEmptyView);
        // BOTH enables pull-down and pull-up, which feed the two callbacks below.
        mLvBusinessWater.setMode(PullToRefreshBase.Mode.BOTH);
        mBusinessWaterAdapter = new BusinessWaterAdapter(this, mBusinessWaterList);
        mLvBusinessWater.setAdapter(mBusinessWaterAdapter);

        mLvBusinessWater.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reset to 1 before sending; the matching reply or error decrements it to 0 and
                // ends the refresh.
                REQUEST_COUNT.set(1);
                mCurrentPageIndex = 1;
                params.put("pno", mCurrentPageIndex);
                params.put("pagesize", 10);
                // convertAuth gets a copy, so whatever it changes stays out of params, which later
                // requests reuse.
                Map<String, Object> map = new HashMap<String, Object>(params);
                AuthUtil.convertAuth(map);
                mQueue.add(new CustomRequest(Request.Method.POST, Configuration.APPURL + BUSINESS_WATER_LIST_API, map,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                XXLog.i(TAG, response);
                                // Stops the spinner and clears the error views before parsing, so
                                // the spinner ends even if parsing throws.
                                checkFinishFresh();
                                showContentView();
                                try {
                                    JsonObject jo = JsonUtil.parseStringtoJSON(response);
                                    int code =  JsonUtil.getCode(jo);
                                    if (JsonUtil.isReqeustSuccess(code)) {
                                        // The date format lets Gson read date fields written in
                                        // that layout.
                                        Gson gson = new GsonBuilder().setDateFormat(
                                                        "yyyy-MM-dd HH:mm:ss").create();
                                        GetBusinessWaterInfoResponse businessWaterResponse = gson.fromJson(response,
                                                GetBusinessWaterInfoResponse.class);
                                        // The list is cleared only on success, so a failed reload
                                        // keeps the rows already shown.
                                        mBusinessWaterList.clear();
                                        if (businessWaterResponse.getData() != null) {
                                            mBusinessWaterList.addAll(businessWaterResponse.getData());
                                        }
                                        mLvBusinessWater.setVisibility(View.VISIBLE);
                                        // The adapter receives the reply's server time along with
                                        // the rows.
                                        mBusinessWaterAdapter.setServerTime(businessWaterResponse.getServertime());
                                        mBusinessWaterAdapter.notifyDataSetChanged();
                                    }
                                    // Every code, success or not, is passed on to the shared
                                    // handler in BaseActivity.
                                    onHandleServerCode(code,jo,BUSINESS_WATER_LIST_API);
                                } catch (Exception e) {
                                    XXLog.e(TAG, e.getMessage());
                                } finally {
                                    // finally re-enables reload whatever happened, undoing the
                                    // disable done in onClick.
                                    mBtnReload.setClickable(true);
                                }
                            }

                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        checkFinishFresh();
                        mBtnReload.setClickable(true);
                        mLvBusinessWater.setVisibility(View.GONE);
                        // The getParent check keeps the failed view from being added twice, which
                        // ViewGroup.addView rejects with an exception.
                        if (mVwNetworkFailed.getParent() == null) {
                            mLlBusinessWater.addView(mVwNetworkFailed, Configuration.RLP);
                        }
                    }

                }));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                REQUEST_COUNT.set(1);
                // Asks for the page after the last merged one; for example, with mCurrentPageIndex
                // 2 this sends pno 3. The index itself moves only after data arrives.
                params.put("pno", mCurrentPageIndex + 1);
                params.put("pagesize", 10);
                Map<String, Object> map = new HashMap<String, Object>(params);
                AuthUtil.convertAuth(map);
                mQueue.add(new CustomRequest(Request.Method.POST, Configuration.APPURL + BUSINESS_WATER_LIST_API, map,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                XXLog.i(TAG,response);
                                checkFinishFresh();
                                try {
                                    JsonObject jo = JsonUtil.parseStringtoJSON(response);
                                    int code =  JsonUtil.getCode(jo);
                                    if (JsonUtil.isReqeustSuccess(code)) {
                                        Gson gson = new GsonBuilder().setDateFormat(
                                                        "yyyy-MM-dd HH:mm:ss").create();
                                        GetBusinessWaterInfoResponse businessWaterResponse = gson.fromJson(response,
                                                GetBusinessWaterInfoResponse.class);

                                        List<BusinessWater> data = businessWaterResponse.getData();

                                        // An empty or missing page means the end was reached: the
                                        // toast shows and the index stays, so the next pull-up
                                        // asks for the same page again.
                                        if(data == null || data.isEmpty()){
                                            ToastUtil.showMessage(BusinessWaterActivity.this,R.string.tip_no_more_data);
                                        }else{
                                            // The index moves only when rows were already shown:
                                            // with 10 rows and index 2, a 10-row page 3 makes the
                                            // index 3 and the list 20 rows; with an empty list the
                                            // index stays where it is.
                                            if (!mBusinessWaterList.isEmpty()) {
                                                mCurrentPageIndex++;
                                            }
                                        }
                                        if (data != null) {
                                            mBusinessWaterList.addAll(data);
                                        }
                                        mLvBusinessWater.setVisibility(View.VISIBLE);
                                        mBusinessWaterAdapter.setServerTime(businessWaterResponse.getServertime());
                                        mBusinessWaterAdapter.notifyDataSetChanged();
                                    }
                                    onHandleServerCode(code,jo,BUSINESS_WATER_LIST_API);
                                } catch (Exception e) {
                                    XXLog.e(TAG,e.getMessage());
                                } finally {
                                    mBtnReload.setClickable(true);
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        checkFinishFresh();
                        mBtnReload.setClickable(true);
                        mLvBusinessWater.setVisibility(View.GONE);
                        // Pull-up failures use the ErrorView instead of the inflated failed view;
                        // its reload button sets the list refreshing again.
                        showNetErrorView();
                    }

                }));
            }
        });
    }

    private void showNetErrorView() {
        mErrorView.setVisibility(View.VISIBLE);
        mLvBusinessWater.setVisibility(View.GONE);
        mErrorView.setErrorType(ErrorView.ErrorType.NETWORK);
        mErrorView.setReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLvBusinessWater.setRefreshing();
            }
        });
    }

    private void showContentView() {
        mLlBusinessWater.removeView(mVwNetworkFailed);
        mErrorView.setVisibility(View.GONE);
        mLvBusinessWater.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
    }

    private void initFailedNetworkView() {
        // Inflated once without a parent; it is added to mLlBusinessWater only on failure and
        // removed again by showContentView.
        mVwNetworkFailed = getLayoutInflater().inflate(R.layout.a_network_failed, null);
        mBtnReload = (Button) mVwNetworkFailed.findViewById(R.id.btn_reload_data);
        mBtnReload.setOnClickListener(this);
    }

    private void checkLogin() {
        // No cached member info means the user is not logged in, so they are sent to login and no
        // refresh is started.
        if (PreferenceUtil.getMemberInfo() == null) {
            LoginUtil.gotoLogin(BusinessWaterActivity.this);
        } else {
            mLvBusinessWater.setRefreshing();
        }
    }

    @Override
    public boolean handlerServerCode(int code,JsonObject data,String api){
        // Non-success codes hide the list and attach the failed view at most once; the return
        // value still comes from BaseActivity.
        if (!JsonUtil.isReqeustSuccess(code)) {
            mLvBusinessWater.setVisibility(View.GONE);
            if (mVwNetworkFailed.getParent() == null) {
                mLlBusinessWater.addView(mVwNetworkFailed, Configuration.RLP);
            }
        }
        return super.handlerServerCode(code, data, api);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so each visit checks login again and sets the list
        // refreshing.
        checkLogin();
        StatisticsUtil.onPageStart(this,R.string.page_title_buniness_water);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume under the same page title, so the page view ends
        // when the screen leaves the foreground.
        StatisticsUtil.onPageEnd(this,R.string.page_title_buniness_water);
    }

    private void  checkFinishFresh(){
        // decrementAndGet returns the new value: 1 decremented gives 0 and the refresh completes,
        // while a further decrement goes below 0 and does not finish it again.
        if(REQUEST_COUNT.decrementAndGet() == 0){
            finishRefresh();
        }
    }

    private void finishRefresh() {
        mLvBusinessWater.onRefreshComplete();
    }

    private void searchBusinessWaterList() {
        mLlBusinessWater.removeView(mVwNetworkFailed);
        // A cancelable progress dialog; both the success path and the error path dismiss it.
        progressDialog = ProgressDialog.show(this, null, getResources().getString(R.string.is_loading), false, true);
        // Always loads page 1 and appends the rows without clearing, using the same shared params.
        params.put("pno", 1);
        params.put("pagesize", 10);
        Map<String, Object> map = new HashMap<String, Object>(params);
        AuthUtil.convertAuth(map);
        mQueue.add(new CustomRequest(Request.Method.POST, Configuration.APPURL + BUSINESS_WATER_LIST_API, map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        XXLog.d(TAG, response);
                        try {
                            JsonObject jo = JsonUtil.parseStringtoJSON(response);
                            int code =  JsonUtil.getCode(jo);
                            if (JsonUtil.isReqeustSuccess(code)) {
                                Gson gson = new GsonBuilder().setDateFormat(
                                                "yyyy-MM-dd HH:mm:ss").create();
                                GetBusinessWaterInfoResponse businessWaterResponse = gson.fromJson(response,
                                        GetBusinessWaterInfoResponse.class);
                                mBusinessWaterList.addAll(businessWaterResponse.getData());
                                mLvBusinessWater.setVisibility(View.VISIBLE);
                                mBusinessWaterAdapter.setServerTime(businessWaterResponse.getServertime());
                                mBusinessWaterAdapter.notifyDataSetChanged();
                            } else {
                                mLvBusinessWater.setVisibility(View.GONE);
                                mLlBusinessWater.addView(mVwNetworkFailed, Configuration.RLP);
                            }
                        } catch (Exception e) {
                            XXLog.e(TAG, e.getMessage());
                        } finally {
                            progressDialog.dismiss();
                            mBtnReload.setClickable(true);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                progressDialog.dismiss();
                mBtnReload.setClickable(true);
                mLvBusinessWater.setVisibility(View.GONE);
                mLlBusinessWater.addView(mVwNetworkFailed, Configuration.RLP);
            }
        }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_common_title_back:
                onBackPressed();
                break;
            case R.id.btn_reload_data:
                // Disabled until a response or error handler re-enables it, so repeated taps
                // cannot start duplicate reloads.
                mBtnReload.setClickable(false);
                checkLogin();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mQueue != null) {
            // The filter accepts every request, so all pending loads are cancelled; cancelled
            // Volley requests deliver no callbacks, so finishRefresh is called here to stop the
            // spinner.
            mQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> arg0) {
                    return true;
                }
            });
            finishRefresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stop halts the queue's dispatcher threads; mQueue is set in onCreate, so it is not null
        // here.
        mQueue.stop();
    }
}
