/*
 * Event that records the current time in milliseconds when constructed.
 */
package com.ralsatix.dyd.events;

public class WechatSuccessCalledEvent {

    private final long mCalledTime;

    public WechatSuccessCalledEvent(){
        mCalledTime = System.currentTimeMillis();//当前时间
    }
}
