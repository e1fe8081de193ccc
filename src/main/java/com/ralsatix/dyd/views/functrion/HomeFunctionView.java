/*
 * Inflates a vertical item with an icon and a label and fills them from one AppFunction.
 * setFunction stores the function and calls updateUI. If ImageCacheUtil has the icon URL cached,
 * updateUI shows that bitmap; otherwise it shows a bundled default picked by the function's local
 * resource index and asks ImageCacheUtil to download the URL. The fetched image only appears on a
 * later updateUI call, which this view does not trigger itself. In the layout editor a sample
 * function is shown.
 */
package com.ralsatix.dyd.views.functrion;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytetor.lib.base.logger.XXLog;
import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.ralsatix.dyd.applicationclass.AppFunction;
import com.ralsatix.dyd.util.RandomUtil;
import com.ralsatix.dyd.util.cache.ImageCacheUtil;

public class HomeFunctionView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = HomeFunctionView.class.getSimpleName();
    /**
     * Used whenever the local resource index falls outside DEFAULT_ICONS.
     */
    private static final int DEFAULT_ICON_FOR_NOT_SUPPORT = R.drawable.icon_home_shop;
    /**
     * Indexed by AppFunction.getLocalResIndex(); index 3 is the shop icon, which matches
     * HomeFunctionLayout treating index 3 as the shop item.
     */
    private static final int[] DEFAULT_ICONS = {
            R.drawable.icon_home_exchange,
            R.drawable.icon_home_share,
            R.drawable.icon_home_she,
            R.drawable.icon_home_shop
    };
    private ImageView mIvFunctionIcon;
    private TextView mTvFunctionLabel;
    private AppFunction mFunction;

    public HomeFunctionView(Context context) {
        super(context);
        initViews();
    }

    public HomeFunctionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HomeFunctionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HomeFunctionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        // Inflating with this view as root attaches the item's children directly, so the
        // findViewById calls below must come after it.
        LayoutInflater.from(getContext()).inflate(R.layout.w_home_function_item, this);

        mTvFunctionLabel = ((TextView) findViewById(R.id.tv_home_function_label));
        mIvFunctionIcon = ((ImageView) findViewById(R.id.iv_home_function_icon));

        setOrientation(VERTICAL);

        // The sample function is assigned directly, and the updateUI call below then renders it.
        if(isInEditMode()){
            mFunction = genInEditorData();
        }

        // The view listens to its own clicks, but HomeFunctionLayout later calls
        // setOnClickListener with its own handler, which replaces this one; onClick here then only
        // runs for a view used on its own.
        setOnClickListener(this);
        updateUI();
    }

    public void setFunction(AppFunction function) {
        mFunction = function;
        updateUI();
    }

    public void updateUI() {
        // With a null function nothing changes, so the icon and label keep whatever they showed
        // before.
        if (mFunction != null) {
            String iconUrl = mFunction.getIconUrl();
            if (ImageCacheUtil.hasCacheUrl(iconUrl)) {
                Bitmap cachedImage = ImageCacheUtil.getCachedImage(iconUrl);
                mIvFunctionIcon.setImageBitmap(cachedImage);
            } else {
                // 设置 本地默认背景
                //  兑换口令 送好友   分享  货架
                int localResIndex = mFunction.getLocalResIndex();
                // For example, index 2 shows icon_home_she, while -1 or 4 falls back to the shop
                // default.
                if (localResIndex >= 0 && localResIndex < DEFAULT_ICONS.length) {
                    mIvFunctionIcon.setImageResource(DEFAULT_ICONS[localResIndex]);
                } else {
                    mIvFunctionIcon.setImageResource(DEFAULT_ICON_FOR_NOT_SUPPORT);
                }
                // Runs on every updateUI while the URL is still uncached, so repeated calls
                // request the download again.
                ImageCacheUtil.downLoadImageFile(iconUrl);
            }

            String content = mFunction.getContent();
            // A blank content string leaves the previous label text in place instead of clearing
            // it.
            if (!StringUtil.isNullorBlank(content)) {
                mTvFunctionLabel.setText(content);
            }
        }
    }

    /**
     * Builds a fixed sample function whose id is random, used for layout editor previews.
     */
    public static AppFunction genInEditorData(){
        AppFunction function = new AppFunction();
        function.setContent("口令红包");
        function.setCreateDate("2015-05-14 19:35:07");
        function.setId(RandomUtil.randomInt(500000));
        function.setIconUrl("http://cdn.att.store.example/attach/default/3d0c22db37d14c7590de016a31e7f650.png");
        function.setFunctionUrl("url|http://cdn.h5.store.example/redbag/hb/RedbagCodeExchangeConpons?shzh=33010018758171113,needlogin|1");
        function.setStatus(1);
        return function;
    }

    @Override
    public void onClick(View v) {
        // Only logs the click.
        XXLog.d(TAG, " onClick(View v) {");
    }
}
