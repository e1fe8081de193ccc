/*
 * ViewFlow subclass that replaces the parent touch-intercept request with logging only. It also
 * ties the auto-loop handler to the window: pending loop messages are dropped on detach and one is
 * rescheduled on attach.
 */
package com.ralsatix.dyd.views.viewflow;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

public class XXViewFlow extends org.taptwo.android.widget.ViewFlow {
	public XXViewFlow(Context context) {
		super(context);
	}

	public XXViewFlow(Context context, int sidebuffer) {
		super(context, sidebuffer);
	}

	public XXViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void requestParentListViewToNotInterceptTouchEvents(
			Boolean disallowIntercept) {
		// Only logs; the parent is not asked to stop intercepting touch events
		Log.d("requestParentListViewToNotInterceptTouchEvents::",
				"disallowIntercept:: " + disallowIntercept);
		Log.d("requestParentListViewToNotInterceptTouchEvents::",
				"mShouldAuto:: " + mShouldAuto);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Dropping pending 1814 messages stops the loop handler from firing after the view has
		// left the window.
		mLoopHandler.removeMessages(1814);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Clearing first means repeated attaches leave only one pending message, which is then
		// delivered after mLoopInterval.
		mLoopHandler.removeMessages(1814);
		mLoopHandler.sendEmptyMessageDelayed(1814,
				mLoopInterval);
	}
}
