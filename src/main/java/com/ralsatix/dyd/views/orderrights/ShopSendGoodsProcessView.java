/*
 * Shows the entry where the shop has sent goods, with a take-delivery button whose clicks are
 * forwarded to an OnTakeDeliveryClickListener. Each constructor stores the process and calls
 * initView. initView inflates the layout, wires the button, then fills the title, the formatted
 * date and one HTML text row per message. Callers may register the listener at any point after
 * construction and can remove the button with setActionViewGone.
 */
package com.ralsatix.dyd.views.orderrights;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytetor.personal.R;
import com.ralsatix.dyd.applicationclass.ReturnGoodsProcess;
import com.ralsatix.dyd.applicationclass.ReturnGoodsProcessDetail;
import com.ralsatix.dyd.util.DateUtil;
import com.ralsatix.dyd.views.textView.ParseHtmlTextView;

public class ShopSendGoodsProcessView extends BaseProcessView {

    private TextView mTvDate;
    private TextView mTvTitle;
    private LinearLayout mLlContentGroup;
    private ReturnGoodsProcess mProcess;
    private TextView mTvTakeDelivery;
    /**
     * Stays null until setOnTakeDeliveryClickListener is called; the click handler reads it anew
     * on each click.
     */
    private OnTakeDeliveryClickListener mListener;

    public ShopSendGoodsProcessView(Context context, ReturnGoodsProcess process) {
        super(context);
        mProcess = process;
        initView(context, mProcess);
    }

    public ShopSendGoodsProcessView(Context context, AttributeSet attrs, ReturnGoodsProcess process) {
        super(context, attrs);
        mProcess = process;
        initView(context, mProcess);
    }

    public ShopSendGoodsProcessView(Context context, AttributeSet attrs, int defStyleAttr, ReturnGoodsProcess process) {
        super(context, attrs, defStyleAttr);
        mProcess = process;
        initView(context, mProcess);
    }

    private void initView(Context context, ReturnGoodsProcess process) {
        View.inflate(context, R.layout.layout_rights_tips_shop_send_goods, this);
        this.setBackgroundResource(R.drawable.ic_handle_return_goods_tip_user_right);
        this.setTag(Integer.valueOf(2));
        mTvTitle = (TextView) findViewById(R.id.tv_title_return_goods_detail_tips_shop_send_goods);
        mTvDate = (TextView) findViewById(R.id.tv_date_return_goods_detail_tips_shop_send_goods);
        mLlContentGroup = (LinearLayout) findViewById(R.id.ll_content_group_return_goods_detail_tips_shop_send_goods);
        mTvTakeDelivery = (TextView) findViewById(R.id.tv_confirm_take_delivery_return_goods_detail_tips_shop_send_goods);
        findViewById(R.id.v_horizontal_line_process_view).setBackgroundColor(getResources().getColor(R.color.bg_common_ac3));
        // The listener is checked when the click happens, so a click before registration is
        // ignored instead of throwing.
        mTvTakeDelivery.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onTakeDeliveryClickListener();
                }
            }
        });
        ReturnGoodsProcessDetail processDetail = process.getMessageDetail();
        mTvTitle.setText(processDetail.getTitle());
        // The date comes from the detail and the server time from the process; both go to
        // DateUtil.formatOrderDate, whose result is shown as is.
        String timestamp = DateUtil.formatOrderDate(context, process.getServerTime(), processDetail.getDate());
        mTvDate.setText(timestamp);
        // The message list must not be null. Each tip becomes its own parentless item row, colored
        // like the other shop-side entries, in list order; an empty list leaves the group empty.
        for (String tip : processDetail.getMessageList()) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_content_return_goods_tips, null);
            ParseHtmlTextView tv = (ParseHtmlTextView) view.findViewById(R.id.tv_content_return_goods_tips);
            tv.setText(tip);
            tv.setTextColor(getResources().getColor(R.color.tc_common_ac3));
            mLlContentGroup.addView(view);
        }
    }

    /**
     * 隐藏[确认收货]
     */
    public void setActionViewGone() {
        // GONE also frees the button's layout space, and no method here makes it visible again.
        if (mTvTakeDelivery != null) {
            mTvTakeDelivery.setVisibility(View.GONE);
        }
    }

    public void setOnTakeDeliveryClickListener(OnTakeDeliveryClickListener listener) {
        mListener = listener;
    }

    @Override
    public ReturnGoodsProcess getViewModel() {
        return mProcess;
    }

    /**
     * The callback carries no arguments, so the receiver has to find the related return itself,
     * for example through getViewModel.
     */
    public static interface OnTakeDeliveryClickListener {
        void onTakeDeliveryClickListener();
    }

}
