package com.ralsatix.dyd.util;

import com.cytetor.lib.base.logger.XXLog;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

/**
 * One place for the app's EventBus calls (the default bus).
 */
public class EventBusUtil {

    private static final String TAG = EventBusUtil.class.getSimpleName();

    /**
     * Registers the subscriber once. A subscriber that is already registered, or that has no
     * onEvent* method (the base screens register every screen), is left as it is.
     */
    public static void register(Object subscriber) {
        EventBus bus = EventBus.getDefault();
        if (bus.isRegistered(subscriber)) {
            return;
        }
        try {
            bus.register(subscriber);
        } catch (EventBusException e) {
            XXLog.d(TAG, "register " + subscriber.getClass().getSimpleName() + ": " + e.getMessage());
        }
    }

    public static void unregister(Object subscriber) {
        EventBus bus = EventBus.getDefault();
        if (bus.isRegistered(subscriber)) {
            bus.unregister(subscriber);
        }
    }

    public static void postEvent(Object event) {
        EventBus.getDefault().post(event);
    }
}
