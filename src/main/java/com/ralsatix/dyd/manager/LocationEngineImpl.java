/*
 * Runs one location request, optionally followed by a server system-config fetch, over the event
 * bus and under a timeout. A request method registers this object on the bus, resets the two
 * progress flags, starts the TimeOutHandler and posts a ReqLocationEvent; the onEventMainThread
 * handlers then act only on events tagged with TAG. In config mode a location success hands its
 * coordinates to SystemConfigManager, whose SystemConfigEvent ends the run in success or failure;
 * a location failure or timer expiry ends it in failure. Both endings cancel the timer, post a
 * LocationAndConfigEvent tagged with the caller's mEventTag and unregister from the bus.
 */
package com.ralsatix.dyd.manager;

import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.applicationclass.XXLocation;
import com.ralsatix.dyd.events.CancelReqLocationEvent;
import com.ralsatix.dyd.events.LocationAndConfigEvent;
import com.ralsatix.dyd.events.LocationRespEvent;
import com.ralsatix.dyd.events.ReqLocationEvent;
import com.ralsatix.dyd.events.SystemConfigEvent;
import com.ralsatix.dyd.events.TimeOutEvent;
import com.ralsatix.dyd.events.base.EventCode;
import com.ralsatix.dyd.events.base.ExceptionEvent;
import com.ralsatix.dyd.manager.engine.LocationEngine;
import com.ralsatix.dyd.util.EventBusUtil;
import com.ralsatix.dyd.util.XXLog;

/**
 * help utils for location about requestLocation location
 */
public class LocationEngineImpl implements EventCode, LocationEngine {

    private static final String TAG = LocationEngineImpl.class.getSimpleName();

    private static final int REQ_LOCATION            = 0x01;// request location only
    private static final int REQ_LOCATION_CONFIG     = 0x02; // request location and system config 

    /**
     * Timeout in milliseconds, copied into the timer only when a request starts, so setTimeOut
     * affects the next request, not one already running.
     */
    private long     TIME_OUT        = 5 * 1000L;                   // time out length

    private TimeOutHandler mTimeOutHandler;                         // time out handler

    private Object         mEventTag;                               // event tag

    /**
     * Decides whether a location success also starts the system-config fetch; each public request
     * method sets it before calling startReqLocation.
     */
    private int            REQ_TYPE               = REQ_LOCATION;   // request type，default is REQ_LOCATION

    private XXLocation     mLocation;                               // result for location

    /**
     * Both flags are reset at start and read only by the TimeOutEvent handler, to tell which stage
     * was still pending when the timer expired.
     */
    private boolean        isReqLocationFinish    = false;          // is location request finish，sign for timeout exception handlering
    private boolean        isGetConfigFinish      = false;          // is system config get finish, sign for timeout exception handlering

    /**
     * default constructor
     */
    public LocationEngineImpl() {
        super();
        mTimeOutHandler = new TimeOutHandler();
    }

    @Override
    public void setEventTag(Object eventTag) {
        mEventTag = eventTag;
    }
    
    @Override
    public void setTimeOut(long timeOut) {
        TIME_OUT = timeOut;
    }
    
    @Override
    public void requestLocation() {
        // Registering first lets this object receive the response and timeout events that the
        // request leads to.
        EventBusUtil.register(this);
        REQ_TYPE = REQ_LOCATION;
        startReqLocation();
    }

    @Override
    public void reqLocationAndConfig() {
        XXLog.d(TAG, "==reqLocationAndConfig()==");
        EventBusUtil.register(this);
        REQ_TYPE = REQ_LOCATION_CONFIG;
        startReqLocation();
        // Posts the code-0 LocationAndConfigEvent right after the request starts; mLocation here
        // is whatever an earlier run left, or null on the first run.
        EventBusUtil.postEvent(new LocationAndConfigEvent(0, mLocation).setTag(mEventTag));
    }

    /**
     * start call utils for req location
     */
    private void startReqLocation() {
        XXLog.d(TAG, "==startReqLocation()==");
        isReqLocationFinish = false;
        isGetConfigFinish = false;
        // The TimeOutEvent handler below acts only on events tagged TAG, the same tag given to the
        // timer here.
        mTimeOutHandler.setEventTag(TAG);
        mTimeOutHandler.setTimeOut(TIME_OUT);
        mTimeOutHandler.start();
        ReqLocationEvent locationEvent = new ReqLocationEvent();
        if (mEventTag != null) {
            locationEvent.setTag(TAG);
        }
        EventBusUtil.postEvent(locationEvent);
    }

