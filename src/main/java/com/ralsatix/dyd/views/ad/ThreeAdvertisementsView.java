/*
 * Shows three images at one shared width, each with its own height taken from its ratio. The width
 * is computed once in init from the screen width minus a horizontal spacing dimension, split three
 * ways. bindWebImage stores the infos, sets each view's size and then loads each URL. This view
 * listens for taps on all three images, maps the tapped view's id to its info, and opens it
 * through the base class, logging module 1 each time.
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

public class ThreeAdvertisementsView extends AbsAdvertisementView implements View.OnClickListener {

    private final String TAG = "ThreeAdvertisementsView";

    private SimpleDraweeView mIvAd1;

    private SimpleDraweeView mIvAd2;

    private SimpleDraweeView mIvAd3;

    /**
     * Set once in init and reused by every later bind.
     */
    private int mImageWidth;

    private ClickedImageInfo mImageInfo1;

    private ClickedImageInfo mImageInfo2;

    private ClickedImageInfo mImageInfo3;

    public ThreeAdvertisementsView(Context context) {
        super(context);
        init(context);
    }

    public ThreeAdvertisementsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ThreeAdvertisementsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ThreeAdvertisementsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        mIvAd1 = findImageViewById(R.id.iv_ad_1);
        mIvAd2 = findImageViewById(R.id.iv_ad_2);
        mIvAd3 = findImageViewById(R.id.iv_ad_3);
        computeImageWidth();
        mIvAd1.setOnClickListener(this);
        mIvAd2.setOnClickListener(this);
        mIvAd3.setOnClickListener(this);
    }

    /**
     * Integer division drops the remainder: a 1080 px screen with a 30 px spacing gives (1080 -
     * 30) / 3 = 350 px per image.
     */
    private void computeImageWidth() {
        mImageWidth = (getScreenWidth() - getResources().getDimensionPixelOffset(R.dimen.home_ad_horizontal_space)) / 3;
    }

    private void setImageInfo(final ClickedImageInfo imageInfo1, ClickedImageInfo imageInfo2, ClickedImageInfo imageInfo3) {
        mImageInfo1 = imageInfo1;
        mImageInfo2 = imageInfo2;
        mImageInfo3 = imageInfo3;
        setImageHeight();
        setImageUrl(new SimpleDraweeView[]{mIvAd1, mIvAd2, mIvAd3},
                new ClickedImageInfo[]{mImageInfo1, mImageInfo2, mImageInfo3});
    }

    /**
     * Needs at least three entries or the indexing throws. Indexes 0 to 2 go to the first through
     * third image, and any further entries are ignored.
     */
    @Override
    public void bindWebImage(final ClickedImageInfo... images) {
        setImageInfo(images[0], images[1], images[2]);
    }

    private void setImageUrl(SimpleDraweeView[] images, ClickedImageInfo[] imageInfos) {
        for (int i = 0; i < images.length; i++) {
            WebImageInfo info = imageInfos[i].getImageInfo();
            images[i].setImageURI(Uri.parse(info.getImageUrl()));
        }
    }

    /**
     * Collects the three image infos in view order, so every ClickedImageInfo must be non-null and
     * carry an image info.
     */
    private void setImageHeight() {
        WebImageInfo[] infos = new WebImageInfo[3];
        ClickedImageInfo[] cis = new ClickedImageInfo[]{mImageInfo1, mImageInfo2, mImageInfo3};
        for (int i = 0; i < infos.length; i++) {
            infos[i] = cis[i].getImageInfo();
        }
        setImageWithAuto(new SimpleDraweeView[]{mIvAd1, mIvAd2, mIvAd3}, infos);
    }

    /**
     * Every view gets mImageWidth, while each height follows its own ratio: with a width of 350,
     * ratios of 1.0 and 0.7 give heights of 350 and (int)500.0 = 500.
     */
    private void setImageWithAuto(SimpleDraweeView[] views, WebImageInfo[] imageInfos) {
        for (int i = 0; i < views.length; i++) {
            ViewGroup.LayoutParams lp = views[i].getLayoutParams();
            lp.width = mImageWidth;
            float radio = imageInfos[i].getRatio();
            lp.height = (int) (mImageWidth / radio);
            views[i].setLayoutParams(lp);
        }
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.w_three_ads_mode_1;
    }

    @Override
    protected void onImageClicked(ClickedImageInfo clickedImageInfo) {
        super.onImageClicked(clickedImageInfo);
        logStatistic(1);
    }

    /**
     * Ids other than the three image ids fall through with no action and no statistic.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_ad_1:
                onImageClicked(mImageInfo1);
                break;
            case R.id.iv_ad_2:
                onImageClicked(mImageInfo2);
                break;
            case R.id.iv_ad_3:
                onImageClicked(mImageInfo3);
                break;
            default:
                break;
        }
    }
}
