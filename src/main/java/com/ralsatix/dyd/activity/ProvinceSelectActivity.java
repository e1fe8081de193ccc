/*
 * Shows the provinces returned by the area-info endpoint and starts city selection when one is
 * picked. onCreate builds the views, creates the Volley queue and runs the first query.
 * queryProvinceList fills the shared provinceList and switches among the loading, content, empty
 * and network-error views. A province tap opens CitySelectActivity for a result. If that comes
 * back RESULT_OK with data, the intent is passed on as this screen's result and the screen closes,
 * so the chosen address travels back to whoever opened this screen.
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
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.JsonUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.views.ErrorView;
import com.ralsatix.dyd.views.ultraPullToRefresh.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class ProvinceSelectActivity extends BaseActivity implements View.OnClickListener, OnSelectedAddressListener {

    /**
     * Used both as the log tag and as the page name given to the statistics calls in onResume and
     * onPause.
     */
    private static final String TAG = ProvinceSelectActivity.class.getSimpleName();

    private static final String AREA_INFO_API = "/Common/GetAreaInfoInterface";

    private TextView mTvBack;

    private TextView mTvTitle;

    private TextView mEmptyView;

    private ErrorView mErrorView;

    private SwipeRefreshLayout mRefreshLayout;

    private RecyclerView mRecyclerView;

    private AddressSelectedAdapter recyclerAdapter;

    /**
     * The adapter gets this list object in initViews. After that it is only cleared and refilled,
     * never reassigned, so notifyDataSetChanged shows the new rows.
     */
    private List<SelectAddressResponse.Area> provinceList = new ArrayList<>();

    /**
     * Must exist before queryProvinceList runs. onCreate creates it after the views are set up and
     * before the first query.
     */
    private RequestQueue mQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_select_address);
        initTitleView();
        initViews();
        initAction();
        mQueue = Volley.newRequestQueue(this);
        queryProvinceList(false);
    }

    private void initTitleView() {
        mTvBack = (TextView) findViewById(R.id.tv_common_title_back);
        mTvBack.setVisibility(View.VISIBLE);
        mTvTitle = (TextView) findViewById(R.id.tv_common_title_title);
        mTvTitle.setText(getResources().getString(R.string.select_province));
    }

    public void initViews() {
        mEmptyView = (TextView) findViewById(R.id.tv_address_list_empty);
        mErrorView = (ErrorView) findViewById(R.id.address_error_view);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srf_address_list);
        mRecyclerView = (RecyclerView) findViewById(R.id.lv_address_list);
        mRecyclerView.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        recyclerAdapter = new AddressSelectedAdapter(this, provinceList, 1);
        recyclerAdapter.setSelectedAddressListener(this);
        mRecyclerView.setAdapter(recyclerAdapter);
        // The empty view shows the loading text until the first response swaps the visible views.
        mEmptyView.setText(R.string.is_loading);
        mRefreshLayout.setOnSwipeRefreshListener(new SwipeRefreshLayout.OnSwipeRefreshListener() {
            @Override
            public void onRefresh() {
                // Passing true skips the full-screen loading view. Both response callbacks then
                // stop the pull indicator.
                queryProvinceList(true);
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
        mErrorView.setReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refresh layout is hidden while the error view shows, so a retry uses the
                // normal loading path instead of a pull refresh.
                queryProvinceList(false);
            }
        });
    }

    public void showContentView() {
        mEmptyView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
        mRefreshLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The outcome picks the screen. A success code with at least one province shows the content. A
     * success code with null or empty data, or a failure code, shows the empty text and hands the
     * code to onHandleServerCode. A parse exception shows the empty text, and a transport error
     * shows the network-error view. When isRefresh is true the pull indicator is stopped in every
     * case.
     */
    private void queryProvinceList(final boolean isRefresh) {
        if (!isRefresh) {
            showLoadingView();
        }
        mQueue.add(new CustomRequest(AREA_INFO_API, AuthUtil.convertAuth(null), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JsonObject repObj = JsonUtil.parseStringtoJSON(response);
                    int code = JsonUtil.getCode(repObj);
                    if (JsonUtil.isReqeustSuccess(code)) {
                        SelectAddressResponse selectAddressResponse = new Gson().fromJson(response, SelectAddressResponse.class);
                        // Clears the old rows before the new data is checked, so an empty reply
                        // does not leave the previous load's provinces on screen.
                        provinceList.clear();
                        recyclerAdapter.notifyDataSetChanged();
                        if (selectAddressResponse.getData() != null && !ObjectUtil.isEmpty(selectAddressResponse.getData().getProvinceassemble())) {
                            provinceList.addAll(selectAddressResponse.getData().getProvinceassemble());
                            recyclerAdapter.notifyDataSetChanged();
                            showContentView();
                            // Returning skips the empty view and onHandleServerCode, but the
                            // finally block still stops the pull indicator.
                            return;
                        }
                    }
                    showEmptyList();
                    // Reached both for a success code without provinces and for any failure code.
                    onHandleServerCode(code, repObj, AREA_INFO_API);
                } catch (Exception e) {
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
        // Stops the queue so pending requests are not delivered to this closing activity.
        if (mQueue != null) {
            mQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_common_title_back:
                onBackPressed();
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is forwarded. Any other result leaves this screen open so the user can
        // pick another province.
        if (resultCode == RESULT_OK) {
            if (data == null) {
                XXLog.e(TAG, "on activity result data is null");
            } else {
                // Forwards the child's intent as it is, so the caller gets the extras set further
                // down the chain.
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    public void selectCity(int provinceCode, String provinceName) {
        Intent intent = new Intent(mContext, CitySelectActivity.class);
        // The province code and name go to the city screen as extras under these keys.
        intent.putExtra("provinceCode", provinceCode);
        intent.putExtra("provinceName", provinceName);
        startActivityForResult(intent, 0);
    }

    @Override
    public void selectDistrict(int cityCode, String cityName) {
    }

    @Override
    public void confirmAddress(int districtCode, String districtName) {
    }
}
