/*
 * A one-shot timer on an Android Handler that reports its start and its expiry by posting one
 * reused TimeOutEvent to the event bus: code 0 from start() and code 1 from handleMessage().
 * start() clears the timeout flag, drops any pending message, then schedules a single delayed
 * message, and cancel() removes it so the expiry never fires. Subscribers tell instances apart by
 * the event's tag.
 */
package com.ralsatix.dyd.manager;

import android.os.Handler;
import android.os.Message;

import com.ralsatix.dyd.events.TimeOutEvent;
import com.ralsatix.dyd.util.EventBusUtil;
import com.ralsatix.dyd.util.ObjectUtil;
import com.ralsatix.dyd.util.XXLog;

public class TimeOutHandler extends Handler {
    private static final String TAG = TimeOutHandler.class.getSimpleName();

    private static final int MSG_TIME_OUT = 1;

    private boolean isTimeOut = false;
    
    /**
     * Delay in milliseconds, 5000 by default; setTimeOut only affects the next start().
     */
    private long timeOut = 5 * 1000;
    
    private TimeOutEvent event;
    
    private Object eventTag;
    
    public TimeOutHandler() {
        this(null);
    }
    
    /**
     * A null tag leaves the event's tag unset, while setEventTag always overwrites it.
     */
    public TimeOutHandler(Object eventTag) {
        event = new TimeOutEvent();
        if (!ObjectUtil.isNull(eventTag)) {
            this.eventTag = eventTag;
            event.setTag(eventTag);
        }
    }

    public Object getEventTag() {
        return eventTag;
    }

    public void setEventTag(Object eventTag) {
        event.setTag(eventTag);
        this.eventTag = eventTag;
    }
    
    public boolean isTimeOut() {
        return isTimeOut;
    }

    public long getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(long timeOut) {
        this.timeOut = timeOut;
    }

    public void start() {
        XXLog.d(TAG, "TimeOutHandler ===" + event.getTag() + " ===start");
        isTimeOut = false;
        // Cancelling first makes a second start() restart the countdown instead of queuing two
        // expiries.
        cancel();
        sendEmptyMessageDelayed(MSG_TIME_OUT, timeOut);
        // 0: timer started
        event.setCode(0);
        EventBusUtil.postEvent(event);
    }

    public void cancel() {
        if (hasMessages(MSG_TIME_OUT)) {
            XXLog.d(TAG, "TimeOutHandler ===" + event.getTag() + " ===cancel");
            removeMessages(MSG_TIME_OUT);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case MSG_TIME_OUT:
            isTimeOut = true;
            XXLog.d(TAG, "TimeOutHandler ===" + event.getTag() + " ===timeout");
            // 1: timed out
            event.setCode(1);
            EventBusUtil.postEvent(event);
            break;
        }
    }
}
