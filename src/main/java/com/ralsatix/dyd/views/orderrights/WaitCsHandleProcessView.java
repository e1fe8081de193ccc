/*
 * Builds one card of the return-goods progress timeline from a ReturnGoodsProcess model, with its
 * own layout and view ids. The steps match the other process cards: store the model, inflate the
 * layout into this view, set the left-side background and show the title and a server-relative
 * date. It then appends one row per message, using the same item layout the other cards use.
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
 * 退货详情页-等待客服介入
 */
public class WaitCsHandleProcessView extends BaseProcessView {
    private TextView mTvTitle, mTvDate;
    private LinearLayout mLlContentGroup;

    private ReturnGoodsProcess mProcess;

    public WaitCsHandleProcessView(Context context, ReturnGoodsProcess model) {
        super(context);
        mProcess = model;
        initView(context, model);
    }

    public WaitCsHandleProcessView(Context context, AttributeSet attrs, ReturnGoodsProcess model) {
        super(context, attrs);
        mProcess = model;
        initView(context, model);
    }

    public WaitCsHandleProcessView(Context context, AttributeSet attrs, int defStyleAttr, ReturnGoodsProcess model) {
        super(context, attrs, defStyleAttr);
        mProcess = model;
        initView(context, model);
    }

    private void initView(Context context, ReturnGoodsProcess model) {
        View.inflate(context, R.layout.layout_rights_tips_wait_cs_handle, this);
        setBackgroundResource(R.drawable.ic_handle_return_goods_tip_user_left);//设置背景图
        // The background and this tag value are the same ones the other process cards set on
        // themselves.
        setTag(1);

        mTvTitle = (TextView) findViewById(R.id.tv_title_return_goods_detail_tips_wait_cs_handle);
        mTvDate = (TextView) findViewById(R.id.tv_date_return_goods_detail_tips_wait_cs_handle);
        mLlContentGroup = (LinearLayout) findViewById(R.id.ll_content_group_return_goods_detail_tips_wait_cs_handle);

        // The model must carry a message detail, because the title, the date and every content row
        // come from it.
        ReturnGoodsProcessDetail detail = model.getMessageDetail();
        mTvTitle.setText(detail.getTitle());
        mTvDate.setText(DateUtil.formatOrderDate(context, model.getServerTime(), detail.getDate()));

        //填充内容
        for (String item : detail.getMessageList()) {
            // getMessageList must be non-null for the for-each loop; an empty list leaves the
            // content group empty, so only the title and date show.
            View view = LayoutInflater.from(context).inflate(R.layout.item_content_return_goods_tips, null);
            ParseHtmlTextView tvContent = (ParseHtmlTextView) view.findViewById(R.id.tv_content_return_goods_tips);
            tvContent.setText(item);

            // Each row is added to the content group, not to this view, so rows stack inside the
            // layout's own container below the title and date.
            mLlContentGroup.addView(view);
        }
    }

    @Override
    public ReturnGoodsProcess getViewModel() {
        return mProcess;
    }
}
