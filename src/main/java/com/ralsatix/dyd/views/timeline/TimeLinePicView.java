/*
 * Shows a time slot's image as a pager page at full screen width and half that height. The
 * constructor stores the slot, and init loads the slot's image with its aspect ratio and sets a
 * tap that logs a statistics event and opens the slot's click URL. bindWebImage does nothing, so
 * the image comes only from the constructor's TimeLine.
 */
package com.ralsatix.dyd.views.timeline;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.cytetor.personal.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralsatix.dyd.applicationclass.ClickedImageInfo;
import com.ralsatix.dyd.applicationclass.TimeLine;
import com.ralsatix.dyd.applicationclass.WebImageInfo;
import com.ralsatix.dyd.manager.IntentManager;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.views.ad.AbsAdvertisementView;
import com.ralsatix.dyd.views.timeline.listener.TimeLinePicClickListener;

import java.util.HashMap;

public class TimeLinePicView extends AbsAdvertisementView {
    private static final String TAG = "TimeLinePicView";
    private SimpleDraweeView mIvTimeLine;
    private TimeLine mTimeLine;
    private TimeLinePicClickListener mListener;

    public TimeLinePicView(Context context, TimeLine timeLine) {
        super(context);
        mTimeLine = timeLine;
        init(context);
    }

    private void init(Context context) {
        mIvTimeLine = (SimpleDraweeView) findViewById(R.id.iv_time_line);

        // Width comes from getScreenWidth and height is half of it, e.g. 1080 gives 540.
        int width = getScreenWidth();
        int height = (int) (0.5 * width);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, height);
        setLayoutParams(lp);

        WebImageInfo imageInfo = mTimeLine.getImageInfo();
        // Without image info, no image or aspect ratio is set and the drawee stays as laid out.
        if(mTimeLine != null && imageInfo != null) {
            // Setting the image's ratio on the drawee makes its height follow the image's shape.
            mIvTimeLine.setAspectRatio(imageInfo.getRatio());
            mIvTimeLine.setImageURI(Uri.parse(imageInfo.getImageUrl()));
        }

        mIvTimeLine.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing when the slot has no click URL; otherwise the event is logged
                // before the H5 URL is handed to handleUriAction.
                if(mTimeLine.getClickUrl() != null){
                    logStatistics(mTimeLine);
                    IntentManager.getInstance().handleUriAction(getContext(), mTimeLine.getClickUrl().getH5Url());
                }
            }
        });

    }

    /**
     * 统计时段图片点击事件
     *
     * @param timeLine
     */
    private void logStatistics(TimeLine timeLine) {
        // Sends one event whose map holds the slot name with the value "1", using the same event
        // id as tab switching in CustomTimeLineView.
        HashMap<String, String> data = new HashMap<String, String>();
        try {
            data.put(timeLine.getTimeName(), "1");
        } catch (Exception e){
            XXLog.w(TAG, "logEventStatistics", e);
        }

        StatisticsUtil.onEvent(getContext(), R.string.dyd_event_home_timeline_switcher, data);
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.w_home_time_line_pic;
    }

    @Override
    public void bindWebImage(ClickedImageInfo... images) {
    }

    public void setClickListener(TimeLinePicClickListener listener) {
        mListener = listener;
    }
}
