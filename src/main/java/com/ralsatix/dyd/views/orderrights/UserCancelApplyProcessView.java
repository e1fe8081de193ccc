/*
 * Displays the user's cancel-application entry in the return-goods timeline: a title, a formatted
 * date and one HTML text row per message. Each constructor stores the process and calls initView,
 * which inflates the layout into this view before looking up its children. Unlike the shop-side
 * views here, it uses the left-hand background and tag 1, colors no divider line and keeps the
 * item layout's own text color.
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

public class UserCancelApplyProcessView extends BaseProcessView {

    private TextView mTvDate;
    private TextView mTvTitle;
    private LinearLayout mLlContentGroup;
    private ReturnGoodsProcess mProcess;

    public UserCancelApplyProcessView(Context context, ReturnGoodsProcess process) {
        super(context);
        mProcess = process;
        initView(context, mProcess);
    }

    public UserCancelApplyProcessView(Context context, AttributeSet attrs, ReturnGoodsProcess process) {
        super(context, attrs);
        mProcess = process;
        initView(context, mProcess);
    }

    public UserCancelApplyProcessView(Context context, AttributeSet attrs, int defStyleAttr, ReturnGoodsProcess process) {
        super(context, attrs, defStyleAttr);
        mProcess = process;
        initView(context, mProcess);
    }

    private void initView(Context context, ReturnGoodsProcess process) {
        View.inflate(context, R.layout.layout_rights_tips_user_cancel_apply, this);
        this.setBackgroundResource(R.drawable.ic_handle_return_goods_tip_user_left);
        // Tag 1 sets this entry apart from the shop-side entries in this package, which all use 2.
        this.setTag(Integer.valueOf(1));
        mTvTitle = (TextView) findViewById(R.id.tv_title_return_goods_detail_tips_cancel_apply);
        mTvDate = (TextView) findViewById(R.id.tv_date_return_goods_detail_tips_cancel_apply);
        mLlContentGroup = (LinearLayout) findViewById(R.id.ll_content_group_return_goods_detail_tips_cancel_apply);

        ReturnGoodsProcessDetail processDetail = process.getMessageDetail();
        mTvTitle.setText(processDetail.getTitle());
        // The server time comes from the process and the date from its detail; both go to
        // DateUtil.formatOrderDate.
        String timestamp = DateUtil.formatOrderDate(context, process.getServerTime(), processDetail.getDate());
        mTvDate.setText(timestamp);
        // The message list must not be null; an empty list adds nothing, and each tip gets its own
        // parentless item row in list order.
        for (String tip : processDetail.getMessageList()) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_content_return_goods_tips, null);
            ParseHtmlTextView tv = (ParseHtmlTextView) view.findViewById(R.id.tv_content_return_goods_tips);
            tv.setText(tip);
            mLlContentGroup.addView(view);
        }
    }


    @Override
    public ReturnGoodsProcess getViewModel() {
        return mProcess;
    }
}
