/*
 * Shows three web images in three slots and passes taps on them on. Every constructor calls init,
 * which looks up the three image views once and makes this view their click listener. Binding,
 * through bindWebImage or setImageInfo, stores the three infos, sizes the slots from the first
 * image's ratio and then loads each URL. A tap is mapped by view id to its stored info and goes to
 * the parent container if there is one, otherwise to logStatistic(2), so taps before binding pass
 * a null info.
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

/**
 * 首页推广位
 */

public class ThreeAdvertisementsView2 extends AbsAdvertisementView implements View.OnClickListener {
    private static final String TAG = "ThreeAdvertisementsView2";
    //----------------------------------- UI ref ---------------------------------------
    private SimpleDraweeView mIvAd1;
    private SimpleDraweeView mIvAd2;
    private SimpleDraweeView mIvAd3;
    //----------------------------------- UI ref ---------------------------------------

    //----------------------------------- Data----------------------------------------
    private ClickedImageInfo mImageInfo1;
    private ClickedImageInfo mImageInfo2;
    private ClickedImageInfo mImageInfo3;
    //----------------------------------- Data----------------------------------------

    public ThreeAdvertisementsView2(Context context) {
        super(context);
        init(context);
    }

    public ThreeAdvertisementsView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ThreeAdvertisementsView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ThreeAdvertisementsView2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Runs after the superclass constructor in every constructor, so the three views are looked up
     * there and not on each bind.
     */
    private void init(Context context) {
        mIvAd1 = findImageViewById(R.id.iv_ad_1);
        mIvAd2 = findImageViewById(R.id.iv_ad_2);
        mIvAd3 = findImageViewById(R.id.iv_ad_3);

        mIvAd1.setOnClickListener(this);
        mIvAd2.setOnClickListener(this);
        mIvAd3.setOnClickListener(this);
    }

    /**
     * The order matters: the fields must be stored before setImageSize reads mImageInfo1, and a
     * null first info throws there.
     */
    public void setImageInfo(ClickedImageInfo imageInfo1, ClickedImageInfo imageInfo2, ClickedImageInfo imageInfo3) {
        this.mImageInfo1 = imageInfo1;
        this.mImageInfo2 = imageInfo2;
        this.mImageInfo3 = imageInfo3;

        setImageSize();
        setImageUrl(new SimpleDraweeView[]{mIvAd1, mIvAd2, mIvAd3},
                new ClickedImageInfo[]{mImageInfo1, mImageInfo2, mImageInfo3});
    }

    /**
     * Only the first image's ratio sets every slot. With a screen width of 1080 and a ratio of
     * 2.0, the first two slots become 691 by 345 (691.2 and 345.5 truncated), and the third
     * becomes 388 wide (388.8 truncated).
     */
    private void setImageSize() {
        int screenWidth = getScreenWidth();
        WebImageInfo webImageInfo = mImageInfo1.getImageInfo();
        float ratio = webImageInfo.getRatio();

        ViewGroup.LayoutParams lp1 = mIvAd1.getLayoutParams();
        lp1.width = (int) (screenWidth * 0.64);
        lp1.height = (int) (lp1.width / ratio);
        mIvAd1.setLayoutParams(lp1);

        ViewGroup.LayoutParams lp2 = mIvAd2.getLayoutParams();
        lp2.width = lp1.width;
        lp2.height = lp1.height;
        mIvAd2.setLayoutParams(lp2);

        ViewGroup.LayoutParams lp3 = mIvAd3.getLayoutParams();
        lp3.width = (int) (screenWidth * 0.36);
        // The third slot's height is twice the second's plus the home_ad_horizontal_space2 offset,
        // for example 345 * 2 + space.
        lp3.height = lp2.height * 2 + getResources().getDimensionPixelOffset(R.dimen.home_ad_horizontal_space2);
        mIvAd3.setLayoutParams(lp3);
    }

    /**
     * Views and infos are paired by index, and images.length drives the loop, so imageInfos must
     * be at least as long.
     */
    private void setImageUrl(SimpleDraweeView[] images, ClickedImageInfo[] imageInfos) {
        for (int i = 0; i < images.length; i++) {
            WebImageInfo info = imageInfos[i].getImageInfo();
            images[i].setImageURI(Uri.parse(info.getImageUrl()));
        }
    }

    @Override
    public void bindWebImage(ClickedImageInfo... images) {
        // Only the first three arguments are used; passing fewer than three throws
        // ArrayIndexOutOfBoundsException.
        setImageInfo(images[0], images[1], images[2]);
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.w_three_ads_mode_2;
    }

    @Override
    protected void onImageClicked(ClickedImageInfo clickedImageInfo) {
        // The superclass handling runs first, before the tap goes to the container or to the
        // statistic.
        super.onImageClicked(clickedImageInfo);
        if (getParentContainer() == null) {
            logStatistic(2);
        } else {
            getParentContainer().onImageClicked(clickedImageInfo);
        }
    }

    @Override
    public void onClick(View v) {
        // Ids other than the three slots are ignored.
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
