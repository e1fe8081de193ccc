/*
 * Second step of an address picker: lists the cities of the province passed in the intent and,
 * when one is chosen, opens district selection for it. onCreate builds the views, creates the
 * Volley queue and reads the province from the intent, then queryCityList posts the province code
 * and fills cityList, which AddressSelectedAdapter displays. The screen switches between loading
 * or empty text, a network error view and the refreshable list. A result with data from the
 * district screen is passed back unchanged to this screen's caller with RESULT_OK, and this screen
 * closes.
 */
package com.ralsatix.dyd.activity;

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

public class CitySelectActivity extends BaseActivity implements View.OnClickListener,OnSelectedAddressListener {
    private static final String AREA_INFO_API="/Common/GetAreaInfoInterface";

    /**
     * Read from the intent in initData (0 if the extra is absent), sent as "sjbm" in the request
     * and forwarded to the district screen.
     */
    private int provinceCode;
    private String provinceName;

    private TextView mTvTitle;
    private TextView mTvBack;
    private TextView mEmptyView;

    private ErrorView mErrorView;
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private AddressSelectedAdapter recyclerAdapter;
    /**
     * The adapter holds this same list object, so clearing or filling it here followed by
     * notifyDataSetChanged changes what the RecyclerView shows.
     */
    private List<SelectAddressResponse.Area> cityList=new ArrayList<>();

    private RequestQueue mQueue;
    private static final String TAG = CitySelectActivity.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_select_address);
        initTitleView();
        initViews();
        initAction();

        mQueue = Volley.newRequestQueue(this);
        // initData has to run before queryCityList, because the request reads provinceCode.
        initData();
        queryCityList(false);
    }

    private void initData(){
        provinceCode=getIntent().getIntExtra("provinceCode",0);
        provinceName=getIntent().getStringExtra("provinceName");
    }
    /**
     * 初始化标题栏
     */
    private void initTitleView() {
        mTvBack = (TextView) findViewById(R.id.tv_common_title_back);
        mTvBack.setVisibility(View.VISIBLE);

        mTvTitle = (TextView) findViewById(R.id.tv_common_title_title);
        mTvTitle.setText(getResources().getString(R.string.select_city));
    }

    public void initViews() {
        mEmptyView = (TextView) findViewById(R.id.tv_address_list_empty);
        mErrorView=(ErrorView)findViewById(R.id.address_error_view);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srf_address_list);
        //RecyclerView稳定的Adapter内容改变并不会改变RecyclerView尺寸,true优化
        mRecyclerView = (RecyclerView) findViewById(R.id.lv_address_list);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        // The adapter reports taps through this activity's OnSelectedAddressListener methods, of
        // which only selectDistrict has a body.
        recyclerAdapter = new AddressSelectedAdapter(this,cityList,2);
        recyclerAdapter.setSelectedAddressListener(this);
        mRecyclerView.setAdapter(recyclerAdapter);
        mEmptyView.setText(R.string.is_loading);

        // A pull-to-refresh passes true, so the list stays visible instead of being swapped for
        // the loading text, and the refresh indicator is ended when the reply arrives.
        mRefreshLayout.setOnSwipeRefreshListener(new SwipeRefreshLayout.OnSwipeRefreshListener() {
            @Override
            public void onRefresh() {
                queryCityList(true);
            }
        });
    }

    private void initAction() {
        mTvBack.setOnClickListener(this);
    }

    private void showEmptyList() {
        mErrorView.setVisibility(View.GONE);
        mRefreshLayout.setVisibility(View.GONE);
        mEmptyView.setText(R.string.ingenuity_list_not_data);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    private void showNetErrorView() {
        mErrorView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
        mRefreshLayout.setVisibility(View.GONE);
        mErrorView.setErrorType(ErrorView.ErrorType.NETWORK);
        // Retrying passes false, so the loading text replaces the error view while the request
        // runs.
        mErrorView.setReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryCityList(false);
            }
        });
    }

    public void showContentView(){
        mEmptyView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
        mRefreshLayout.setVisibility( View.VISIBLE);
    }

    private void queryCityList(final boolean isRefresh) {
        if (!isRefresh) {
            showLoadingView();
        }
        Map<String, Object> params = new HashMap<>();
        // The province code goes in "sjbm" and "areatype" is fixed at 1.
        params.put("sjbm", provinceCode);
        params.put("areatype", 1);

        mQueue.add(new CustomRequest(AREA_INFO_API,
                AuthUtil.convertAuth(params),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JsonObject json = JsonUtil.parseStringtoJSON(response);
                            int code = JsonUtil.getCode(json);
                            if (JsonUtil.isReqeustSuccess(code)) {
                                SelectAddressResponse addressResponse = new Gson().fromJson(response,SelectAddressResponse.class);
                                // The list is cleared and the adapter notified before the data is
                                // checked, so a success reply with no cities leaves an empty list
                                // rather than the previous results.
                                cityList.clear();
                                recyclerAdapter.notifyDataSetChanged();
                                // Content is shown only for non-null data with a non-empty city
                                // collection; the return skips the empty-state handling below.
                                if (addressResponse.getData() != null
                                        && !ObjectUtil.isEmpty(addressResponse.getData().getCityassemble())) {

                                    cityList.addAll(addressResponse.getData().getCityassemble());
                                    recyclerAdapter.notifyDataSetChanged();
                                    showContentView();
                                    return;
                                }
                            }
                            // Reached on a failure code or on success with no cities; the code and
                            // parsed JSON are then handed to onHandleServerCode.
                            showEmptyList();
                            onHandleServerCode(code, json,AREA_INFO_API);
                        } catch (Exception ex) {
                            XXLog.e(TAG, "AREA_INFO_API", ex);
                            showEmptyList();
                        } finally {
                            if (isRefresh) {
                                mRefreshLayout.setRefreshComplete();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (isRefresh) {
                            mRefreshLayout.setRefreshComplete();
                        }
                        showNetErrorView();
                    }
                }));
    }

    private void showLoadingView() {
        mRefreshLayout.setVisibility(View.GONE);
        mEmptyView.setText(R.string.is_loading);
        mErrorView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsUtil.onPageStart(this, TAG);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsUtil.onPageEnd(this, TAG);
    }

    @Override
    protected void onDestroy() {
        // The queue is only created in onCreate, so it is checked for null before pending requests
        // are cancelled and the queue is stopped.
        if (mQueue != null) {
            mQueue.cancelAll(new CancelAllRequestFilter());
            mQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_common_title_back:
                // Back is handled first and finish() then closes the screen explicitly.
                onBackPressed();
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with non-null data is forwarded; the district screen's data goes back
        // unchanged to the caller, and finishing here unwinds the picker one more level.
        if (resultCode == RESULT_OK) {
            if (data == null) {
                XXLog.e(TAG, "on activity result data is null");
            }else{
                setResult(RESULT_OK,data);
                finish();
            }
        }
    }

    @Override
    public void selectCity(int provinceCode, String provinceName) {

    }

    @Override
    public void selectDistrict(int cityCode, String cityName) {
        // Both the province received by this screen and the chosen city are forwarded; the result
        // comes back with request code 0 through onActivityResult.
        Intent intent=new Intent(mContext,DistrictSelectActivity.class);
        intent.putExtra("provinceCode",provinceCode);
        intent.putExtra("provinceName",provinceName);
        intent.putExtra("cityCode",cityCode);
        intent.putExtra("cityName",cityName);
        startActivityForResult(intent,0);
    }

    @Override
    public void confirmAddress(int districtCode, String districtName) {

    }
}
