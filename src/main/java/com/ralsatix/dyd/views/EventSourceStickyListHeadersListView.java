/*
 * Wraps StickyListHeadersListView to record whether the list's latest activity came from the user
 * or from code. Touch events and hover interceptions mark it USER. It stays USER until the owner
 * calls setEventAutoSource, and callers query the mark through the two is-methods.
 */
package com.ralsatix.dyd.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ralsatix.dyd.util.XXLog;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 可监测用户对滚动的操作
 */
public class EventSourceStickyListHeadersListView extends StickyListHeadersListView {
    public EventSourceStickyListHeadersListView(Context context) {
        super(context);
    }

    public EventSourceStickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventSourceStickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public enum EventSource {USER, AUTO}

    /**
     * Starts as AUTO, so scrolling done before any touch counts as automatic.
     */
    private EventSource mEventSource = EventSource.AUTO;

    @Override
    public boolean onInterceptHoverEvent(MotionEvent event) {
        XXLog.d("XXX", "onInterceptHoverEvent(MotionEvent event)");
        setEventUserSource();
        return super.onInterceptHoverEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        XXLog.d("XXX", "onTouchEvent(MotionEvent event)");
        // Marks USER before delegating to the normal touch handling, on every touch event
        // including each move.
        setEventUserSource();
        return super.onTouchEvent(event);
    }

    public boolean isOnUserEventResponse() {
        return EventSource.USER == mEventSource;
    }

    public boolean isOnAutoEventResponse() {
        return EventSource.AUTO == mEventSource;
    }

    public void setEventAutoSource() {
        if (mEventSource != EventSource.AUTO)
            mEventSource = EventSource.AUTO;
    }

    public void setEventUserSource() {
        if (mEventSource != EventSource.USER)
            mEventSource = EventSource.USER;
    }

    /**
     * Passes zero instead of the requested offset, so vertical offsets applied through this method
     * leave the view where it is.
     */
    @Override
    public void offsetTopAndBottom(int offset) {
        super.offsetTopAndBottom(0);
    }
}
