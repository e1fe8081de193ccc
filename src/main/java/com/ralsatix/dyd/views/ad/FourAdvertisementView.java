/*
 * Shows one full-width image on top and passes three more images to a nested
 * ThreeAdvertisementsView2. The constructors first inflate w_four_ads through the base class, then
 * init finds both children and wires the top image's tap. bindWebImage stores the four infos,
 * sizes and loads the top image, forwards the other three, and registers this view as the nested
 * block's container. A tap on the top image opens its link and logs module 3.
 */
package com.ralsatix.dyd.views.ad;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.cytetor.personal.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralsatix.dyd.applicationclass.ClickedImageInfo;
import com.ralsatix.dyd.applicationclass.WebImageInfo;

public class FourAdvertisementView extends AbsAdvertisementView {

    private static final String TAG = "FourAdvertisementView";

    /**
     * The top image's data, read by the click listener when the tap happens, so a tap before
     * bindWebImage passes null to onImageClicked.
     */
    private ClickedImageInfo mImageInfo1;

    private ClickedImageInfo mImageInfo2;

    private ClickedImageInfo mImageInfo3;

    private ClickedImageInfo mImageInfo4;

    private ThreeAdvertisementsView2 mThreeAdView;

    private SimpleDraweeView mIvTopAd;

    public FourAdvertisementView(Context context) {
        super(context);
        init(context);
    }

    public FourAdvertisementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FourAdvertisementView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public FourAdvertisementView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        mIvTopAd = findImageViewById(R.id.iv_ad_top);
        mThreeAdView = (ThreeAdvertisementsView2) findViewById(R.id.layout_three_ad_view);
        mIvTopAd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onImageClicked(mImageInfo1);
            }
        });
    }

    /**
     * Width is the full screen and height keeps the image's ratio: with a 1080 px screen and a
     * ratio of 2.5, height = (int)(1080 / 2.5) = 432.
     */
    private void setTopImageSize() {
        int screenWidth = getScreenWidth();
        WebImageInfo webImageInfo1 = mImageInfo1.getImageInfo();
        float ratio1 = webImageInfo1.getRatio();
        ViewGroup.LayoutParams lp1 = mIvTopAd.getLayoutParams();
        lp1.width = screenWidth;
        lp1.height = (int) (lp1.width / ratio1);
        mIvTopAd.setLayoutParams(lp1);
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.w_four_ads;
    }

    private void setImageInfo(final ClickedImageInfo imageInfo1, ClickedImageInfo imageInfo2,
                              ClickedImageInfo imageInfo3, ClickedImageInfo imageInfo4) {
        mImageInfo1 = imageInfo1;
        mImageInfo2 = imageInfo2;
        mImageInfo3 = imageInfo3;
        mImageInfo4 = imageInfo4;
        setTopImageSize();
        mIvTopAd.setImageURI(Uri.parse(mImageInfo1.getImageInfo().getImageUrl()));
        mThreeAdView.setImageInfo(mImageInfo2, mImageInfo3, mImageInfo4);
        mThreeAdView.setAdvertisementContainer(this);
    }


    @Override
    protected void onImageClicked(ClickedImageInfo clickedImageInfo) {
        super.onImageClicked(clickedImageInfo);
        logStatistic(3);
    }

    /**
     * Needs at least four entries or the indexing throws ArrayIndexOutOfBoundsException. Index 0
     * is the top image, indexes 1 to 3 go to the nested view in that order, and any further
     * entries are ignored.
     */
    @Override
    public void bindWebImage(final ClickedImageInfo... images) {
        setImageInfo(images[0], images[1], images[2], images[3]);
    }
}
