/*
 * Renders a shop message entry in the return-goods timeline: a title, a formatted date, one
 * HTML-parsing text row per message and a strip of thumbnails for the attached pictures. Each
 * constructor stores the process and builds the image options before calling initView, because the
 * picture loop in initView passes those options to the image loader. Thumbnails are filled by the
 * shared ImageLoader instance after their rows are added. getViewModel returns the process the
 * view was built from.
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

import java.util.List;

public class ShopMessageProcessView extends BaseProcessView {

    private TextView mTvDate;
    private TextView mTvTitle;
    private LinearLayout mLlContentGroup;
    private ReturnGoodsProcess mProcess;
    private LinearLayout mLlPicGroup;
    /**
     * Display settings shared by every thumbnail of this instance, built by buildOptions in each
     * constructor.
     */
    private DisplayImageOptions options;

    public ShopMessageProcessView(Context context, ReturnGoodsProcess process) {
        super(context);
        mProcess = process;
        options = buildOptions();
        initView(context, process);
    }

    public ShopMessageProcessView(Context context, AttributeSet attrs, ReturnGoodsProcess process) {
        super(context, attrs);
        mProcess = process;
        options = buildOptions();
        initView(context, mProcess);
    }

    public ShopMessageProcessView(Context context, AttributeSet attrs, int defStyleAttr, ReturnGoodsProcess process) {
        super(context, attrs, defStyleAttr);
        mProcess = process;
        options = buildOptions();
        initView(context, mProcess);
    }

    private void initView(Context context, ReturnGoodsProcess process) {
        View.inflate(context, R.layout.layout_rights_tips_shop_message, this);
        this.setBackgroundResource(R.drawable.ic_handle_return_goods_tip_user_right);
        this.setTag(Integer.valueOf(2));
        mTvTitle = (TextView) findViewById(R.id.tv_title_return_goods_detail_tips_shop_message);
        mTvDate = (TextView) findViewById(R.id.tv_date_return_goods_detail_tips_shop_message);
        mLlContentGroup = (LinearLayout) findViewById(R.id.ll_content_group_return_goods_detail_tips_shop_message);
        mLlPicGroup = (LinearLayout) findViewById(R.id.ll_pic_group_return_goods_detail_tips_shop_message);

        findViewById(R.id.v_horizontal_line_process_view).setBackgroundColor(getResources().getColor(R.color.bg_common_ac3));
        // The detail supplies the title, date, messages and pictures; the process itself supplies
        // only the server time.
        final ReturnGoodsProcessDetail processDetail = process.getMessageDetail();
        mTvTitle.setText(processDetail.getTitle());
        String timestamp = DateUtil.formatOrderDate(context, process.getServerTime(), processDetail.getDate());
        mTvDate.setText(timestamp);
        for (String tip : processDetail.getMessageList()) {
            // Each tip inflates its own item with no parent, so the row is attached only by the
            // addView below and takes the content group's layout params.
            View view = LayoutInflater.from(context).inflate(R.layout.item_content_return_goods_tips, null);
            ParseHtmlTextView tv = (ParseHtmlTextView) view.findViewById(R.id.tv_content_return_goods_tips);
            tv.setText(tip);
            tv.setTextColor(getResources().getColor(R.color.tc_common_ac3));
            mLlContentGroup.addView(view);
        }

        // A null or empty picture list skips the strip entirely. Null or blank paths inside the
        // list are skipped one by one, so ["a", " ", "b"] yields two thumbnails.
        if (processDetail.getPicList() != null && processDetail.getPicList().size() > 0) {
            for (String path : processDetail.getPicList()) {
                if (!StringUtil.isNullorBlank(path)) {
                    View view = LayoutInflater.from(context).inflate(R.layout.item_comment_pic, null);
                    ImageView iv = (ImageView) view.findViewById(R.id.iv_comment_pic_item);
                    // The load is asynchronous; until it finishes, the view shows the default
                    // drawable set in the options.
                    ImageLoader.getInstance().displayImage(path, iv, options);
                    mLlPicGroup.addView(view);
                }

            }
        }
    }

    /**
     * Copies the paths into an array of the same size in iteration order, so three paths give a
     * three-element array whose index 0 is the first path. An empty list gives an empty array, and
     * the list must not be null.
     */
    private String[] getAllBigPicUris(List<String> lisPath) {
        String[] urisBigPics = new String[lisPath.size()];
        int i = 0;
        for (String path : lisPath) {
            urisBigPics[i] = path;
            i++;
        }
        return urisBigPics;
    }

    /**
     * Shows the default drawable both while loading and for an empty URI. Images are cached in
     * memory but not on disk, and decoded with an integer sample-size downscale.
     */
    private static DisplayImageOptions buildOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.add_default)
                .showImageForEmptyUri(R.drawable.add_default)
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }

    @Override
    public ReturnGoodsProcess getViewModel() {
        return mProcess;
    }
}
