package com.ralsatix.dyd.events.base;

/**
 * Intereface for event process status
 *
 */
public interface EventCode {

    /**
     * Status codes for event processing, each with a distinct int value.
     */
    int START = 0;

    int SUCCESS = 1;

    int FAIL = 2;

    int NET_ERROR = 3;
}
