/*
 * Shows the districts of one city, loaded from the area-info endpoint, as a list and hands the
 * picked district back to the caller. onCreate binds the views, builds a Volley queue, reads the
 * province and city from the starting intent, then fires the first query. queryDistrictList fills
 * the districtList that the adapter holds, and only one of the loading, empty, error or content
 * panels is visible at a time. When the adapter reports a confirmed district, confirmAddress
 * returns it as an OK result together with the province and city it was given.
 */
package com.ralsatix.dyd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.cytetor.lib.base.utils.ObjectUtil;
import com.cytetor.personal.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ralsatix.dyd.adapter.AddressSelectedAdapter;
import com.ralsatix.dyd.func.OnSelectedAddressListener;
import com.ralsatix.dyd.net.response.SelectAddressResponse;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.CancelAllRequestFilter;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.JsonUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.views.ErrorView;
import com.ralsatix.dyd.views.ultraPullToRefresh.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择区
 */
public class DistrictSelectActivity extends BaseActivity implements View.OnClickListener,
        OnSelectedAddressListener {
    private static final String TAG = DistrictSelectActivity.class.getSimpleName();
    private static final String AREA_INFO_API = "/Common/GetAreaInfoInterface";

    /**
     * Province and city are carried from the incoming intent into the result; cityCode is also the
     * parent code sent with each query.
     */
    private int provinceCode;
    private String provinceName;

    private int cityCode;
    private String cityName;

    private TextView mTvBack;
    private TextView mTvTitle;

    private TextView mEmptyView;
    private ErrorView mErrorView;
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;

    private AddressSelectedAdapter recyclerAdapter;
    private RequestQueue mQueue;

    /**
     * This is the same list instance the adapter was built with, so it is changed in place with
     * clear and addAll and never reassigned, and the adapter must be notified after each change.
     */
    private List<SelectAddressResponse.Area> districtList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_select_address);

        // Views are bound before the queue and intent data exist, and initData runs before
        // queryDistrictList because the request reads cityCode; querying earlier would send the
        // default 0.
        initTitleView();
        initViews();
        initAction();

        mQueue = Volley.newRequestQueue(this);

        initData();
        queryDistrictList(false);
    }

    private void initData() {
        // Missing extras fall back to 0 for codes and null for names, and those values pass
        // unchanged into the result intent.
        provinceCode = getIntent().getIntExtra("provinceCode", 0);
        provinceName = getIntent().getStringExtra("provinceName");

        cityCode = getIntent().getIntExtra("cityCode", 0);
        cityName = getIntent().getStringExtra("cityName");
    }

    private void initTitleView() {
        mTvBack = (TextView) findViewById(R.id.tv_common_title_back);
        mTvBack.setVisibility(View.VISIBLE);
        mTvTitle = (TextView) findViewById(R.id.tv_common_title_title);
        mTvTitle.setText(getResources().getString(R.string.select_area));
    }

    public void initViews() {
        mEmptyView = (TextView) findViewById(R.id.tv_address_list_empty);
        mErrorView = (ErrorView) findViewById(R.id.address_error_view);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srf_address_list);

        mRecyclerView = (RecyclerView) findViewById(R.id.lv_address_list);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter receives the live districtList and reports picks back to this activity
        // through OnSelectedAddressListener.
        recyclerAdapter = new AddressSelectedAdapter(this, districtList, 3);
        recyclerAdapter.setSelectedAddressListener(this);
        mRecyclerView.setAdapter(recyclerAdapter);

        // The empty view doubles as the loading label until the first response arrives.
        mEmptyView.setText(R.string.is_loading);
        mRefreshLayout.setOnSwipeRefreshListener(
                new SwipeRefreshLayout.OnSwipeRefreshListener() {
                    @Override public void onRefresh() {
                        // A pull refresh passes true, so the full-screen loading panel is skipped
                        // and the layout's own indicator is stopped when the request ends.
                        queryDistrictList(true);
                    }
                });
    }

    private void initAction() {
        mTvBack.setOnClickListener(this);
    }

    /**
     * 显示没有数据的界面
     *
     */
    private void showEmptyList() {
        mErrorView.setVisibility(View.GONE);
        mRefreshLayout.setVisibility(View.GONE);
        mEmptyView.setText(R.string.ingenuity_list_not_data);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示网络异常的提示界面
     *
     */
    private void showNetErrorView() {
        mErrorView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
        mRefreshLayout.setVisibility(View.GONE);

        mErrorView.setErrorType(ErrorView.ErrorType.NETWORK);
        mErrorView.setReloadListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // A retry from the error panel is not a refresh, so it shows the loading panel
                // again.
                queryDistrictList(false);
            }
        });
    }

    /**
     * 显示内容界面
     *
     */
    public void showContentView() {
        mEmptyView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
        mRefreshLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 获取区县信息逻辑
     *
     * @param isRefresh
     */
    private void queryDistrictList(final boolean isRefresh) {
        // Only a first load or a retry swaps in the loading panel; during a swipe refresh the list
        // stays on screen.
        if (!isRefresh) {
            showLoadingView();
        }
        Map<String, Object> params = new HashMap<String, Object>();
        // sjbm carries the chosen city code, and areatype is sent as the fixed value 2.
        params.put("sjbm", cityCode);
        params.put("areatype", 2);
        mQueue.add(new CustomRequest(AREA_INFO_API, AuthUtil.convertAuth(params),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JsonObject json = JsonUtil.parseStringtoJSON(response);
                            int code = JsonUtil.getCode(json);
                            if (JsonUtil.isReqeustSuccess(code)) {
                                SelectAddressResponse resp = new Gson().fromJson(response,
                                        SelectAddressResponse.class);
                                // Old rows are cleared and the adapter notified before the new
                                // data is checked, so a successful reply with no counties leaves
                                // no stale rows behind.
                                districtList.clear();
                                recyclerAdapter.notifyDataSetChanged();;

                                if (resp.getData() != null
                                        && !ObjectUtil.isEmpty(resp.getData().getCountyassemble())) {
                                    districtList.addAll(resp.getData().getCountyassemble());
                                    recyclerAdapter.notifyDataSetChanged();
                                    showContentView();
                                    // Returning here skips the empty-state handling below, while
                                    // the finally block still stops the refresh indicator.
                                    return;
                                }
                            }
                            // Reached for a failure code or for a successful reply with no
                            // counties; either way the empty panel is shown and the code and JSON
                            // go to onHandleServerCode.
                            showEmptyList();
                            onHandleServerCode(code, json, AREA_INFO_API);
                        } catch (Exception e) {
                            // A parse failure, such as a malformed body, also ends on the empty
                            // panel rather than the network-error panel.
                            XXLog.e(TAG, "AREA_INFO_API", e);
                            showEmptyList();
                        } finally {
                            if (isRefresh) {
                                mRefreshLayout.setRefreshComplete();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isRefresh) {
                    mRefreshLayout.setRefreshComplete();
                }
                // Transport errors show the error panel, whose reload button restarts the query.
                showNetErrorView();
            }
        }));
    }

    /**
     * 显示正在加载内容的提示界面
     *
     */
    private void showLoadingView() {
        mRefreshLayout.setVisibility(View.GONE);
        mEmptyView.setText(R.string.is_loading);
        mErrorView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    protected void onResume() {
        super.onResume();
        StatisticsUtil.onPageStart(this, TAG);
    }

    protected void onPause() {
        super.onPause();
        StatisticsUtil.onPageEnd(this, TAG);
    }

    @Override
    protected void onDestroy() {
        // Requests matched by the filter are cancelled before the queue is stopped, so their
        // listeners do not update the views of a destroyed activity.
        if (mQueue != null) {
            mQueue.cancelAll(new CancelAllRequestFilter());
            mQueue.stop();
        }
        super.onDestroy();
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_common_title_back:
                onBackPressed();
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void selectCity(int cityCode, String cityName) {

    }

    @Override
    public void selectDistrict(int districtCode, String districtName) {

    }

    @Override
    public void confirmAddress(int districtCode, String districtName) {
        // The province and city codes and names come straight from the starting intent, so the
        // caller gets its own input back next to the chosen district under matching keys.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("provinceCode", provinceCode);
        returnIntent.putExtra("provinceName", provinceName);
        returnIntent.putExtra("cityCode", cityCode);
        returnIntent.putExtra("cityName", cityName);
        returnIntent.putExtra("districtCode", districtCode);
        returnIntent.putExtra("districtName", districtName);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }
}
