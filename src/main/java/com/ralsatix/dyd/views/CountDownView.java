package com.ralsatix.dyd.views;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralsatix.dyd.util.XXLog;

import java.util.Locale;

/**
 * Counts a remaining time down once a second and shows it: as "mm分ss秒" by default, as
 * "HH:mm:ss" after setTimeFormat(). When zero is reached the OnTimeCompleteListener is told once.
 * onPause() stops the ticking; reStart() starts a new countdown.
 */
public class CountDownView extends TextView {
    private static final String TAG = "CountDownView";
    private static final long ONE_SECOND = 1000;

    private OnTimeCompleteListener mOnTimeCompleteListener;
    /**
     * elapsedRealtime at which the countdown reaches zero
     */
    private long mEndTime;
    private boolean mTimeFormat;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            long left = mEndTime - SystemClock.elapsedRealtime();
            setText(formatTime(left));
            if (left > 0) {
                // next tick on the next whole second of the remaining time
                long delay = left % ONE_SECOND;
                postDelayed(this, delay == 0 ? ONE_SECOND : delay);
            } else if (mOnTimeCompleteListener != null) {
                XXLog.d(TAG, "time complete");
                mOnTimeCompleteListener.onTimeComplete();
            }
        }
    };

    public CountDownView(Context context) {
        super(context);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnTimeCompleteListener(OnTimeCompleteListener listener) {
        mOnTimeCompleteListener = listener;
    }

    /**
     * Shows the remaining time as HH:mm:ss (hours not wrapped at 24).
     */
    public void setTimeFormat() {
        mTimeFormat = true;
    }

    /**
     * Starts counting down from remainTime (ms), replacing a running countdown.
     */
    public void reStart(long remainTime) {
        removeCallbacks(mTick);
        mEndTime = SystemClock.elapsedRealtime() + remainTime;
        mTick.run();
    }

    /**
     * Stops the ticking (the host is leaving the foreground).
     */
    public void onPause() {
        removeCallbacks(mTick);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mTick);
    }

    private String formatTime(long millis) {
        long seconds = (Math.max(0, millis) + ONE_SECOND - 1) / ONE_SECOND;
        if (mTimeFormat) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.CHINA, "%02d分%02d秒", seconds / 60, seconds % 60);
    }

    public interface OnTimeCompleteListener {
        void onTimeComplete();
    }
}
