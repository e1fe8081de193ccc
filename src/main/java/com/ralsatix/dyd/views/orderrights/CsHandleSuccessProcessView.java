/*
 * Card for a customer-service review accepted as an ordinary case, as distinct from the free-order
 * variant. Each constructor stores the process and then calls initView. initView inflates the
 * card's layout into this view, fills in the title and the server-time-relative date from the
 * message detail, and adds one colored text row per message. The detail and its message list are
 * required to be non-null. An empty list gives a header-only card.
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
 * @描述 客服处理状态:成功受理的
 */
public class CsHandleSuccessProcessView extends BaseProcessView {

    /**
     * Available only after initView has inflated the layout.
     */
    private TextView mTvTitle;
    private TextView mTvDate;
    private LinearLayout mLlContentGroup;
    /**
     * The process backing this card, returned by getViewModel.
     */
    private ReturnGoodsProcess mProcess;

    public CsHandleSuccessProcessView(Context context, ReturnGoodsProcess process) {
        super(context);
        this.mProcess = process;
        initView(context, process);
    }

    public CsHandleSuccessProcessView(Context context, AttributeSet attrs, ReturnGoodsProcess process) {
        super(context, attrs);
        this.mProcess = process;
        initView(context, process);
    }

    public CsHandleSuccessProcessView(Context context, AttributeSet attrs, int defStyleAttr, ReturnGoodsProcess process) {
        super(context, attrs, defStyleAttr);
        this.mProcess = process;
        initView(context, process);
    }

    private void initView(Context context, ReturnGoodsProcess process) {
        // Attaches this card's children; the findViewById calls below need it to have run first.
        inflate(context, R.layout.layout_rights_tips_cs_handle_success, this);
        setBackgroundResource(R.drawable.ic_handle_return_goods_tip_user_right);
        // Same integer tag, 2, as the other cards beside it.
        setTag(2);

        mTvTitle = (TextView) findViewById(R.id.tv_title_return_goods_detail_tips_cs_success);
        mTvDate = (TextView) findViewById(R.id.tv_date_return_goods_detail_tips_cs_success);
        mLlContentGroup = (LinearLayout) findViewById(
                R.id.ll_content_group_return_goods_detail_tips_cs_handle_success);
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
            // Each message becomes one row, in list order.
            mLlContentGroup.addView(view);
        }
    }

    @Override
    public ReturnGoodsProcess getViewModel() {
        // Hands back the process passed at construction.
        return mProcess;
    }
}
