/*
 * A full-width single image that inherits SingleAdvertisementView's layout and view lookup but
 * handles taps itself. The whole view is made clickable once, at construction, and each tap opens
 * the bound image's link and then records the home-fresh event. Its bindWebImage replaces the
 * parent's, so the parent's per-bind listener and module-0 statistic are never installed.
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
import com.ralsatix.dyd.util.StatisticsUtil;

public class GroupPurchaseView extends SingleAdvertisementView {

    private static final String TAG = "SingleAdView";

    private SimpleDraweeView mSglImageView;
    private ClickedImageInfo mImageInfo;

    public GroupPurchaseView(Context context) {
        super(context);
        init(context);
    }

    public GroupPurchaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GroupPurchaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public GroupPurchaseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }


    /**
     * Runs after SingleAdvertisementView's constructor has inflated w_single_ad and run its own
     * init, so this lookup finds the same image view.
     */
    private void init(Context context) {
        mSglImageView = findImageViewById(R.id.iv_single_ad);

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // mImageInfo is read when the tap happens. Before the first bind it is null and
                // the base class only logs an error, yet the event below is still sent.
                onImageClicked(mImageInfo);
                StatisticsUtil.onEvent(getContext(), R.string.dyd_event_home_fresh);
            }
        });
    }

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
    }
}
