/*
 * Displays one order-status tab of the order list in one of three states: loading text, an empty
 * placeholder, or the pull-to-refresh list. Loading is left to the host activity: pull-down and
 * scroll-to-end events go out through OnFreshOrderListListener, and the host feeds results back
 * through addOrderList or appendOrderList, then calls finishFresh and the show methods. The
 * adapter wraps this fragment's own mOrderInfoList, so every data change edits that list in place
 * and then notifies the adapter. setOrderStatus must be called before showEmptyView, which
 * switches on it.
 */
package com.ralsatix.dyd.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytetor.personal.R;
import com.ralsatix.dyd.adapter.OrderListRecyclerAdapter;
import com.ralsatix.dyd.applicationclass.OrderListListItem;
import com.ralsatix.dyd.listener.EndlessRecyclerOnScrollListener;
import com.ralsatix.dyd.util.OrderStatusEnum;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.views.ultraPullToRefresh.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单状态列表Fragment
 */
public class OrderStateListFragment extends Fragment {

    private static final String TAG = OrderStateListFragment.class.getSimpleName();

    protected SwipeRefreshLayout mRefreshLayout;
    protected FrameLayout mFlOrderListEmpty;
    protected ImageView mEmptyImage;
    protected TextView mEmptyText;
    protected TextView mTvLoading;

    protected RecyclerView mRecyclerView;
    protected OrderListRecyclerAdapter mOrderListAdapter;

    /**
     * Created with the fragment and handed to the adapter by reference; the methods below only
     * clear and add to it, so the adapter keeps the same list.
     */
    protected List<OrderListListItem> mOrderInfoList = new ArrayList<OrderListListItem>();

    /**
     * Chooses the empty-state image and text; a switch on a null enum throws NullPointerException,
     * so it must be set before showEmptyView.
     */
    protected OrderStatusEnum orderStatus;
    /**
     * Set in onAttach and null when the host does not implement the interface; both callbacks
     * check for that.
     */
    protected OnFreshOrderListListener onFreshOrderListListener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_order_state_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews() {
        mFlOrderListEmpty = (FrameLayout) getView().findViewById(R.id.fl_order_list_empty);
        mEmptyImage = (ImageView) getView().findViewById(R.id.iv_order_list_empty_image);
        mEmptyText = (TextView) getView().findViewById(R.id.tv_order_list_empty_text);
        mTvLoading = (TextView) getView().findViewById(R.id.tv_loading);

        mRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.srf_order_list);

        mRecyclerView = (RecyclerView) getView().findViewById(R.id.lv_order_list);

        mRecyclerView.setHasFixedSize(true);

        // Kept in a local because the endless-scroll listener also needs it to track position.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        mRecyclerView.setLayoutManager(layoutManager);


        mOrderListAdapter = new OrderListRecyclerAdapter(getActivity(), mOrderInfoList);
        mRecyclerView.setAdapter(mOrderListAdapter);


        mRefreshLayout.setOnSwipeRefreshListener(new SwipeRefreshLayout.OnSwipeRefreshListener() {
            @Override
            public void onRefresh() {
                if (onFreshOrderListListener != null) {
                    onFreshOrderListListener.onPullDownToRefresh();
                }
            }
        });

