/*
 * Header view for the pull-to-refresh frame, registered as its PtrUIHandler so the frame drives it
 * through reset, begin, complete and position callbacks. While the user pulls, a first-step view
 * draws progress in proportion to the pull distance. Once the refresh offset is crossed or a
 * refresh begins, that view is swapped for an image whose frame animation runs until the next
 * reset. The begin timestamp is exposed so the owning layout can hold the header on screen for a
 * minimum time.
 */
package com.ralsatix.dyd.views.ultraPullToRefresh;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cytetor.personal.R;
import com.ralsatix.dyd.util.XXLog;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;

public class RefreshHeader extends FrameLayout implements PtrUIHandler {
    private final static String TAG = RefreshHeader.class.getSimpleName() + "1111";
    private ViewGroup headView;
    private LayoutInflater inflater;
    private RefreshFirstStepView firstStepView;
    private ImageView ivWindmill;
    private AnimationDrawable animation;
    /**
     * Wall-clock millis of the latest onUIRefreshBegin; stays 0 until the first refresh starts.
     */
    private long mRefreshBeginTime;

    public RefreshHeader(Context context) {
        this(context, null);
    }

    public RefreshHeader(Context context, AttributeSet attrs){
        this(context, attrs,0);
    }

    public RefreshHeader(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context){
        inflater = LayoutInflater.from(context);
        // With attachToRoot true the inflated children are added to this layout, so the lookups
        // below search them.
        headView = (ViewGroup) inflater.inflate(R.layout.item_pull_to_refresh_header,this,true);

        // Windmill img
        ivWindmill = (ImageView) headView.findViewById(R.id.iv_second_step_view);
        // The animated drawable is only set here; it does not play until onUIRefreshBegin starts
        // it.
        ivWindmill.setBackgroundResource(R.drawable.pull_to_refresh_anim);

        // first step view
        firstStepView = (RefreshFirstStepView) headView.findViewById(R.id.iv_first_step_view);
        firstStepView.setVisibility(VISIBLE);
    }

    @Override
    public void onUIReset(PtrFrameLayout ptrFrameLayout) {
        XXLog.d(TAG, "onUIReset");
        ivWindmill.setVisibility(GONE);
        firstStepView.setVisibility(VISIBLE);
        // Reset swaps in a static frame and stops the previously started animation, which still
        // holds its own drawable reference.
        ivWindmill.setBackgroundResource(R.drawable.ic_loading_01);
        if (animation != null) {
            animation.stop();
        }
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout ptrFrameLayout) {
        XXLog.d(TAG, "onUIRefreshPrepare");

    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        XXLog.d(TAG, "onUIRefreshBegin");
        // Read back through getRefreshBeginTime when the owning layout decides how long to delay
        // completion.
        mRefreshBeginTime = System.currentTimeMillis();
        if (ivWindmill.getVisibility() == GONE) {
            ivWindmill.setVisibility(VISIBLE);
        }
        if (firstStepView.getVisibility() == VISIBLE) {
            firstStepView.setVisibility(GONE);
        }
        // The background is set again because onUIReset replaced it; the cast below holds only
        // while this resource is an AnimationDrawable.
        ivWindmill.setBackgroundResource(R.drawable.pull_to_refresh_anim);
        animation = (AnimationDrawable) ivWindmill.getBackground();
        animation.start();


    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout ptrFrameLayout) {
        XXLog.d(TAG, "onUIRefreshComplete");
        // clearAnimation affects view animations only, so the frame animation keeps playing until
        // onUIReset stops it.
        ivWindmill.clearAnimation();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, int lastPos, int currentPos, float oldPercent, float currentPercent) {
        // Pulling past the refresh offset gives percentages above 1, e.g. 1.4, which are clamped
        // to 1 for the progress view.
        final float percent = Math.min(1f, currentPercent);
        // Progress follows the finger only during an active touch in the prepare state, not while
        // the frame scrolls back by itself.
        if (isUnderTouch && (status == PtrFrameLayout.PTR_STATUS_PREPARE)) {
            firstStepView.setCurrentProgress(percent);
            firstStepView.postInvalidate();
            invalidate();
        }
        final int mOffsetToRefresh = frame.getOffsetToRefresh();

        // Swaps views only on the move that crosses the offset: with offset 120, a move from 115
        // to 125 swaps, and a later move from 125 to 130 does not.
        if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh && isUnderTouch
                && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
            firstStepView.setVisibility(GONE);
            ivWindmill.setVisibility(VISIBLE);
        }
    }

    /**
     * 返回最近刷新起始时间
     * @return 最近刷新起始时间
     */
    public long getRefreshBeginTime() {
        return mRefreshBeginTime;
    }
}
