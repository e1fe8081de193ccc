/*
 * Loads the invited member list from the server with Volley and shows it in a pull-to-refresh
 * RecyclerView. onResume runs a query each time the screen resumes, a pull gesture re-queries as a
 * refresh, and the error view's reload button re-queries behind the loading prompt. Responses fill
 * mMemberList, which the adapter displays. The show methods switch among three exclusive states:
 * the list, the loading or empty text, and the network error view. The request queue is created in
 * onCreate, before the first query in onResume, and stopped in onDestroy.
 */
package com.ralsatix.dyd.activity;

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
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralsatix.dyd.adapter.MemberListRecyclerAdapter;
import com.ralsatix.dyd.applicationclass.InvitedMember;
import com.ralsatix.dyd.net.response.InvitedMemberListResponse;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.JsonUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.views.ErrorView;
import com.ralsatix.dyd.views.ultraPullToRefresh.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 下级成员列表Activity
 */
public class InvitedMemberActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "InvitedMemberActivity";
    private RequestQueue mQueue;
    /**
     * Path of the member list endpoint. It is also passed to onHandleServerCode and used as the
     * log message on a parse failure.
     */
    private static final String INVITED_MEMBER_LIST_API_PATH = "/VipBussiness/FGetInvFirendList";

    /**
     * Backing list given to the adapter. It is changed in place, and each change is followed by
     * notifyDataSetChanged.
     */
    private List<InvitedMember> mMemberList = new ArrayList<>();

    private RecyclerView mRecyclerView;
    private MemberListRecyclerAdapter recyclerAdapter;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Shows either the loading text or the empty-list text, depending on which show method set it
     * last.
     */
    private TextView mEmptyView;

    private ErrorView mErrorView;
    private View mTvBack;
    private TextView mTvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_invited_member_list);
        initView();
        initTitleAction();
        mQueue = Volley.newRequestQueue(mContext);
    }

    private void initView() {
        initTitleView();
        initRecycleViews();
    }

    private void initTitleView() {
        mTvBack = findViewById(R.id.tv_common_title_back);
        mTvBack.setVisibility(View.VISIBLE);
        mTvTitle = (TextView) findViewById(R.id.tv_common_title_title);
        mTvTitle.setText(R.string.page_title_invited_member_list);
    }

    public void initRecycleViews() {
        mEmptyView = (TextView) findViewById(R.id.tv_invited_member_list_empty);
        mErrorView = (ErrorView) findViewById(R.id.invited_member_error_view);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srf_invited_member_list);
        mRecyclerView = (RecyclerView) findViewById(R.id.lv_invited_member_list);

        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        recyclerAdapter = new MemberListRecyclerAdapter(mContext, mMemberList);
        mRecyclerView.setAdapter(recyclerAdapter);

        mEmptyView.setText(R.string.is_loading);

        mRefreshLayout.setOnSwipeRefreshListener(new SwipeRefreshLayout.OnSwipeRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull re-queries with isRefresh true, so the list stays visible while loading
                // and the spinner stops when the request finishes.
                queryInvitedMemberList(true);
            }
        });
    }

    private void initTitleAction() {
        mTvBack.setOnClickListener(this);
    }

    private void queryInvitedMemberList(final boolean isRefresh) {
        // Only a non-refresh query switches to the loading view; a refresh keeps the current list
        // shown under the spinner.
        if (!isRefresh) {
            showLoadingView();
        }

        // The map is empty and goes through AuthUtil.convertAuth before being sent.
        HashMap<String, Object> map = new HashMap<>();
        mQueue.add(new CustomRequest(INVITED_MEMBER_LIST_API_PATH, AuthUtil.convertAuth(map), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    XXLog.d(TAG, response);
                    JsonParser parser = new JsonParser();
                    JsonObject jsonObject = parser.parse(response).getAsJsonObject();
                    int code = JsonUtil.getCode(jsonObject);
                    if (JsonUtil.isReqeustSuccess(code)) {
                        InvitedMemberListResponse memberListResponse = JsonUtil.parseJson2Model(jsonObject, InvitedMemberListResponse.class);
                        // On success the old members are cleared before the new ones are added, so
                        // a refresh replaces the list instead of appending to it.
                        mMemberList.clear();
                        recyclerAdapter.notifyDataSetChanged();

                        List<InvitedMember> memberList = memberListResponse.getData();
                        // 判断是否为空
                        if (!ObjectUtil.isEmpty(memberList)) {
                            mMemberList.addAll(memberList);
                            recyclerAdapter.notifyDataSetChanged();
                            showContentView();
                        }
                        else {
                            showEmptyList();
                        }
                    }
                    // Runs for every parsed code, whether or not it is a success. On a non-success
                    // code no view is changed here, so a non-refresh query keeps showing the
                    // loading text.
                    onHandleServerCode(code, jsonObject, INVITED_MEMBER_LIST_API_PATH);
                }
                catch (Exception e) {
                    XXLog.e(TAG, "INVITED_MEMBER_LIST_API_PATH", e);
                    // Any parse or model error falls back to the empty-list text.
                    showEmptyList();
                }
                finally {
                    // The spinner is stopped in finally, so it ends whether parsing succeeded or
                    // threw.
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
                // A network error replaces every view with the error view. Its reload listener
                // runs a non-refresh query, which shows the loading view first.
                showNetErrorView();
            }
        }));
    }

    /**
     * 显示空列表提示
     */
    private void showEmptyList() {
        mErrorView.setVisibility(View.GONE);
        mRefreshLayout.setVisibility(View.GONE);
        mEmptyView.setText(R.string.ingenuity_list_not_data);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    // 显示网络异常提示
    private void showNetErrorView() {
        mErrorView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
        mRefreshLayout.setVisibility(View.GONE);

        mErrorView.setErrorType(ErrorView.ErrorType.NETWORK);
        mErrorView.setReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryInvitedMemberList(false);
            }
        });
    }

    /**
     * 显示列表
     */
    public void showContentView() {
        mEmptyView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
        mRefreshLayout.setVisibility(View.VISIBLE);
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
        // Page statistics start here and end in onPause. The list is also requested again on every
        // resume, and the first such request is the initial load.
        StatisticsUtil.onPageStart(this, R.string.page_title_invited_member_list);

        // 初始化页面数据
        queryInvitedMemberList(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsUtil.onPageEnd(this, R.string.page_title_invited_member_list);
    }

    @Override
    protected void onDestroy() {
        mQueue.stop();
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_common_title_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