        mRecyclerView.setOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                // Skipped while a pull-down refresh is running, so a next-page request and a
                // refresh do not both ask for data.
                if (onFreshOrderListListener != null && !mRefreshLayout.isRefreshing()) {
                    onFreshOrderListListener.onScrollListener();
                }
            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();
        // 手动统计该页面
        StatisticsUtil.onPageStart(getActivity(), R.string.page_title_order_list);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticsUtil.onPageEnd(getActivity(), R.string.page_title_order_list);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            onFreshOrderListListener = (OnFreshOrderListListener) activity;
        } catch (ClassCastException e) {
            XXLog.e(TAG, e.getMessage(), e);
        }
    }

    public void setOrderStatus(OrderStatusEnum orderStatus) {
        this.orderStatus = orderStatus;
    }

    public OrderStatusEnum getOrderStatus() {
        return orderStatus;
    }

    /**
     * Picks image and text for the current tab; a status not listed keeps whatever the views
     * already show. The list and loading text are then hidden so only the empty frame shows.
     */
    public void showEmptyView() {
        switch (orderStatus) {
            case ALL_ORDERS:
                mEmptyImage.setImageResource(R.drawable.ic_all_order_list);
                mEmptyText.setText("您目前没有订单");
                break;
            case WAIT_BUYER_PAY:
                mEmptyImage.setImageResource(R.drawable.ic_wait_payment_order_list);
                mEmptyText.setText("您目前没有待付款订单");
                break;
            case WAIT_SELLER_SEND_GOODS:
                mEmptyImage.setImageResource(R.drawable.ic_wait_send_order_list);
                mEmptyText.setText("您目前没有待送货订单");
                break;
            case TRADE_BUYER_CONFIRM:
                mEmptyImage.setImageResource(R.drawable.ic_wait_confirm_order_list);
                mEmptyText.setText("您目前没有待收货订单");
                break;
            case TRADE_WAIT_EVALUATE:
                mEmptyImage.setImageResource(R.drawable.ic_wait_evaluate_order_list);
                mEmptyText.setText("您目前没有待评价订单");
                break;
            default:
                break;
        }
        mRefreshLayout.setVisibility(View.GONE);
        mFlOrderListEmpty.setVisibility(View.VISIBLE);
        mTvLoading.setVisibility(View.GONE);
    }

    /**
     * Shows only the list, hiding the empty frame and loading text.
     */
    public void showContentView() {
        mRefreshLayout.setVisibility(View.VISIBLE);
        mFlOrderListEmpty.setVisibility(View.GONE);
        mTvLoading.setVisibility(View.GONE);
    }

    /**
     * Shows only the loading text; the list and empty frame are hidden.
     */
    public void showLoadingView() {
        mRefreshLayout.setVisibility(View.GONE);
        mFlOrderListEmpty.setVisibility(View.GONE);
        mTvLoading.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the content: holding 20 rows and receiving 10 leaves 10. The parameter shadows the
     * field, so this. selects the adapter's list.
     */
    public void addOrderList(List<OrderListListItem> mOrderInfoList, long serverTime) {
        this.mOrderInfoList.clear();
        this.mOrderInfoList.addAll(mOrderInfoList);
        mOrderListAdapter.setServerTime(serverTime);
        mOrderListAdapter.notifyDataSetChanged();
    }

    /**
     * Adds after the existing rows: 20 rows plus a page of 10 gives 30; server time is refreshed
     * for all of them.
     */
    public void appendOrderList(List<OrderListListItem> mOrderInfoList, long serverTime) {
        this.mOrderInfoList.addAll(mOrderInfoList);
        mOrderListAdapter.setServerTime(serverTime);
        mOrderListAdapter.notifyDataSetChanged();
    }

    public void clearOrderList() {
        mOrderInfoList.clear();
        mOrderListAdapter.notifyDataSetChanged();
    }

    /**
     * Needs the adapter, so it only works after onViewCreated.
     */
    public void setOrderStateAction(OrderListRecyclerAdapter.OnOrderStateAction orderStateAction) {
        mOrderListAdapter.setOrderStateAction(orderStateAction);
    }

    public void finishFresh() {
        // Ends the pull-down indicator; the host calls this once its refresh load finishes.
        mRefreshLayout.setRefreshComplete();
    }

    public void notifyDataSetChanged() {
        mOrderListAdapter.notifyDataSetChanged();
    }


    /**
     * Implemented by the host activity to load data for this tab.
     */
    public interface OnFreshOrderListListener {
        /**下拉刷新*/
        public void onPullDownToRefresh();

        /**
         * Called when the endless-scroll listener reports onLoadMore and no refresh is running, to
         * request the next page.
         */
        public void onScrollListener();
    }
}
