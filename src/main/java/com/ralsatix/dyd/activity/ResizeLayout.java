package com.ralsatix.dyd.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cytetor.lib.base.logger.XXLog;

/**
 * Root layout of the edit screens: tells its listener each time its size changes, e.g. when the
 * soft keyboard shows (the height shrinks) or hides (the height grows back).
 */
public class ResizeLayout extends LinearLayout {

    private static final String TAG = ResizeLayout.class.getSimpleName();

    private OnResizeListener mListener;

    public interface OnResizeListener {
        void OnResize(int w, int h, int oldw, int oldh);
    }

    public ResizeLayout(Context context) {
        super(context);
    }

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnResizeListener(OnResizeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        XXLog.d(TAG, "onSizeChanged w=" + w + " h=" + h + " oldw=" + oldw + " oldh=" + oldh);
        if (mListener != null) {
            mListener.OnResize(w, h, oldw, oldh);
        }
    }
}
