/*
 * Shows an order's goods as a tickable list so the user can choose items for a return, or open the
 * return detail of one item. onCreate reads the order from the intent, builds the views and fills
 * the header, in that order. parseIntent must run first because the adapter and the button check
 * read mGoodsInfoList. loadContent must run after initViews because it writes to the text views.
 * Each GoodsResponse's isSelected flag holds the selection. The adapter callback, select-all and
 * the submit button all read and change that same flag.
 */
package com.ralsatix.dyd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cytetor.personal.R;
import com.ralsatix.dyd.adapter.ApplyReturnAdapter;
import com.ralsatix.dyd.config.Configuration;
import com.ralsatix.dyd.net.response.GoodsResponse;
import com.ralsatix.dyd.net.response.OrderDataResponse;
import com.ralsatix.dyd.util.DateUtil;
import com.ralsatix.dyd.util.PriceUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.views.ApplyReturnTickView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ApplyReturnActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = ApplyReturnActivity.class.getSimpleName();
    
    private OrderDataResponse mOrderData;
    private long serverTime;
    private List<GoodsResponse> mGoodsInfoList;
    
    private TextView mTvTitle;
    private TextView mTvOrderState;
    private TextView mTvOrderTime;
    private TextView mTvOrderAmount;
    private TextView mTvSelectAll;
    
    private ListView mLvGoodsInfo;
    private View mFootView;
    private Button mBtnApplicationReturn;
    
    private ApplyReturnAdapter mAdapter;
    private float density ;
    /**
     * Receives tick and status taps from the adapter rows. A tick flips isSelected between 0 and
     * 1, so any value other than 1 becomes 1. A status tap opens the detail screen.
     */
    private ApplyReturnAdapter.OnApplyReturnItemClickListener listener = new ApplyReturnAdapter.OnApplyReturnItemClickListener() {
        
        @Override
        public void onTickClick(View view, GoodsResponse goodsResponse, ApplyReturnAdapter.OnApplyReturnItemClickAction action) {
            switch (action) {
                case TICK_CHECKED:
                    ApplyReturnTickView tickView = (ApplyReturnTickView) view;
                    if (goodsResponse.getIsSelected() == 1) {
                        goodsResponse.setIsSelected(0);
                    } else {
                        goodsResponse.setIsSelected(1);
                    }
                    // The flag is already changed by this point, so the view redraws to match the
                    // new state.
                    tickView.setTickClicked();
                    break;
                case STATUS_CLICK:
                    // A status tap does nothing when the order's ddzt is -2.
                    if (mOrderData.getDdzt() != -2){
                        Intent intent = new Intent(ApplyReturnActivity.this, ReturnGoodsDetailActivity.class);
                        intent.putExtra("thid", goodsResponse.getThid());
                        intent.putExtra("sfyxth", goodsResponse.getSfyxth());
                        intent.putExtra("sfyxpj", goodsResponse.getSfyxpj());
                        intent.putExtra("ddzt", mOrderData.getDdzt());
                        intent.putExtra("tid", mOrderData.getTid());
                        // "oids" is sent as a one-element list, the same extra type the batch path
                        // in onClick sends.
                        List<String> ordersId = new ArrayList<String>();
                        ordersId.add(goodsResponse.getOid());
                        intent.putExtra("oids", (Serializable) ordersId);
                        intent.putExtra("price", goodsResponse.getZdthje());
                        intent.putExtra("shsj", mOrderData.getShsj());
                        startActivity(intent);
                        // This screen closes after the detail screen is launched, so going back
                        // from the detail does not return here.
                        finish();
                    }
                    break;
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_apply_return);
        density = getResources().getDisplayMetrics().density;
        
        parseIntent();
        initViews();
        loadContent();
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // The order and the server time both come from a nested bundle stored under the extra
            // "orderData".
            Bundle bundle = intent.getBundleExtra("orderData");
            mOrderData = bundle.getParcelable("orderData");
            mGoodsInfoList = mOrderData.getOid();
            // serverTime falls back to 0 if the bundle has no value; it is only passed on to
            // DateUtil for the order date.
            serverTime = bundle.getLong("serverTime", 0);
        }
    }
    /**
     * Returns true when every item either has sfsqth 1 or has sfyxth 0, that is when no item is
     * left to select. For example, with 3 items of which 2 have sfsqth 1 and one has sfyxth 1 and
     * sfsqth 0, num is 2, not 3, so it returns false. An empty list returns true.
     */
    private boolean isShowApplyReturnBtn(){
        boolean isshow = true;
        int listSize = mGoodsInfoList.size();
        int num = 0;
        for (int i = 0; i < listSize; i++) {
            GoodsResponse goodsResponse = mGoodsInfoList.get(i);
            if (goodsResponse.getSfsqth() == 1 || goodsResponse.getSfyxth() == 0) {
                num++;
            }
        }
        if (listSize != num) {
            isshow = false;
        }
        return isshow;
    }
    private void initViews() {
        initTitle();
        initContentView();
    }

    private void initContentView() {
        mTvOrderState = (TextView) findViewById(R.id.tv_apply_return_state);
        mTvOrderTime = (TextView) findViewById(R.id.tv_apply_return_order_time);
        mTvOrderAmount = (TextView) findViewById(R.id.tv_apply_return_order_amount);
        mTvSelectAll = (TextView) findViewById(R.id.tv_apply_return_select_all);
        mTvSelectAll.setVisibility(View.GONE);
        mTvSelectAll.setOnClickListener(this);
        
        mLvGoodsInfo = (ListView) findViewById(R.id.lv_apply_return);
        // The footer is inflated with no parent, so the list lays it out. The submit button lives
        // inside it and scrolls with the list.
        mFootView = LayoutInflater.from(this).inflate(R.layout.item_application_return_goods_list_foot, null);
        mBtnApplicationReturn = (Button) mFootView.findViewById(R.id.btn_apply_return);
        mBtnApplicationReturn.setVisibility(View.GONE);
        mBtnApplicationReturn.setOnClickListener(this);
        
        mAdapter = new ApplyReturnAdapter(this, mGoodsInfoList);
        mAdapter.setOnApplyReturnItemClickListener(listener);
        // The footer is added before setAdapter, which older ListView versions require.
        mLvGoodsInfo.addFooterView(mFootView);
        // The submit button and "select all" start hidden and are shown only when at least one
        // item can still be selected.
        if (!isShowApplyReturnBtn()) {
            mBtnApplicationReturn.setVisibility(View.VISIBLE);
            mTvSelectAll.setVisibility(View.VISIBLE);
        }
        mLvGoodsInfo.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }
    
    private void initTitle() {
        mTvTitle = (TextView) findViewById(R.id.tv_common_title_title);
        mTvTitle.setText(getString(R.string.title_apply_return));
        findViewById(R.id.tv_common_title_back).setOnClickListener(this);
    }

    private void loadContent() {
        // Configuration.orderStatus maps the order's ddzt to a string resource id, so setText(int)
        // shows the localized status.
        mTvOrderState.setText(Configuration.orderStatus.get(mOrderData.getDdzt()).intValue());
        mTvOrderTime.setText(getString(R.string.odp_order_time_label) + "  " + DateUtil.formatOrderDate(this, serverTime, mOrderData.getCjsj()));
        
        // The amount text is the label, two spaces, "¥" and the formatted yfje, so the spans below
        // can be placed from the position of '¥'.
        String realPay = getString(R.string.odp_real_pay_label) + "  ¥" + PriceUtil.formatPrice(mOrderData.getYfje());
        SpannableString ss = new SpannableString(realPay);
        int pos = realPay.indexOf('¥');
        int pos2 = pos + 1;
        // AbsoluteSizeSpan takes pixels, so the dp sizes are scaled by density. At density 2 the
        // sign is 16 px and the amount is 34 px.
        final int sign_size = (int) (8 * density);
        final int price_size = (int) (17 * density);
        // The colour span runs from '¥' to the end, which colours both the sign and the amount but
        // not the label.
        ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.tc_common_ac3)), pos, ss.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(sign_size), pos, pos2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(price_size), pos2, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvOrderAmount.setText(ss);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_common_title_back:
                onBackPressed();
                break;
            case R.id.tv_apply_return_select_all:
                // Select-all works as a toggle. If the selected count already equals the count of
                // selectable items, every selectable item is cleared; otherwise every one is set.
                if (isAllItemSelected()) {
                    handleAllItemSelected(0);
                } else {
                    handleAllItemSelected(1);
                }
                break;
            case R.id.btn_apply_return:
                // Adds up zdthje over the selected items and collects their oids. For example, two
                // selected items at 10.5 and 4.5 give a price of 15.0 and two oids.
                double price = 0;
                List<String> oids = new ArrayList<String>();
                // This walks the order's getOid() list, the same source that mGoodsInfoList was
                // taken from in parseIntent.
                for (GoodsResponse goodsResponse : mOrderData.getOid()) {
                    if (goodsResponse.getIsSelected() == 1) {
                        oids.add(goodsResponse.getOid());
                        price += goodsResponse.getZdthje();
                    }
                }
                // With nothing selected, a toast is shown and the screen stays open.
                if (oids.size() == 0) {
                    ToastUtil.showMessage(this, getResources().getString(R.string.tip_choose_goods_for_return));
                }else {
                    Intent intent = new Intent(this, ApplyReturnGoodsActivity.class);
                    intent.putExtra("tid", mOrderData.getTid());
                    intent.putExtra("zdthje", price);
                    intent.putExtra("ddzt", mOrderData.getDdzt());
                    intent.putExtra("oids", (Serializable) oids);
                    intent.putExtra("shsj", mOrderData.getShsj());
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }
    /**
     * Only items with sfyxth 1 and sfsqth 0 are changed; the others keep their flag.
     */
    private void handleAllItemSelected(int isSelected) {
        int listSize = mGoodsInfoList.size();
        for (int i = 0; i < listSize; i++) {
            GoodsResponse goodsResponse = mGoodsInfoList.get(i);
            if (goodsResponse.getSfyxth() == 1 && goodsResponse.getSfsqth() == 0) {
                goodsResponse.setIsSelected(isSelected);
            }
        }
        // The adapter redraws so every tick shows the changed flags.
        mAdapter.notifyDataSetChanged();
    }
    
    /**
     * Compares only counts: the number of items with isSelected 1 against the number with sfyxth 1
     * and sfsqth 0. With 3 selectable items and 3 selected it returns true, and with 2 selected it
     * returns false.
     */
    private boolean isAllItemSelected() {
        boolean isAllSelected = true;
        int listSize = mGoodsInfoList.size();
        int selectNum = 0;
        int canApplyNum = 0;
        for (int i = 0; i < listSize; i++) {
            GoodsResponse goodsResponse = mGoodsInfoList.get(i);
            if (goodsResponse.getIsSelected() == 1) {
                selectNum++;
            }
            if (goodsResponse.getSfyxth() == 1 && goodsResponse.getSfsqth() == 0) {
                canApplyNum++;
            }
        }
        if (canApplyNum != selectNum) {
            isAllSelected = false;
        }
        return isAllSelected;
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
