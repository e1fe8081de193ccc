/*
 * Card for a customer-service review accepted with a quick free order, the view the factory builds
 * for code 304. Its constructors save the process and then run initView. initView inflates this
 * card's own layout into the view, writes the detail's title and the date formatted against the
 * server time, and adds one text row per message under the content group. A null message detail or
 * message list makes initView throw. An empty list yields a header with no rows.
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

import java.util.List;

/**
 * @描述 客服处理状态:成功受理的-快速免单
 */
public class CsHandleSuccessFreeOrderProcessView extends BaseProcessView {

    /**
     * Set only in initView, after the layout is inflated.
     */
    private TextView mTvTitle;
    private TextView mTvDate;
    private LinearLayout mLlContentGroup;
    /**
     * Held for getViewModel; it is assigned before initView reads the process's data.
     */
    private ReturnGoodsProcess mProcess;
    public CsHandleSuccessFreeOrderProcessView(Context context, ReturnGoodsProcess process) {
        super(context);
        this.mProcess = process;
        initView(context, process);
    }

    public CsHandleSuccessFreeOrderProcessView(Context context, AttributeSet attrs, ReturnGoodsProcess process) {
        super(context, attrs);
        this.mProcess = process;
        initView(context, process);
    }

    public CsHandleSuccessFreeOrderProcessView(Context context, AttributeSet attrs, int defStyleAttr, ReturnGoodsProcess process) {
        super(context, attrs, defStyleAttr);
        this.mProcess = process;
        initView(context, process);
    }

    private void initView(Context context, ReturnGoodsProcess process) {
        // Must run before the lookups below, since they search the children this call attaches.
        inflate(context, R.layout.layout_rights_tips_cs_handle_success_free_order, this);
        setBackgroundResource(R.drawable.ic_handle_return_goods_tip_user_right);
        // Integer 2, the same tag set by the other process cards.
        setTag(2);

        mTvTitle = (TextView) findViewById(R.id.tv_title_return_goods_detail_tips_cs_success_free_order);
        mTvDate = (TextView) findViewById(R.id.tv_date_return_goods_detail_tips_cs_success_free_order);
        mLlContentGroup = (LinearLayout) findViewById(
                R.id.ll_content_group_return_goods_detail_tips_cs_handle_success_free_order);
        findViewById(R.id.v_horizontal_line_process_view).setBackgroundColor(
                getResources().getColor(R.color.bg_common_ac3));

        ReturnGoodsProcessDetail detail = process.getMessageDetail();
        mTvTitle.setText(detail.getTitle());
        mTvDate.setText(
                DateUtil.formatOrderDate(context, process.getServerTime(), detail.getDate()));

        List<String> messageList = detail.getMessageList();
        for (String msg : messageList) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.item_content_return_goods_tips, null);
            ParseHtmlTextView tvContent =
                    (ParseHtmlTextView) view.findViewById(R.id.tv_content_return_goods_tips);
            tvContent.setText(msg);
            tvContent.setTextColor(getResources().getColor(R.color.tc_common_ac3));
            // Messages appear in the order of the detail's list.
            mLlContentGroup.addView(view);
        }
    }

    @Override
    public ReturnGoodsProcess getViewModel() {
        // Returns the constructor's process.
        return mProcess;
    }
}
