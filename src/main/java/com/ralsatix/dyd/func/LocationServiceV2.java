/*
 * Runs as a background service that answers location requests posted on EventBus. A
 * ReqLocationEvent resets state, starts a timeout and asks either the Tencent or the AMap location
 * SDK for a fix, as chosen by SystemConfigManager; in test-in builds it loads a JSON location from
 * a raw resource instead. Each fix becomes an XXLocation, which a POI engine turns into an area
 * code and reports back as a GetAreaCodeEvent tagged with TAG. Progress goes out as
 * LocationRespEvent: code 0 when a real lookup starts, 1 with the location on success, and 2 with
 * an ExceptionEvent on failure, each carrying the requester's tag. The two finish flags and the
 * timeout handler are shared by every path, so a timeout can tell which stage stalled.
 */
package com.ralsatix.dyd.func;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.LocationManagerProxy;
import com.cytetor.lib.base.activity.ActivityManager;
import com.cytetor.lib.base.utils.IoUtil;
import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.google.gson.Gson;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.map.geolocation.TencentPoi;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.activity.MainActivity32;
import com.ralsatix.dyd.applicationclass.XXLocation;
import com.ralsatix.dyd.events.CancelReqLocationEvent;
import com.ralsatix.dyd.events.GetAreaCodeEvent;
import com.ralsatix.dyd.events.LocationRespEvent;
import com.ralsatix.dyd.events.ReqLocationEvent;
import com.ralsatix.dyd.events.TimeOutEvent;
import com.ralsatix.dyd.events.base.EventCode;
import com.ralsatix.dyd.events.base.ExceptionEvent;
import com.ralsatix.dyd.manager.SystemConfigManager;
import com.ralsatix.dyd.manager.TimeOutHandler;
import com.ralsatix.dyd.manager.engine.POIEngine;
import com.ralsatix.dyd.manager.engine.impl.ALiPOIPOIEngine;
import com.ralsatix.dyd.util.EventBusUtil;
import com.ralsatix.dyd.util.PublicUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.XXLog;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class LocationServiceV2 extends Service implements TencentLocationListener, EventCode {

    private static final String TAG = LocationServiceV2.class.getSimpleName();
    /**
     * 10 * 1000 = 10000, handed to the timeout handler in init. The one budget covers both the
     * provider fix and the area-code lookup, because the timer started in requestNewLocation is
     * cancelled only on success, failure or cancel.
     */
    private static final int LOCATE_TIME_OUT = 10 * 1000;

    private TencentLocationManager mTencentLocationManager;
    private LocationManagerProxy mLocationManagerProxy = null;
    /**
     * Kept in a field so the same object passed to requestLocationData can later be passed to
     * removeUpdates.
     */
    private AMapLocationListener mAMapLocationListener = new AMapLocationListener();

    private AlertDialog mLocationSetDialog;
    private XXLocation mLocation;
    /**
     * Copied from the latest ReqLocationEvent and attached to every LocationRespEvent so a
     * requester can recognise its own replies; a newer request overwrites it.
     */
    private Object mEventTag;

    /**
     * 增加延时控制
     */
    private TimeOutHandler mTimeOutHandler;
    /**
     * Set once convertAreaCode accepts a non-null location; the timeout handler uses it to tell a
     * stalled provider from a stalled area-code lookup.
     */
    private boolean isLocationSuccessFinish = false;
    /**
     * Set when the area-code result arrives; the timeout handler checks it together with the flag
     * above.
     */
    private boolean isAreaCodeFinish = false;
    /**
     * Read from the is_test_in boolean resource; when true, requests are answered from a bundled
     * JSON file instead of the location SDKs.
     */
    private boolean mIsTestInVersion;


    public LocationServiceV2() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    /**
     * Registering with EventBus is how ReqLocationEvent, GetAreaCodeEvent, CancelReqLocationEvent
     * and TimeOutEvent reach this service. Both SDK managers are created here so stopLocation
     * works whichever provider is configured.
     */
    private void init() {
        EventBusUtil.register(this);

        mTencentLocationManager = TencentLocationManager.getInstance(this);
        mLocationManagerProxy = LocationManagerProxy.getInstance(this);
        mLocationManagerProxy.setGpsEnable(true);

        mTimeOutHandler = new TimeOutHandler(TAG);
        mTimeOutHandler.setTimeOut(LOCATE_TIME_OUT);

        mIsTestInVersion = getResources().getBoolean(R.bool.is_test_in);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops listening to EventBus, then stops the timer, pending area-code calls and provider
        // updates.
        EventBusUtil.unregister(this);
        cancelReqLocation();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //以粘性模式运行服务
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; callers reach the service only through EventBus events.
        return null;
    }

    /**
     * Removes updates only from the provider that SystemConfigManager currently selects.
     */
    private void stopLocation() {
        if (SystemConfigManager.getInstance().isTencentMap()) {
            mTencentLocationManager.removeUpdates(LocationServiceV2.this);
        } else {
            mLocationManagerProxy.removeUpdates(mAMapLocationListener);
        }
    }

    /**
     * Synchronized because it resets the shared flags and restarts the timer. Any earlier
     * area-code HTTP request is cancelled first so its result cannot complete the new request.
     */
    private synchronized void requestNewLocation() {
        isLocationSuccessFinish = false;
        isAreaCodeFinish = false;
        DydApplication.getRequestQueue().cancelAll("/Common/GetAreaCode");
        mTimeOutHandler.start();

        if (mIsTestInVersion) {
            sendMockLocation();
        } else {
            // Drops any earlier provider listener before registering again, so the same listener
            // is not subscribed twice.
            stopLocation();
            // Code 0 tells subscribers that a real lookup has started; the test-in path does not
            // post it.
            EventBus.getDefault().post(new LocationRespEvent(0).setTag(mEventTag));
            if (SystemConfigManager.getInstance().isTencentMap()) {
                // The Tencent fix arrives in this class's onLocationChanged.
                mTencentLocationManager.requestLocationUpdates(TencentLocationRequest.create().setRequestLevel(4), LocationServiceV2.this);
            } else {
                XXLog.i(TAG, "requestNewLocation: alimap: ");
                String locateType = "lbs";
                // Asks AMap using the "lbs" locate type; the results come to
                // mAMapLocationListener.
                mLocationManagerProxy.requestLocationData(locateType, -1, 200, mAMapLocationListener);
            }
        }
    }

    /**
     * Runs only after the area code has been set on mLocation, so the city code written to
     * DydApplication is the converted one. The timer is cancelled so no timeout follows the
     * success event.
     */
    private void reqLocationSuccess() {
        XXLog.d(TAG, "get req location success");
        mTimeOutHandler.cancel();
        DydApplication.sMobileDeviceCityCode = mLocation.cityCode;
        DydApplication.sIsRemoteLocation = false;
        EventBus.getDefault().post(new LocationRespEvent(1, mLocation).setTag(mEventTag));
    }

    /**
     * Common exit for every failure. The timer, pending area-code requests and provider updates
     * are all stopped before the code-2 event is posted. errCode -1 also opens the permission
     * dialog; -3 marks an area-code failure and 0 a generic one.
     */
    public void reqLocationFail(int errCode, String errMsg) {
        StatisticsUtil.onEvent(this, R.string.dyd_event_location_service_fail);
        StatisticsUtil.reportError(this, "request location fail: " + errMsg + "   errCode: " + errCode);
        XXLog.e(TAG, "request location fail: " + errMsg + "   errCode: " + errCode);
        mTimeOutHandler.cancel();
        DydApplication.getRequestQueue().cancelAll("/Common/GetAreaCode");
        stopLocation();
        checkLocationErrCode(errCode);
        EventBus.getDefault().post(new LocationRespEvent(2, new ExceptionEvent(errCode, errMsg)).setTag(mEventTag));
    }

    /**
     * Stops work silently: unlike reqLocationFail it posts no LocationRespEvent, so a cancelled
     * request gets no reply.
     */
    public void cancelReqLocation() {
        XXLog.d(TAG, "get req location cancel");
        mTimeOutHandler.cancel();
        DydApplication.getRequestQueue().cancelAll("/Common/GetAreaCode");
        stopLocation();
    }

    /**
     * Only -1, the permission code that both provider callbacks can produce, leads to UI; every
     * other code is only reported.
     */
    private void checkLocationErrCode(int errCode) {

        switch (errCode) {
            // -1 表示缺少定位权限
            case -1:
                showPermissionDialog();
                break;
            default:
                break;
        }

    }

    /**
     * The dialog is shown only when the foreground activity is MainActivity32; with any other top
     * activity, or none, nothing appears.
     */
    private void showPermissionDialog() {
        Activity topAct = ActivityManager.getInstance().getTopActivity();
        if (topAct != null) {
            if (topAct instanceof MainActivity32) {
                PublicUtil.showPermissionDialog(topAct);
            }
        }


    }

    /**
     * Tencent callback. On errCode 0 the first POI's name becomes the address, or the location
     * name when the POI list is null or empty; with two POIs, only the first is used. The fix is
     * sent for area-code conversion, and updates are then removed so later fixes stop arriving.
     */
    @Override
    public void onLocationChanged(TencentLocation location, int errCode, String reason) {
        XXLog.d(TAG, "tencent onLocationChanged:: " + location + "  location.etErrorCode" + errCode);
        if (location == null || StringUtil.isNullorBlank("" + errCode)) {
            reqLocationFail(0, "tencent request location fail");
            return;
        }
        switch (errCode) {
            case 0:
                String address;
                List<TencentPoi> poiList = location.getPoiList();
                if (poiList == null || poiList.isEmpty()) {
                    address = location.getName();
                } else {
                    TencentPoi poi = poiList.get(0);
                    address = poi.getName();
                }
                XXLog.i(TAG, "TencentLocation:::: " + address);
                XXLocation xxLocation = new XXLocation(location.getLatitude(), location.getLongitude(), address);
                xxLocation.province = location.getProvince();
                xxLocation.city = location.getCity();
                xxLocation.district = location.getDistrict();
                xxLocation.detail = location.getName();
                xxLocation.originCityCode = location.getCityCode();
                XXLog.d(TAG, "tencent location: " + xxLocation);
                convertAreaCode(xxLocation);
                stopLocation();
                break;
            default:
                // Tencent code 2 is mapped to -1 so checkLocationErrCode offers the permission
                // dialog; every other code becomes a generic 0 failure.
                if (errCode == 2) {
                    reqLocationFail(-1, "tencent request location fail:" + reason);
                } else {
                    reqLocationFail(0, "tencent request location fail:" + reason);
                }
                XXLog.e(TAG, String.format("sendLocationFailed: error: %s, reason: %s", errCode, reason));
                StatisticsUtil.onEvent(this, R.string.dyd_event_location_service_tcmap_fail);
                break;
        }
    }

    /**
     * Status updates from the Tencent SDK are not used.
     */
    @Override
    public void onStatusUpdate(String name, int status, String desc) {

    }

    /**
     * Test-in path: reads the raw resource named xxlocation, parses it with Gson into an
     * XXLocation and passes it straight to convertAreaCode, skipping the SDKs. On IOException only
     * a log entry is written, so the running timer later ends the request through the timeout
     * path.
     */
    private void sendMockLocation() {
        ToastUtil.showMessage(this, "TestInVersion.....");
        int xxLocationResId = getResources().getIdentifier("xxlocation", "raw", getPackageName());
        InputStream inputStream = getResources().openRawResource(xxLocationResId);
        StringBuffer buffer = new StringBuffer();
        try {
            IoUtil.readToBufferFromStream(buffer, inputStream);
            Gson gson = new Gson();
            XXLocation location = gson.fromJson(buffer.toString(), XXLocation.class);
            convertAreaCode(location);
        } catch (IOException e) {
            com.cytetor.lib.base.logger.XXLog.e(TAG, "readToBufferFromStream", e);
        }
    }

    /**
     * A null location fails at once with a message naming the configured provider. Otherwise the
     * location is stored for the area-code handler and isLocationSuccessFinish is set before the
     * engine starts, so any later timeout is reported as an area-code timeout with -3. The engine
     * is tagged with TAG so its GetAreaCodeEvent can be matched below.
     */
    private void convertAreaCode(XXLocation location) {
        if (location == null) {
            String errorMsg;
            if (SystemConfigManager.getInstance().isTencentMap()) {
                errorMsg = "tencent request location null";
            } else {
                errorMsg = "ALi request location null";
            }
            reqLocationFail(0, errorMsg);
        } else {
            isLocationSuccessFinish = true;
            mLocation = location;
            POIEngine engine = new ALiPOIPOIEngine(this);
            engine.setEventTag(TAG);
            engine.convertAreaCode(mLocation);
        }
    }

    /**
     * Entry point for callers: remembers the caller's tag, then starts a fresh request, which
     * abandons any request still in progress.
     */
    public void onEventMainThread(ReqLocationEvent event) {
        mEventTag = event.getTag();
        requestNewLocation();
    }

    /**
     * The tag check ignores area-code events meant for other users of the engine. Results that
     * arrive after the timeout are dropped because the timeout has already posted a failure. Code
     * 0 is only logged, 1 stores the city code and reports success, and 2 fails with -3.
     */
    public void onEventMainThread(GetAreaCodeEvent event) {
        if (TAG.equals(event.getTag())) {
            if (mTimeOutHandler.isTimeOut()) {
                XXLog.e(TAG, "GetAreaCode=====timeout");
                return;
            }
            switch (event.getCode()) {
                case 0:
                    XXLog.d(TAG, "get areaCode start");
                    break;
                case 1:
                    XXLog.d(TAG, "get areaCode success");
                    isAreaCodeFinish = true;
                    mLocation.setCityCode(event.getData());
                    reqLocationSuccess();
                    break;
                case 2:
                    XXLog.d(TAG, "get areaCode fail");
                    StatisticsUtil.onEvent(this, R.string.dyd_event_location_service_areacode_fail);
                    reqLocationFail(-3, "get areaCode fail");
                    break;
            }
        }
    }

    public void onEventMainThread(CancelReqLocationEvent event) {
        cancelReqLocation();
    }

    /**
     * Code 1 means the timer expired. Before any fix, the message names the configured provider
     * and errCode is 0. After a fix but before the area code, it is an area-code timeout with -3.
     * In both cases reqLocationFail stops the remaining work.
     */
    public void onEventMainThread(TimeOutEvent event) {
        if (TAG.equals(event.getTag())) {
            switch (event.getCode()) {
                case 0:
                    XXLog.d(TAG, "timeout handler start...");
                    break;
                case 1:
                    StatisticsUtil.onEvent(this, R.string.dyd_event_location_service_timer_handler_timeout);
                    XXLog.d(TAG, "request location timeout...");
                    String timeoutMsg = "";
                    int errCode = 0;
                    if (!isLocationSuccessFinish) {
                        if (SystemConfigManager.getInstance().isTencentMap()) {
                            timeoutMsg = "tencent request location timeout";
                            StatisticsUtil.onEvent(this, R.string.dyd_event_location_service_tcmap_timeout);
                        } else {
                            timeoutMsg = "ALi request location timeout";
                            StatisticsUtil.onEvent(this, R.string.dyd_event_location_service_amap_timeout);
                        }
                    } else {
                        if (!isAreaCodeFinish) {
                            timeoutMsg = "get areaCode timeout";
                            errCode = -3;
                            StatisticsUtil.onEvent(this, R.string.dyd_event_location_service_areacode_timeout);
                        }
                    }
                    reqLocationFail(errCode, timeoutMsg);
                    break;
            }
        }
    }

    /**
     * Adapter for AMap callbacks. Only the AMapLocation overload does work; the android.location
     * callbacks are empty. A successful fix is converted like the Tencent one, but with the POI
     * name as the address, the street as the detail and the ad code as the original city code.
     */
    private class AMapLocationListener implements com.amap.api.location.AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation location) {
            XXLog.d(TAG, "amap onLocationChanged:: " + location);
            if (location == null || location.getAMapException() == null) {
                reqLocationFail(0, "ALi request location fail");
                return;
            }
            int errCode = location.getAMapException().getErrorCode();
            if (StringUtil.isNullorBlank("" + errCode)) {
                reqLocationFail(0, "ALi request location fail");
                return;
            }
            switch (errCode) {
                case 0:
                    String address = location.getPoiName();
                    XXLocation xxLocation = new XXLocation(location.getLatitude(), location.getLongitude(), address);
                    xxLocation.province = location.getProvince();
                    xxLocation.city = location.getCity();
                    xxLocation.district = location.getDistrict();
                    xxLocation.detail = location.getStreet();
                    xxLocation.originCityCode = location.getAdCode();
                    convertAreaCode(xxLocation);
                    break;
                default:
                    // 错误码 33 按缺少定位权限处理
                    if (errCode == 33) {
                        reqLocationFail(-1, "ALi request location fail");
                    } else {
                        reqLocationFail(0, "ALi request location fail");
                    }
                    XXLog.w(TAG, String.format("onLocationChanged, etErrorCode: %s and msg: %s", errCode, location.getAMapException().getErrorMessage()));
                    StatisticsUtil.onEvent(LocationServiceV2.this, R.string.dyd_event_location_service_amap_fail);
                    XXLog.e(TAG, String.format("location.etErrorCode: %s,", errCode));
                    break;
            }
        }

        @Override
        public void onLocationChanged(Location location) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    }
}
