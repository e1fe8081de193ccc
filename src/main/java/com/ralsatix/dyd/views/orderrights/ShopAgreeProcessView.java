/*
 * Builds one shop-side entry of a return-goods timeline from a ReturnGoodsProcess. Each
 * constructor stores the process and calls initView. initView inflates the shop-agree layout into
 * this view and fills the title and formatted date from the process's message detail. It then
 * appends one row per message, built by the inherited getLinkableTextView helper. getViewModel
 * hands back the stored process.
 */
package com.ralsatix.dyd.views.orderrights;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytetor.personal.R;
import com.ralsatix.dyd.applicationclass.ReturnGoodsProcess;
import com.ralsatix.dyd.applicationclass.ReturnGoodsProcessDetail;
import com.ralsatix.dyd.util.DateUtil;

public class ShopAgreeProcessView extends BaseProcessView {

    private static final String TAG = "ShopAgreeProcessView";
    private static final String ADD_ALIPAY = "add_alipay";
    private static final String DIALER = "dialer";
    private TextView mTvDate;
    private TextView mTvTitle;
    private LinearLayout mLlContentGroup;
    private ReturnGoodsProcess mProcess;
    private Context mContext;

    public ShopAgreeProcessView(Context context, ReturnGoodsProcess process) {
        super(context);
        mContext = context;
        mProcess = process;
        initView(context, mProcess);
    }

    public ShopAgreeProcessView(Context context, AttributeSet attrs, ReturnGoodsProcess process) {
        super(context, attrs);
        mProcess = process;
        initView(context, mProcess);
    }

    public ShopAgreeProcessView(Context context, AttributeSet attrs, int defStyleAttr, ReturnGoodsProcess process) {
        super(context, attrs, defStyleAttr);
        mProcess = process;
        initView(context, mProcess);
    }

    private void initView(Context context, ReturnGoodsProcess process) {
        // Inflating with this as the root attaches the layout as children of this view, so every
        // findViewById lookup below works only after this call.
        View.inflate(context, R.layout.layout_rights_tips_shop_agree, this);
        this.setBackgroundResource(R.drawable.ic_handle_return_goods_tip_user_right);
        // Tag 2 is shared by every shop-side view in this package; UserCancelApplyProcessView uses
        // 1 together with the left-hand background.
        this.setTag(Integer.valueOf(2));
        mTvTitle = (TextView) findViewById(R.id.tv_title_return_goods_detail_shop_agree);
        mTvDate = (TextView) findViewById(R.id.tv_date_return_goods_detail_shop_agree);
        mLlContentGroup = (LinearLayout) findViewById(R.id.ll_content_group_return_goods_detail_tips_shop_agree);
        findViewById(R.id.v_horizontal_line_process_view).setBackgroundColor(getResources().getColor(R.color.bg_common_ac3));
        ReturnGoodsProcessDetail processDetail = process.getMessageDetail();
        mTvTitle.setText(processDetail.getTitle());
        // The date comes from the detail and the server time from the process itself;
        // DateUtil.formatOrderDate gets both, and its output is shown as is.
        String timestamp = DateUtil.formatOrderDate(context, process.getServerTime(), processDetail.getDate());
        mTvDate.setText(timestamp);
        // The message list must not be null; an empty list adds no rows, and two tips give two
        // rows in list order.
        for (String tip : processDetail.getMessageList()) {
            TextView tv = getLinkableTextView(context,tip);
            tv.setTextColor(getResources().getColor(R.color.tc_common_ac3));
            mLlContentGroup.addView(tv);
        }
    }

    @Override
    public ReturnGoodsProcess getViewModel() {
        return mProcess;
    }
}
