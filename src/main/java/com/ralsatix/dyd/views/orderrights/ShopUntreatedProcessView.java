/*
 * Displays the shop-untreated entry of a return-goods timeline, which has no action buttons and no
 * pictures. Each constructor stores the process and calls initView. initView inflates the layout
 * into this view and marks it with the shop-side background and tag 2. It then fills the title,
 * the formatted date and one HTML text row per message. getViewModel returns the process the view
 * was built from.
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

public class ShopUntreatedProcessView extends BaseProcessView {

    private TextView mTvDate;
    private TextView mTvTitle;
    private LinearLayout mLlContentGroup;
    private ReturnGoodsProcess mProcess;

    public ShopUntreatedProcessView(Context context, ReturnGoodsProcess process) {
        super(context);
        mProcess = process;
        initView(context, mProcess);
    }

    public ShopUntreatedProcessView(Context context, AttributeSet attrs, ReturnGoodsProcess process) {
        super(context, attrs);
        mProcess = process;
        initView(context, mProcess);
    }

    public ShopUntreatedProcessView(Context context, AttributeSet attrs, int defStyleAttr, ReturnGoodsProcess process) {
        super(context, attrs, defStyleAttr);
        mProcess = process;
        initView(context, mProcess);
    }

    private void initView(Context context, ReturnGoodsProcess process) {
        // Attaching the layout to this view must come first, because the lookups below search this
        // view's children.
        View.inflate(context, R.layout.layout_rights_tips_shop_untreated, this);
        this.setBackgroundResource(R.drawable.ic_handle_return_goods_tip_user_right);
        this.setTag(Integer.valueOf(2));
        mTvTitle = (TextView) findViewById(R.id.tv_title_return_goods_detail_tips_shop_untreated);
        mTvDate = (TextView) findViewById(R.id.tv_date_return_goods_detail_tips_shop_untreated);
        mLlContentGroup = (LinearLayout) findViewById(R.id.ll_content_group_return_goods_detail_tips_shop_untreated);

        // Colors the shared divider line the same way as the other shop-side entries.
        findViewById(R.id.v_horizontal_line_process_view).setBackgroundColor(getResources().getColor(R.color.bg_common_ac3));

        ReturnGoodsProcessDetail processDetail = process.getMessageDetail();
        mTvTitle.setText(processDetail.getTitle());
        // DateUtil.formatOrderDate receives the process's server time together with the detail's
        // own date.
        String timestamp = DateUtil.formatOrderDate(context, process.getServerTime(), processDetail.getDate());
        mTvDate.setText(timestamp);
        // The message list must not be null. Two tips give two rows in list order, each inflated
        // without a parent and attached only by addView.
        for (String tip : processDetail.getMessageList()) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_content_return_goods_tips, null);
            ParseHtmlTextView tv = (ParseHtmlTextView) view.findViewById(R.id.tv_content_return_goods_tips);
            tv.setText(tip);
            tv.setTextColor(getResources().getColor(R.color.tc_common_ac3));
            mLlContentGroup.addView(view);
        }
    }

    @Override
    public ReturnGoodsProcess getViewModel() {
        return mProcess;
    }


}
