/*
 * Builds one card of the return-goods progress timeline for the step where the user takes
 * delivery. Each constructor stores the ReturnGoodsProcess model first and then calls initView.
 * initView inflates the card layout into this view and fills the title and date from the model's
 * message detail. It then adds one HTML-capable text row per message string. getViewModel hands
 * the same model back to code that holds the card as a BaseProcessView.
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

/**
 * 退货详情页-用户收货
 */
public class UserTakeDeliveryProcessView extends BaseProcessView {
    private TextView mTvTitle, mTvDate, mTvTakeDelivery;
    private LinearLayout mLlContentGroup;

    /**
     * Kept so getViewModel returns the exact model instance passed in; it is assigned before
     * initView runs, though initView reads the parameter rather than this field.
     */
    private ReturnGoodsProcess mProcess;

    public UserTakeDeliveryProcessView(Context context, ReturnGoodsProcess model) {
        super(context);
        mProcess = model;
        initView(context, model);
    }

    public UserTakeDeliveryProcessView(Context context, AttributeSet attrs, ReturnGoodsProcess model) {
        super(context, attrs);
        mProcess = model;
        initView(context, model);
    }

    public UserTakeDeliveryProcessView(Context context, AttributeSet attrs, int defStyleAttr, ReturnGoodsProcess model) {
        super(context, attrs, defStyleAttr);
        mProcess = model;
        initView(context, model);
    }

    private void initView(Context context, ReturnGoodsProcess model) {
        View.inflate(context, R.layout.layout_rights_tips_user_take_delivery, this);
        setBackgroundResource(R.drawable.ic_handle_return_goods_tip_user_left);//设置背景图
        setTag(1);

        mTvTitle = (TextView) findViewById(R.id.tv_title_return_goods_detail_tips_user_take_delivery);
        mTvDate = (TextView) findViewById(R.id.tv_date_return_goods_detail_tips_user_take_delivery);
        mLlContentGroup = (LinearLayout) findViewById(R.id.ll_content_group_return_goods_detail_tips_user_take_delivery);

        ReturnGoodsProcessDetail detail = model.getMessageDetail();
        mTvTitle.setText(detail.getTitle());
        // The date text is built from both the server's time and the step's own date, so
        // formatting can be relative to server time rather than to the device clock.
        mTvDate.setText(DateUtil.formatOrderDate(context, model.getServerTime(), detail.getDate()));

        //填充内容
        for (String item : detail.getMessageList()) {
            // Each message gets its own freshly inflated row; with a null parent the row root's
            // XML layout params are ignored, and addView then gives it default LinearLayout
            // params.
            View view = LayoutInflater.from(context).inflate(R.layout.item_content_return_goods_tips, null);
            ParseHtmlTextView tvContent = (ParseHtmlTextView) view.findViewById(R.id.tv_content_return_goods_tips);
            tvContent.setText(item);

            // Rows are appended in list order, so the messages read top to bottom in the order the
            // detail supplies them.
            mLlContentGroup.addView(view);
        }
    }

    @Override
    public ReturnGoodsProcess getViewModel() {
        return mProcess;
    }
}
