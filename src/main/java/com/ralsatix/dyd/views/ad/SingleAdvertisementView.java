/*
 * Shows one image at the full screen width, with its height following the image's ratio. The base
 * constructor inflates w_single_ad, and init then finds the image view. bindWebImage sizes and
 * loads the image before making the whole view clickable. A tap opens the first image's link and
 * logs module 0.
 */
package com.ralsatix.dyd.views.ad;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.cytetor.lib.base.logger.XXLog;
import com.cytetor.personal.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralsatix.dyd.applicationclass.ClickedImageInfo;
import com.ralsatix.dyd.applicationclass.WebImageInfo;

public class SingleAdvertisementView extends AbsAdvertisementView {

    private static final String TAG = "SingleAdView";

    private SimpleDraweeView mSglImageView;

    private ClickedImageInfo mImageInfo;

    public SingleAdvertisementView(Context context) {
        super(context);
        init(context);
    }

    public SingleAdvertisementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SingleAdvertisementView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SingleAdvertisementView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.w_single_ad;
    }

    private void init(Context context) {
        mSglImageView = findImageViewById(R.id.iv_single_ad);
    }

    /**
     * Height = width / ratio; for example, a 720 px screen with a ratio of 2 gives 360 px. The
     * info must be non-null because its image info is read straight away.
     */
    private void setImageInfo(final ClickedImageInfo imageInfo) {
        mImageInfo = imageInfo;
        XXLog.d(TAG, "setImageInfo: " + mImageInfo);
        WebImageInfo webImageInfo = mImageInfo.getImageInfo();
        float ratio = webImageInfo.getRatio();
        ViewGroup.LayoutParams lp = mSglImageView.getLayoutParams();
        lp.width = getScreenWidth();
        lp.height = (int) (lp.width / ratio);
        mSglImageView.setLayoutParams(lp);
        mSglImageView.setImageURI(Uri.parse(webImageInfo.getImageUrl()));
    }

    @Override
    public void bindWebImage(final ClickedImageInfo... images) {
        setImageInfo(images[0]);
        // Each bind replaces the previous listener, and the new one captures this call's array, so
        // taps use the most recent images[0]. This class sets no listener before the first bind.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onImageClicked(images[0]);
                logStatistic(0);
            }
        });
    }
}
