/*
 * Shows the shop's refusal entry in the return-goods timeline, with two action buttons whose
 * clicks are forwarded to an OnShopRefusedTipsViewAction. initView first builds the image options
 * and then inflates the layout. Next it wires both buttons and fills the title and date. Finally
 * it adds a thumbnail for each non-blank picture path and one HTML text row per message. A caller
 * registers the listener with setOnShopRefusedTipsViewAction, before or after construction, and
 * can remove both buttons with setActionViewGone. getViewModel returns the process given at
 * construction.
 */
package com.ralsatix.dyd.views.orderrights;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ralsatix.dyd.applicationclass.ReturnGoodsProcess;
import com.ralsatix.dyd.applicationclass.ReturnGoodsProcessDetail;
import com.ralsatix.dyd.util.DateUtil;
import com.ralsatix.dyd.views.textView.ParseHtmlTextView;

public class ShopRefusedProcessView extends BaseProcessView {

    private static final String TAG = "ShopRefusedProcessView";
    private TextView mTvDate;
    private TextView mTvTitle;
    private LinearLayout mLlContentGroup;
    private LinearLayout mLlPicGroup;
    private ReturnGoodsProcess mProcess;
    private DisplayImageOptions options;
    private TextView mTvApplyCs;

    private TextView mTvCallShop;
    /**
     * Stays null until setOnShopRefusedTipsViewAction is called, and can be replaced or cleared at
     * any time.
     */
    private OnShopRefusedTipsViewAction mListener;

    public ShopRefusedProcessView(Context context, ReturnGoodsProcess process) {
        super(context);
        mProcess = process;
        initView(context, mProcess);
    }

    public ShopRefusedProcessView(Context context, AttributeSet attrs, ReturnGoodsProcess process) {
        super(context, attrs);
        mProcess = process;
        initView(context, mProcess);
    }

    public ShopRefusedProcessView(Context context, AttributeSet attrs, int defStyleAttr, ReturnGoodsProcess process) {
        super(context, attrs, defStyleAttr);
        mProcess = process;
        initView(context, mProcess);
    }

    private void initView(Context context, ReturnGoodsProcess process) {

        // Must run before the picture loop below, because every displayImage call there passes
        // these options.
        initImageOptions();

        View.inflate(context, R.layout.layout_rights_tips_shop_refused, this);
        this.setBackgroundResource(R.drawable.ic_handle_return_goods_tip_user_right);
        this.setTag(Integer.valueOf(2));
        mTvTitle = (TextView) findViewById(R.id.tv_title_return_goods_detail_tips_shop_refuse);
        mTvDate = (TextView) findViewById(R.id.tv_date_return_goods_detail_tips_shop_refuse);
        mLlContentGroup = (LinearLayout) findViewById(R.id.ll_content_group_return_goods_detail_tips_shop_refused);
        mTvApplyCs = (TextView) findViewById(R.id.tv_apply_customer_service);
        mTvCallShop = (TextView) findViewById(R.id.tv_apply_customer_service_link_shop);
        mLlPicGroup = (LinearLayout) findViewById(R.id.ll_pic_group_return_goods_detail_tips_shop_refused);
        findViewById(R.id.v_horizontal_line_process_view).setBackgroundColor(getResources().getColor(R.color.bg_common_ac3));

        // The listener field is read when the click happens, not when the handler is built. A
        // listener registered after construction therefore still receives clicks, and with no
        // listener a click does nothing.
        mTvApplyCs.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onApplyCustomerServiceClickListener();
                }
            }
        });
        mTvCallShop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCallShopClickListener();
                }
            }
        });
        ReturnGoodsProcessDetail processDetail = process.getMessageDetail();
        mTvTitle.setText(processDetail.getTitle());
        String timestamp = DateUtil.formatOrderDate(context, process.getServerTime(), processDetail.getDate());
        mTvDate.setText(timestamp);

        // A null or empty list adds no thumbnails, and each null or blank path is skipped on its
        // own. The item layout differs from ShopMessageProcessView's, but the same image id is
        // looked up inside it.
        if (processDetail.getPicList() != null && processDetail.getPicList().size() > 0) {
            for (String path : processDetail.getPicList()) {
                if (!StringUtil.isNullorBlank(path)) {
                    View view = LayoutInflater.from(context).inflate(R.layout.item_return_goods_message_pic, null);
                    ImageView iv = (ImageView) view.findViewById(R.id.iv_comment_pic_item);
                    ImageLoader.getInstance().displayImage(path, iv, options);
                    mLlPicGroup.addView(view);
                }

            }
        }

        // Message rows go into the content group and pictures into the picture group, so text and
        // images never interleave whatever order they are added in. The message list must not be
        // null.
        for (String tip : processDetail.getMessageList()) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_content_return_goods_tips, null);
            ParseHtmlTextView tv = (ParseHtmlTextView) view.findViewById(R.id.tv_content_return_goods_tips);
            tv.setText(tip);
            tv.setTextColor(getResources().getColor(R.color.tc_common_ac3));
            mLlContentGroup.addView(view);
        }

    }

    /**
     * Same settings as ShopMessageProcessView's builder: the default drawable while loading or for
     * an empty URI, memory-only caching and integer sample downscaling.
     */
    private void initImageOptions() {
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.add_default) // resource or drawable
                .showImageForEmptyUri(R.drawable.add_default) // resource or drawable
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }

    public void setOnShopRefusedTipsViewAction(OnShopRefusedTipsViewAction listener) {
        mListener = listener;
    }

    @Override
    public ReturnGoodsProcess getViewModel() {
        return mProcess;
    }

    /**
     * 隐藏[申请客服介入]和[联系商家]
     */
    public void setActionViewGone() {
        // GONE also frees the layout space the buttons used, and nothing in this class makes them
        // visible again.
        if (mTvApplyCs != null) {
            mTvApplyCs.setVisibility(View.GONE);
        }

        if (mTvCallShop != null) {
            mTvCallShop.setVisibility(View.GONE);
        }
    }

    /**
     * Both callbacks take no arguments, so a receiver shared by several entries cannot tell from
     * the call alone which entry was clicked.
     */
    public static interface OnShopRefusedTipsViewAction {
        void onApplyCustomerServiceClickListener();

        void onCallShopClickListener();
    }

}