    /**
     * request location and system config success, send event to app
     */
    private void reqLocationAndConfigSuccess() {
        XXLog.d(TAG, "==reqLocationAndConfigSuccess()==");
        // Publishes the location app-wide; SystemConfigManager.init(String) reads these
        // coordinates for later config requests.
        DydApplication.sAppLogicLocation = mLocation;
        mTimeOutHandler.cancel();
        EventBusUtil.postEvent(new LocationAndConfigEvent(1, mLocation).setTag(mEventTag));
        EventBusUtil.unregister(this);
    }

    /**
     * cancel http request
     * @param errMsg fail message
     */
    private void reqLocationAndConfigFail(String errMsg, int errCode) {
        XXLog.e(TAG, "==request location and system config fail: " + errMsg + " errCode:" + errCode);
        // Clears the app-wide location, cancels queued HTTP requests tagged with the two endpoint
        // paths and posts CancelReqLocationEvent before reporting code 2 with the error.
        DydApplication.sAppLogicLocation = null;
        mTimeOutHandler.cancel();
        DydApplication.getRequestQueue().cancelAll("/Common/GetAreaCode");
        DydApplication.getRequestQueue().cancelAll("/Common/FGetSystemConfig");
        EventBusUtil.postEvent(new CancelReqLocationEvent());
        EventBusUtil.postEvent(new LocationAndConfigEvent(2, new ExceptionEvent(errCode, errMsg)).setTag(mEventTag));
        EventBusUtil.unregister(this);
    }

    public void onEventMainThread(LocationRespEvent event) {
        if (TAG.equals(event.getTag())) {
            // After expiry a late response is only logged; failure is reported through the
            // TimeOutEvent path instead.
            if (mTimeOutHandler.isTimeOut()) {
                XXLog.d(TAG, "==LocationRespEvent==time out");
            } else {
                switch (event.getCode()) {
                    case 0:
                        XXLog.d(TAG, "LocationRespEvent====start");
                        break;

                    case 1:
                        XXLog.d(TAG, "LocationRespEvent====success");
                        // Marked done even when the data is null, so a later timeout is reported
                        // as a config timeout with code -4 rather than a location timeout.
                        isReqLocationFinish = true;
                        XXLocation location = event.getData();
                        if (location != null) {
                            mLocation = location;
                            if (REQ_TYPE == REQ_LOCATION_CONFIG) {
                                // The config fetch is tagged with TAG so its SystemConfigEvent
                                // passes the tag check in the handler below.
                                SystemConfigManager.getInstance().init(location.getOriginCityCode(), location.getLatitude(),
                                        location.getLongitude(), TAG);
                            }
                            if (REQ_TYPE == REQ_LOCATION) {}
                        }
                        break;

                    case 2:
                        XXLog.d(TAG, "LocationRespEvent====fail");
                        ExceptionEvent exception = event.getException();
                        reqLocationAndConfigFail(exception.getErrorMsg(), exception.getStatusCode());
                        break;
                }
            }
        }
    }

    public void onEventMainThread(SystemConfigEvent event) {
        if (TAG.equals(event.getTag())) {
            if (mTimeOutHandler.isTimeOut()) {
                XXLog.d(TAG, "==SystemConfigEvent==time out");
            } else {
                switch (event.getCode()) {
                    case 1:
                        XXLog.d(TAG, "get system config success...");
                        isGetConfigFinish = true;
                        reqLocationAndConfigSuccess();
                        break;
                    case 2:
                        XXLog.d(TAG, "get system config fail...");
                        reqLocationAndConfigFail("get system config fail", -4);
                        break;
                }
            }
        }
    }

    public void onEventMainThread(TimeOutEvent event) {
        if (TAG.equals(event.getTag())) {
            switch (event.getCode()) {
                case 0:
                    XXLog.d(TAG, "timeout handler start....");
                    break;
                case 1:
                    XXLog.d(TAG, "timeout handler already timeout....");
                    // Example: location arrived but config did not, so the message is the config
                    // timeout with code -4; if neither finished, code 0 with the location-timeout
                    // message is used.
                    String timeOutMsg = "";
                    int errCode = 0;
                    if (!isReqLocationFinish) {
                        timeOutMsg = "request location timeout";
                        errCode = 0;
                    } else if (!isGetConfigFinish) {
                        timeOutMsg = "get system config timeout";
                        errCode = -4;
                    }
                    reqLocationAndConfigFail(timeOutMsg, errCode);
                    break;
            }
        }
    }
}
