/*
 * Card for a customer-service review that failed. It inflates its layout into itself, fills in the
 * title and date from the process's message detail, and adds one row per message, with phone
 * numbers in the rows linked. Every constructor stores the process before initView runs, so
 * getViewModel returns the object the card was built from. The detail and its message list must
 * not be null, because initView dereferences both. An empty list leaves the content group without
 * rows.
 */
package com.ralsatix.dyd.views.orderrights;

import android.content.Context;
import android.text.util.Linkify;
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
 * @描述 客服处理状态:失败
 */
public class CsHandleFailedProcessView extends BaseProcessView {

    /**
     * Looked up in initView after inflation and null before it.
     */
    private TextView mTvTitle;
    private TextView mTvDate;
    private LinearLayout mLlContentGroup;
    /**
     * The process this card renders, handed back unchanged by getViewModel.
     */
    private ReturnGoodsProcess mProcess;

    public CsHandleFailedProcessView(Context context, ReturnGoodsProcess process) {
        super(context);
        this.mProcess = process;
        initView(context, process);
    }

    public CsHandleFailedProcessView(Context context, AttributeSet attrs, ReturnGoodsProcess process) {
        super(context, attrs);
        this.mProcess = process;
        initView(context, process);
    }

    public CsHandleFailedProcessView(Context context, AttributeSet attrs, int defStyleAttr, ReturnGoodsProcess process) {
        super(context, attrs, defStyleAttr);
        this.mProcess = process;
        initView(context, process);
    }

    private void initView(Context context, ReturnGoodsProcess process) {
        // Attaches the layout's children to this view. This must come before the findViewById
        // calls below, or they return null.
        inflate(context, R.layout.layout_rights_tips_cs_handle_failed, this);
        setBackgroundResource(R.drawable.ic_handle_return_goods_tip_user_right);
        // Integer tag 2, the same value the other process views beside it set.
        setTag(2);

        mTvTitle = (TextView) findViewById(R.id.tv_title_return_goods_detail_tips_cs_failed);
        mTvDate = (TextView) findViewById(R.id.tv_date_return_goods_detail_tips_cs_failed);
        mLlContentGroup = (LinearLayout) findViewById(
                R.id.ll_content_group_return_goods_detail_tips_cs_handle_failed);
        // Each card's layout has a divider with this id, and every card colors it the same way.
        findViewById(R.id.v_horizontal_line_process_view).setBackgroundColor(
                getResources().getColor(R.color.bg_common_ac3));

        ReturnGoodsProcessDetail detail = process.getMessageDetail();
        mTvTitle.setText(detail.getTitle());
        // Passes the process's server time along with the detail's own date; DateUtil decides the
        // output format.
        mTvDate.setText(
                DateUtil.formatOrderDate(context, process.getServerTime(), detail.getDate()));

        List<String> messageList = detail.getMessageList();
        for (String msg : messageList) {
            // Inflated with a null parent, so the row root's XML layout params are dropped and
            // addView gives it the group's default params.
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.item_content_return_goods_tips, null);
            ParseHtmlTextView tvContent =
                    (ParseHtmlTextView) view.findViewById(R.id.tv_content_return_goods_tips);
            // Among these process views, only this one sets a phone-number autolink mask on its
            // rows. The mask is applied when text is set, so it goes first.
            tvContent.setAutoLinkMask(Linkify.PHONE_NUMBERS);
            tvContent.setText(msg);
            tvContent.setTextColor(getResources().getColor(R.color.tc_common_ac3));
            // Rows are appended in list order, so the messages read top to bottom as the list
            // holds them.
            mLlContentGroup.addView(view);
        }
    }

    @Override
    public ReturnGoodsProcess getViewModel() {
        // Returns the process given at construction; nothing in this class replaces it later.
        return mProcess;
    }
}
