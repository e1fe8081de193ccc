/*
 * Shows one home-page advertisement image as wide as the screen minus a margin on each side, and
 * on tap passes the ad's action URL to IntentManager. setHomeAdData stores the ad. It then either
 * shows the bundled placeholder or starts an Universal Image Loader request sized by
 * initImageSize, which also resizes the ImageView to the ad's own aspect ratio. The completion
 * callback paints the bitmap only if mData still holds an ad with the same image URL, so a late
 * result for an ad that was replaced is dropped.
 */
package com.ralsatix.dyd.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsatix.dyd.applicationclass.entity.HomeAdVO;
import com.ralsatix.dyd.manager.IntentManager;
import com.ralsatix.dyd.util.DisplayUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.XXLog;

/**
 * 首页广告
 */
public class CustomHomeAdView extends RelativeLayout implements View.OnClickListener {

    private ImageView mIvAd;
    private Context mContext;
    private DisplayImageOptions mOption;

    /**
     * Target image width in pixels, fixed once in initView and used as the width for every size
     * calculation.
     */
    private int mItemWidth;
    /**
     * Ad currently bound. It is read by initImageSize, the completion callback and onClick, and is
     * null until setHomeAdData is first called.
     */
    private HomeAdVO mData;

    public CustomHomeAdView(Context context) {
        super(context);
        mContext = context;

        initView();
    }

    public CustomHomeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        initView();
    }

    public CustomHomeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        initView();
    }

    /**
     * The placeholder covers loading, an empty URI and failure. RGB_565 halves per-pixel memory
     * compared with ARGB_8888, images are cached in memory and on disk, and they fade in over 300
     * ms.
     */
    private void initOption() {
        mOption = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.anchor_main_advertisement)
                .showImageForEmptyUri(R.drawable.anchor_main_advertisement)
                .showImageOnFail(R.drawable.anchor_main_advertisement)
                .resetViewBeforeLoading(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
    }


    private void initView() {
        // 计算item宽度
        int px = (int) mContext.getResources()
                .getDimension(com.cytetor.lib.base.R.dimen.com_home_margin_8);//处理适配
        // Example: a 1080 px wide screen with a 24 px margin gives 1080 - 48 = 1032 px.
        mItemWidth = DisplayUtil.getScreenSize().x - px * 2;

        setBackgroundColor(getResources().getColor(com.cytetor.lib.base.R.color.com_gray_bg));
        // Inflates the ad layout into this view itself, so the ImageView lookup has to come after
        // it.
        View.inflate(mContext, R.layout.item_home_ad_v2, this);
        mIvAd = (ImageView) findViewById(R.id.iv_item_home_ad);
        this.setOnClickListener(this);

        // mOption must exist before the first setHomeAdData call, because displayImage passes it
        // to the loader.
        initOption();
    }

    public void setHomeAdData(HomeAdVO data) {
        // Assigned before displayImage runs, because initImageSize and the completion callback
        // both read mData. data itself must not be null, since getAdImg is called on it directly.
        mData = data;
        if (!StringUtil.isNullorBlank(data.getAdImg())) {
            try {
                displayImage(data.getAdImg());
            } catch (OutOfMemoryError e) {
                mIvAd.setVisibility(View.GONE);

                XXLog.e("CustomHomeAdView", "CustomHomeAdView  OutOfMemoryError");
                StatisticsUtil.reportError(mContext, "CustomHomeAdView  OutOfMemoryError");
            }
        } else {
            // A blank image URL skips the loader entirely and shows the bundled placeholder.
            mIvAd.setImageResource(R.drawable.anchor_main_advertisement);
        }
    }

    private void displayImage(final String imgUrl) {
        ImageSize imageSize = initImageSize();

        // loadImage does not bind the result to a view, so this listener alone decides whether the
        // bitmap reaches mIvAd.
        ImageLoader.getInstance().loadImage(imgUrl, imageSize, mOption, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                String lastImgUrl = (String) mIvAd.getTag(R.id.iv_item_home_advertisement);
                if(imgUrl.equals(lastImgUrl)){
                    // 与当前显示的图片相同
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                mIvAd.setImageResource(R.drawable.anchor_main_advertisement);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Ignores the result when the bound ad changed to a different image URL after the
                // request began, for example when the view is rebound quickly.
                if (mData == null || !imgUrl.equals(mData.getAdImg())) {
                    return;
                }
                // A recycled bitmap cannot be drawn, so the placeholder is shown in that case.
                if (loadedImage != null && !loadedImage.isRecycled()) {
                    // Records which URL is now on screen, which onLoadingStarted reads back.
                    mIvAd.setTag(R.id.iv_item_home_advertisement, imgUrl);
                    mIvAd.setImageBitmap(loadedImage);
                } else {
                    mIvAd.setImageResource(R.drawable.anchor_main_advertisement);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * Uses the ad's declared height/width ratio. Example: 750x300 with mItemWidth 1032 gives
     * 300/750*1032 = 412.8, truncated to 412. When a dimension is zero it falls back to half the
     * width, 516. Requires mData to be non-null.
     */
    private ImageSize initImageSize() {
        ImageSize imageSize;
        int heightPx;

        if(!StringUtil.isNullorBlank(mData.getHeight() + "")
                && !StringUtil.isNullorBlank(mData.getHeight() + "")
                && mData.getHeight() != 0
                && mData.getWidth() != 0){
            heightPx = (int)((double) mData.getHeight() / mData.getWidth() * mItemWidth);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mIvAd
                    .getLayoutParams();
            // The ImageView's layout params are only resized in the ratio branch; the fallback
            // branch leaves them as they are.
            if (lp != null) {
                lp.width = mItemWidth;
                lp.height = heightPx;
                mIvAd.setLayoutParams(lp);
            }

            imageSize = new ImageSize(mItemWidth, heightPx);
        } else {
            heightPx = mItemWidth /2;
            imageSize = new ImageSize(mItemWidth, heightPx);
        }
        return imageSize;
    }

    @Override
    public void onClick(View v) {
        // A tap before any ad is bound does nothing.
        if (mData != null) {
            IntentManager.getInstance().handleUriAction(mContext, mData.getActionUrl());
        }
    }

}
