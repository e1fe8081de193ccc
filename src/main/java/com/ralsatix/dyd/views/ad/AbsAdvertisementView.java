/*
 * Base for the ad blocks. Each constructor inflates the layout named by the subclass's
 * getContentViewLayoutId() into this FrameLayout, so a subclass can look up its image views as
 * soon as the super constructor returns. Subclasses get their data through bindWebImage, then size
 * and load their images. Taps go through onImageClicked, which opens the image's link through
 * IntentManager, and logStatistic reports a click tagged with a module number. A container
 * reference lets a nested block point back to the block holding it.
 */
package com.ralsatix.dyd.views.ad;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.cytetor.lib.base.logger.XXLog;
import com.cytetor.personal.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralsatix.dyd.applicationclass.ClickedImageInfo;
import com.ralsatix.dyd.applicationclass.H5Link;
import com.ralsatix.dyd.applicationclass.WebImageInfo;
import com.ralsatix.dyd.manager.IntentManager;
import com.ralsatix.dyd.util.DisplayUtil;
import com.ralsatix.dyd.util.StatisticsUtil;

import java.util.HashMap;

public abstract class AbsAdvertisementView extends FrameLayout {

    protected static final boolean DEBUG = true;

    private static final String TAG = "AbsAdvertisementView";

    /**
     * The enclosing ad block, set by the holder through setAdvertisementContainer. It stays null
     * until then and is read back by getParentContainer.
     */
    protected AbsAdvertisementView mAdvertisementContainer;

    public AbsAdvertisementView(Context context) {
        super(context);
        init(context);
    }

    public AbsAdvertisementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AbsAdvertisementView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AbsAdvertisementView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * A null info, or an info without a link, only logs an error; otherwise the link's H5 URL goes
     * to IntentManager with this view's context. The subclass overrides call this and then record
     * their statistic whichever branch ran.
     */
    protected void onImageClicked(ClickedImageInfo clickedImageInfo) {
        if (clickedImageInfo == null || clickedImageInfo.getLink() == null) {
            XXLog.e(TAG, "on click imageInfo is null or H5Link is null");
        } else {
            IntentManager.getInstance().handleUriAction(getContext(), clickedImageInfo.getLink().getH5Url());
        }
    }

    /**
     * Runs inside the super constructor, so getContentViewLayoutId is called on the subclass
     * before the subclass's own fields or init are set up. The implementations shown return a
     * constant layout id, which needs no subclass state.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(getContentViewLayoutId(), this);
    }

    protected SimpleDraweeView findImageViewById(@IdRes int resId) {
        return (SimpleDraweeView) findViewById(resId);
    }

    protected int getScreenWidth() {
        return DisplayUtil.getScreenSize().x;
    }

    protected abstract int getContentViewLayoutId();

    public abstract void bindWebImage(final ClickedImageInfo... images);

    protected ClickedImageInfo mockImage() {
        ClickedImageInfo imageInfo = new ClickedImageInfo();
        H5Link link = new H5Link();
        link.setPageTitle("Android崩溃了");
        link.setH5Url("http://demo.example:8004/Ordershow/SD/index?shzh=1234567890");
        imageInfo.setLink(link);

        WebImageInfo webImage = new WebImageInfo();
        webImage.setImageHeight(405);
        webImage.setImageWidth(1011);
        webImage.setImageUrl("http://203.0.113.20:6677//attach/sample.png");

        imageInfo.setImageInfo(webImage);
        return imageInfo;
    }

    /**
     * Sends one event under the home-click resource with a single entry keyed by the module
     * number; for example, moduleType 3 gives {"3": "1"}.
     */
    protected void logStatistic(int moduleType) {
        HashMap<String, String> data = new HashMap<>();
        data.put(String.valueOf(moduleType), String.valueOf(1));
        StatisticsUtil.onEvent(getContext(), R.string.dyd_event_home_click_custom_module, data);
    }

    protected AbsAdvertisementView getParentContainer() {
        return mAdvertisementContainer;
    }

    public void setAdvertisementContainer(AbsAdvertisementView advertisementContainer) {
        mAdvertisementContainer = advertisementContainer;
    }
}
