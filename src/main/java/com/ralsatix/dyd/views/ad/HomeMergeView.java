/*
 * Lays out three images. The first two get the same size, 64% of the screen width, and the third
 * takes 36% of the width, with a height of twice theirs plus a spacing dimension. bindWebImage
 * stores the three infos, sizes the views from the first image's ratio alone, and then loads each
 * URL. Taps on the images arrive at this view's onClick, which picks the matching info by view id
 * and opens it, recording the merge event after each.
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
import com.ralsatix.dyd.util.StatisticsUtil;

public class HomeMergeView extends AbsAdvertisementView implements View.OnClickListener{

    private static final String TAG = "ThreeAdvertisementsView2";

    private SimpleDraweeView mIvAd1;

    private SimpleDraweeView mIvAd2;

    private SimpleDraweeView mIvAd3;

    private ClickedImageInfo mImageInfo1;

    private ClickedImageInfo mImageInfo2;

    private ClickedImageInfo mImageInfo3;

    public HomeMergeView(Context context) {
        super(context);
        init(context);
    }

    public HomeMergeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeMergeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public HomeMergeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        mIvAd1 = findImageViewById(R.id.iv_ad_1);;
        mIvAd2 = findImageViewById(R.id.iv_ad_2);;
        mIvAd3 = findImageViewById(R.id.iv_ad_3);;
        mIvAd1.setOnClickListener(this);
        mIvAd2.setOnClickListener(this);
        mIvAd3.setOnClickListener(this);
    }

    /**
     * All three infos and their image infos must be non-null, because sizing and loading both
     * dereference them. Sizing runs before any URL is set.
     */
    public void setImageInfo(ClickedImageInfo imageInfo1, ClickedImageInfo imageInfo2, ClickedImageInfo imageInfo3) {
        mImageInfo1 = imageInfo1;
        mImageInfo2 = imageInfo2;
        mImageInfo3 = imageInfo3;
        setImageSize();
        setImageUrl(new SimpleDraweeView[]{mIvAd1, mIvAd2, mIvAd3},
                new ClickedImageInfo[]{mImageInfo1, mImageInfo2, mImageInfo3});
    }

    /**
     * Only the first image's ratio is used. With a 1080 px screen and a ratio of 1.6, image 1 gets
     * width (int)691.2 = 691 and height (int)(691 / 1.6) = 431. Image 2 copies 691 x 431. Image 3
     * gets width (int)388.8 = 388 and height 431 * 2 plus the home_ad_horizontal_space2 offset.
     */
    private void setImageSize() {
        int screenWidth = getScreenWidth();
        WebImageInfo webImageInfo1 = mImageInfo1.getImageInfo();
        float ratio1 = webImageInfo1.getRatio();
        ViewGroup.LayoutParams lp1 = mIvAd1.getLayoutParams();
        lp1.width = (int) (screenWidth * 0.64);
        lp1.height = (int) (lp1.width / ratio1);
        mIvAd1.setLayoutParams(lp1);

        ViewGroup.LayoutParams lp2 = mIvAd2.getLayoutParams();
        lp2.width = lp1.width;
        lp2.height = lp1.height;
        mIvAd2.setLayoutParams(lp2);

        ViewGroup.LayoutParams lp3 = mIvAd3.getLayoutParams();
        lp3.width = (int) (screenWidth * 0.36);
        lp3.height = lp2.height * 2 + getResources().getDimensionPixelOffset(R.dimen.home_ad_horizontal_space2);
        mIvAd3.setLayoutParams(lp3);
    }

    /**
     * Pairs views and infos by index, with the loop driven by the views array, so the infos array
     * must be at least as long.
     */
    private void setImageUrl(SimpleDraweeView[] images, ClickedImageInfo[] imageInfos) {
        for (int i = 0; i < images.length; i++) {
            WebImageInfo info = imageInfos[i].getImageInfo();
            images[i].setImageURI(Uri.parse(info.getImageUrl()));
        }
    }

    @Override
    public void bindWebImage(ClickedImageInfo... images) {
        setImageInfo(images[0], images[1], images[2]);
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.w_three_ads_mode_2;
    }

    @Override
    protected void onImageClicked(ClickedImageInfo clickedImageInfo) {
        super.onImageClicked(clickedImageInfo);
        StatisticsUtil.onEvent(getContext(), R.string.dyd_event_home_merge);
    }

    /**
     * Ids other than the three image ids do nothing; init sets this listener only on those three
     * views.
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
