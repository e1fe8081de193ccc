package com.ralsatix.dyd.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cytetor.lib.base.utils.StringUtil;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.applicationclass.TimeLine;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Counts down, once a second, to a time line's activity: to its start (hdkssj) while it has not
 * begun, then to its end (hdjssj). The clock is the server clock (DydApplication.getLocalTimeClock).
 */
public class CustomCountdownView extends TextView {
    private static final String TAG = "CustomCountdownView";
    protected static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final long ONE_SECOND = 1000;

    private String mPrefix;
    private long mTargetTime;
    private Runnable mOnFinish;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            long left = mTargetTime - DydApplication.getLocalTimeClock();
            setText(mPrefix + formatTime(left));
            if (left > 0) {
                postDelayed(this, ONE_SECOND);
            } else if (mOnFinish != null) {
                Runnable onFinish = mOnFinish;
                mOnFinish = null;
                onFinish.run();
            }
        }
    };

    public CustomCountdownView(Context context) {
        super(context);
    }

    public CustomCountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomCountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mPrefix != null) {
            removeCallbacks(mTick);
            mTick.run();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTick);
        super.onDetachedFromWindow();
    }

    /**
     * @throws ParseException when the activity's start or end time is missing or not
     *                        "yyyy-MM-dd HH:mm:ss"; nothing is counted then.
     */
    public void setActivityTime(final TimeLine timeLine) throws ParseException {
        long start = parseTime(timeLine.getActStartDate());
        long end = parseTime(timeLine.getActEndDate());
        if (DydApplication.getLocalTimeClock() < start) {
            // When the start is reached the countdown goes on to the end.
            startCountdown("距开始 ", start, new Runnable() {
                @Override
                public void run() {
                    try {
                        setActivityTime(timeLine);
                    } catch (ParseException e) {
                        // parsed once already
                    }
                }
            });
        } else {
            startCountdown("距结束 ", end, null);
        }
    }

    protected long parseTime(String time) throws ParseException {
        if (StringUtil.isNullorBlank(time)) {
            throw new ParseException("empty time", 0);
        }
        return new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).parse(time).getTime();
    }

    /**
     * Shows prefix + the time left until targetTime and updates it every second; onFinish (may be
     * null) runs once when it reaches zero. A new call replaces the running countdown.
     */
    protected void startCountdown(String prefix, long targetTime, Runnable onFinish) {
        removeCallbacks(mTick);
        mPrefix = prefix == null ? "" : prefix;
        mTargetTime = targetTime;
        mOnFinish = onFinish;
        mTick.run();
    }

    /**
     * Formats the time left as HH:mm:ss, hours not wrapped at 24; a negative time shows 00:00:00.
     */
    protected static String formatTime(long millis) {
        long seconds = Math.max(0, millis / ONE_SECOND);
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
