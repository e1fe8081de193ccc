/*
 * Event that records the current time in milliseconds when constructed.
 */
package com.ralsatix.dyd.events;

public class APIHomeCalledEvent {

    private final long mCalledTime;

    public APIHomeCalledEvent(){
        mCalledTime = System.currentTimeMillis();//当前时间
    }
}
