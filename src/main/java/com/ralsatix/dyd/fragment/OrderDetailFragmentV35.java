/*
 * Shows one order's details as a single vertical list made of a header row, one row per goods
 * entry and a footer row, and rebuilds that list each time showOrderDetailInfo receives a
 * response. The adapter is created once over the mItemList instance, so each refresh clears and
 * refills that same list and then notifies the adapter. Clicks on rows come back through listener,
 * which reads the most recently shown orderData to open a return screen, the address editor or the
 * dialer. showOrderDetailInfo needs the adapter built in onViewCreated, and the click paths need
 * showOrderDetailInfo to have run at least once so that orderData is set.
 */
package com.ralsatix.dyd.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytetor.personal.R;
import com.ralsatix.dyd.activity.ApplyReturnActivity;
import com.ralsatix.dyd.activity.ReturnGoodsDetailActivity;
import com.ralsatix.dyd.adapter.OrderDetailRecyclerAdapter;
import com.ralsatix.dyd.applicationclass.OrderDetailListItem;
import com.ralsatix.dyd.applicationclass.OrderDetailListItemFooter;
import com.ralsatix.dyd.applicationclass.OrderDetailListItemGoods;
import com.ralsatix.dyd.applicationclass.OrderDetailListItemHeader;
import com.ralsatix.dyd.applicationclass.ReceiveAddress;
import com.ralsatix.dyd.func.OrderStatusChangeListenerV35;
import com.ralsatix.dyd.manager.IntentManager;
import com.ralsatix.dyd.net.response.GoodsResponse;
import com.ralsatix.dyd.net.response.OrderDataResponse;
import com.ralsatix.dyd.net.response.OrderDetailResponse;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.views.MotionEventRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderDetailFragmentV35 extends Fragment{

    private static final String TAG = OrderDetailFragmentV35.class.getSimpleName();

    private MotionEventRecyclerView mRvOrderDetail;
    private OrderDetailRecyclerAdapter mRecyclerAdapter;
    /**
     * Backing list shared with the adapter by reference; it is never replaced, only cleared and
     * refilled, so the adapter always sees the current rows.
     */
    private List<OrderDetailListItem> mItemList;

    private OrderStatusChangeListenerV35 mOrderStatusChangeListener;
    /**
     * Order from the last showOrderDetailInfo call; it is null until then and is read by
     * updateAddress and the click listener.
     */
    private OrderDataResponse orderData;

    /**
     * Server timestamp from the same response, passed to the adapter and forwarded to
     * ApplyReturnActivity.
     */
    private long serverTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_order_detail_35, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list must exist before initRecyclerView hands it to the adapter; creating it later
        // would give the adapter null.
        mItemList = new ArrayList<>();
        initView();
    }

    private void initView(){
        initRecyclerView();
    }

    private void initRecyclerView(){
        // getView() is non-null here because this runs from onViewCreated.
        mRvOrderDetail = (MotionEventRecyclerView)getView().findViewById(R.id.rv_order_detail_list);
        mRvOrderDetail.setHasFixedSize(true);
        mRvOrderDetail.setLayoutManager(new LinearLayoutManager(getActivity()));

        mRecyclerAdapter = new OrderDetailRecyclerAdapter(getActivity(), mItemList);
        mRecyclerAdapter.setOrderDetailItemOnClickListener(listener);
        mRvOrderDetail.setAdapter(mRecyclerAdapter);
    }

    /**
     * Rows are rebuilt in a fixed order: header at index 0, then goods in the order getOid returns
     * them, then the footer last, so an order with two goods yields four rows. Server time and
     * ddzt go to the adapter before notifyDataSetChanged, so rebound rows see the new values.
     */
    public void showOrderDetailInfo(OrderDetailResponse orderDetail){

        orderData = orderDetail.getData();

        serverTime = orderDetail.getServertime();

        int orderStatus = orderData.getDdzt();

        mRecyclerAdapter.setServerTime(serverTime);
        mRecyclerAdapter.setOrderState(orderStatus);

        // Clearing first keeps a repeated call from appending duplicate rows.
        mItemList.clear();
        //顶部订单信息展示
        OrderDetailListItemHeader header = new OrderDetailListItemHeader(
                orderData.getShmc(),
                orderData.getYfje(),
                orderData.getFkfs(),
                orderData.getFkzt());
        mItemList.add(header);


        //商品列表
        List<GoodsResponse> goodsResponses = orderData.getOid();

        // An empty goods list still produces the header and footer rows.
        for(GoodsResponse goods : goodsResponses){
            OrderDetailListItemGoods itemGoods = new OrderDetailListItemGoods(goods);
            mItemList.add(itemGoods);
        }


        //底部展示信息
        OrderDetailListItemFooter footer = new OrderDetailListItemFooter(orderData);
        mItemList.add(footer);

        mRecyclerAdapter.notifyDataSetChanged();
    }


    /**
     * Copies the order's receiving-address fields into a new ReceiveAddress and passes it to
     * IntentManager with the order tid; orderData must already be set.
     */
    private void updateAddress(){
        //跳转订单详情修改地址
        ReceiveAddress address = new ReceiveAddress();
        address.setProvince(orderData.getShrsf());
        address.setCity(orderData.getShrcs());
        address.setDistrict(orderData.getShrdq());
        address.setReceiveName(orderData.getShrxm());
        address.setReceivePhone(orderData.getShrsj());
        address.setDwdz(orderData.getDwdz());
        address.setAddress(orderData.getShrdz());
        address.setSex(orderData.getSex());
        address.setAddrType(orderData.getAddrType());
        IntentManager.getInstance().goModifyOrderDetailAddress(getActivity(), orderData.getTid(), address);
    }

    /**
     * Routes adapter clicks by action; goods is the clicked row's entry and orderData is the order
     * last shown.
     */
    private OrderDetailRecyclerAdapter.OrderDetailItemOnClickListener listener = new OrderDetailRecyclerAdapter.OrderDetailItemOnClickListener() {
        @Override
        public void onOrderDetailItemClick(GoodsResponse goods, OrderDetailRecyclerAdapter.OrderDetailItemOnClickAction action) {

            switch (action){
                case APPLICATION_RETURN:

                    // Opens the existing-return detail only when sfyxth is 0, sfsqth is 1 and ddzt
                    // is not -2; this cannot overlap the sfyxth == 1 branch below.
                    if(goods.getSfyxth()==0&&goods.getSfsqth()==1&&orderData.getDdzt()!= -2){

                        //跳转商品退货
                        Intent intent = new Intent(getActivity(), ReturnGoodsDetailActivity.class);
                        intent.putExtra("thid",goods.getThid());
                        intent.putExtra("sfyxth",goods.getSfyxth());
                        intent.putExtra("sfyxpj",goods.getSfyxpj());
                        intent.putExtra("ddzt",orderData.getDdzt());
                        intent.putExtra("tid",orderData.getTid());
                        List<String> listOids = new ArrayList<>();
                        listOids.add(goods.getOid());
                        // The single oid is wrapped in a list; ArrayList implements Serializable,
                        // so the cast holds.
                        intent.putExtra("oids", (Serializable)listOids);
                        intent.putExtra("price",goods.getZdthje());
                        intent.putExtra("shsj",orderData.getShsj());
                        OrderDetailFragmentV35.this.startActivity(intent);
                    }

                    // Clears every item's selected flag, then marks the first order item with the
                    // same spid and hdlx as selected before sending the whole order. This changes
                    // the shared orderData, so the flag stays set here afterwards.
                    if(goods.getSfyxth()==1) {
                        for(GoodsResponse item : orderData.getOid()){
                            item.setIsSelected(0);
                        }
                        for(int i=0;i<orderData.getOid().size();i++){
                            GoodsResponse goodsResponse = orderData.getOid().get(i);
                            if(goods.getSpid().equals(goodsResponse.getSpid())&&goods.getHdlx()==goodsResponse.getHdlx()){
                                goodsResponse.setIsSelected(1);
                                break;
                            }
                        }
                        // The order travels as a Parcelable inside a Bundle that is itself stored
                        // under the same "orderData" key together with serverTime, so the receiver
                        // must unpack the Bundle first.
                        Intent intent = new Intent(getActivity(), ApplyReturnActivity.class);
                        String ORDER_DATA = "orderData";
                        Bundle bundle = new Bundle();
                        bundle.putParcelable(ORDER_DATA, orderData);
                        bundle.putLong("serverTime",serverTime);
                        intent.putExtra(ORDER_DATA,bundle);
                        OrderDetailFragmentV35.this.startActivity(intent);

                    }

                    break;
                case UPDATE_ADDRESS:
                    updateAddress();
                    break;
                case CALL_SHOPPING:
                    // Dials the number from getShsj, the same value sent as shsj to the return
                    // detail screen.
                    IntentManager.getInstance().dialPhone(getActivity(),orderData.getShsj());
                    break;
                default:
                    break;
            }

        }
    };








    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the host activity does not implement the interface, the cast fails, the error is
            // logged and the field stays null.
            mOrderStatusChangeListener = (OrderStatusChangeListenerV35) activity;
        } catch (ClassCastException e) {
            XXLog.e(TAG, e.getMessage(), e);
        }
    }
}
