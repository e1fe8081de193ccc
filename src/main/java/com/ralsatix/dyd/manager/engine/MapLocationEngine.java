/*
 * Obtains one device location per requestLocation() call and reports it to the caller. The fix
 * comes from the Tencent or AMap SDK, whichever SystemConfigManager selects, or from a bundled
 * JSON resource in test builds. Its area code is then resolved through ALiPOIPOIEngine, and the
 * outcome goes out as LocationRespEvent code 0 (started), 1 (with the XXLocation) or 2 (with an
 * ExceptionEvent), tagged with the caller's tag. A TimeOutHandler bounds the whole flow to ten
 * seconds; both its events and the area-code result come back over the event bus and are accepted
 * only when they carry this instance's inner tag. The instance registers on the bus when a request
 * starts and unregisters when it ends in success or failure, and two flags record which stage
 * finished so that a timeout can be attributed.
 */
package com.ralsatix.dyd.manager.engine;

import android.app.Activity;
import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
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
import com.ralsatix.dyd.events.GetAreaCodeEvent;
import com.ralsatix.dyd.events.LocationRespEvent;
import com.ralsatix.dyd.events.TimeOutEvent;
import com.ralsatix.dyd.events.base.EventCode;
import com.ralsatix.dyd.events.base.ExceptionEvent;
import com.ralsatix.dyd.manager.SystemConfigManager;
import com.ralsatix.dyd.manager.TimeOutHandler;
import com.ralsatix.dyd.manager.engine.impl.ALiPOIPOIEngine;
import com.ralsatix.dyd.util.EventBusUtil;
import com.ralsatix.dyd.util.PublicUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.XXLog;

import de.greenrobot.event.EventBus;

import java.io.InputStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class MapLocationEngine implements EventCode {

    private static final String TAG = MapLocationEngine.class.getSimpleName();

    /**
     * Shared by all instances so that each engine gets a distinct inner tag, e.g. the first is
     * MapLocationEngine#1 and the second MapLocationEngine#2.
     */
    private static final AtomicInteger sInstanceCount = new AtomicInteger();

    /** 每个实例独有的内部事件标签 **/
    private final String mInnerTag = TAG + "#" + sInstanceCount.incrementAndGet();
    
    /**地址请求超时 **/
    private static final int LOCATE_TIME_OUT = 10 * 1000;

    private Context mContext;
    
    /**
     * Caller's tag, copied onto every LocationRespEvent; requestLocation() rejects null, so the
     * no-arg constructor needs a later setEventTag().
     */
    private Object mEventTag;
    
    private TimeOutHandler mTimeOutHandler;
    
    /** 是否是测试版本 **/
    private boolean mIsTestInVersion;
    
    private AMapLocationListener mAMapLocationListener;
    
    private TencentLocationListener mTencentLocationListener;
    
    private TencentLocationManager mTencentLocationManager;
    
    public MapLocationEngine() {
        init();
    }

    public MapLocationEngine(Object eventTag) {
        setEventTag(eventTag);
        init();
    }
   
    public void setEventTag(Object eventTag) {
        this.mEventTag = eventTag;
    }
    
    /**
     * Runs from both constructors; the timer is built here, so it is bound to the Looper of the
     * thread that constructs the engine, and the test-build flag is read once from resources.
     */
    private void init() {
        // Tagged with mInnerTag because onEventMainThread(TimeOutEvent) drops events whose tag differs.
        mTimeOutHandler = new TimeOutHandler(mInnerTag);
        mTimeOutHandler.setTimeOut(LOCATE_TIME_OUT);
        mContext = DydApplication.getDydApplicationContext();
        mIsTestInVersion = DydApplication
                .getDydApplicationContext().getResources()
                .getBoolean(R.bool.is_test_in);
        // On success the Tencent listener removes itself from the manager before the timeout
        // check, so even a late fix stops further updates.
        mTencentLocationListener = new TencentLocationListener() {

            @Override
            public void onStatusUpdate(String name, int status, String desc) {
            }

            @Override
            public void onLocationChanged(TencentLocation location, int errCode, String reason) {
                XXLog.d(TAG, "tencent onLocationChanged:: " + location
                        + "  location.etErrorCode:" + errCode);
                
                if( StringUtil.isNullorBlank( errCode+"") ) {
                    reqLocationFail( 0 , "tencent request location fail,errCode is blank");
                    return;
                }
                
                if( location == null ) {
                    reqLocationFail( 0 , "tencent request location fail");
                    return;
                }
                
                // Success path: the first POI supplies the location name, a missing or empty POI
                // list fails with code 0, and location.getName() is kept as the detail.
                if (errCode == 0) {
                    // 腾讯地图定位成功，自动取消定位请求
                    if (location == null) {
                        reqLocationFail( 0 , "tencent request location fail, tencent location is null");
                        return;
                    }
                    
                    List<TencentPoi> poiList = location.getPoiList();
                    if( poiList == null || poiList.isEmpty() ) {
                        reqLocationFail( 0 , "tencent request location fail, poiList is empty");
                        return;
                    }
                    
                    TencentPoi poi = poiList.get(0);
                    if( poi == null ) {
                        reqLocationFail( 0 , "tencent request location fail, poiList the index 0 poi is null ");
                        return;
                    }
                    
                    XXLog.d(TAG, "TencentLocation:::: " + poi.getName());
                    XXLocation loc = new XXLocation(location.getLatitude(),
                            location.getLongitude(), poi.getName());
                    loc.province = location.getProvince();
                    loc.city = location.getCity();
                    loc.district = location.getDistrict();
                    loc.detail = location.getName();
                    loc.originCityCode = location.getCityCode();

                    XXLog.d(TAG, "tencent location: " + loc);
                    mTencentLocationManager.removeUpdates(this);
                    // A fix arriving after the timer fired is dropped, because the timeout has
                    // already posted the failure and unregistered this engine.
                    if (mTimeOutHandler.isTimeOut()) {
                        XXLog.e(TAG,
                                "tencent request location success"
                                        + loc.getDetailAddress()
                                        + ", but handler is timeout");
                        return;
                    }
                    
                    convertAreaCode(loc);
                } else {
                    
                    // Error codes map to the failure code passed on: bad JSON becomes -1, which
                    // checkLocationErrCode answers with the permission dialog; network and all
                    // other errors become 0.
                    switch (errCode) {
                    case TencentLocation.ERROR_NETWORK:
                        // 定位网络错误
                        XXLog.e(TAG, "tencent request location fail,error network:" + reason);
                        reqLocationFail( 0 , "tencent request location fail,error network:" + reason);
                        break;
                    case TencentLocation.ERROR_BAD_JSON:
                        // 定位结果解析失败
                        XXLog.e(TAG, "tencent request location fail,bad json:" + reason);
                        reqLocationFail( -1 , "tencent request location fail:" + reason);
                        break;
                    default:
                        reqLocationFail( 0 , "tencent request location fail:" + reason);
                        break;
                    }
                    
                    String msg = String.format("sendLocationFailed: error: %s, reason: %s", errCode, reason);
                    XXLog.e(TAG, msg);
                    StatisticsUtil.onEvent(mContext ,R.string.dyd_event_location_service_tcmap_fail);
                }
            }
        };
    }
    
    /**
     * Tears down whichever provider SystemConfigManager selects at call time: the Tencent manager
     * is kept and only loses the listener, while the AMap client is destroyed and nulled so that
     * aLiRequestLocation builds a new one next time.
     */
    private void stopLocation() {
        if( SystemConfigManager.getInstance().isTencentMap() ) {
            if( mTencentLocationManager != null ) {
                mTencentLocationManager.removeUpdates( mTencentLocationListener );
            }
        } else {
            if( mLocationClient != null ) {
                mLocationClient.stopLocation();//停止定位
                mLocationClient.onDestroy();//销毁定位客户端。
                mLocationClient = null;
                mLocationOption = null;
            }
        }        
    }
    
    /**
     * Order matters: registering before mTimeOutHandler.start() lets the timer's code 0 event
     * reach onEventMainThread, and the flags are reset so a previous run cannot mark stages
     * finished. stopLocation() then clears any earlier request before the started event is posted
     * and a provider is asked.
     */
    public void requestLocation() {
        if( mEventTag == null ) {
            throw new IllegalArgumentException("req location event tag cannot be null");
        }
        
        EventBusUtil.register(this);
        isLocationSuccessFinish = false;
        isAreaCodeFinish = false;
        mTimeOutHandler.start();
        stopLocation();
        EventBus.getDefault().post(new LocationRespEvent(0).setTag( mEventTag ));
        if (mIsTestInVersion) {
            sendMockLocation();
        } else {
           if( SystemConfigManager.getInstance().isTencentMap() ) {
               tcRequestLocation();
           } else {
               aLiRequestLocation();
           }
        }
    }
    
    /**
     * POI level is requested because the listener's success path reads location.getPoiList() and
     * fails when it is empty.
     */
    private void tcRequestLocation() {
        XXLog.d(TAG, "requestNewLocation: tencent map");
        if (mTencentLocationManager == null) {
            mTencentLocationManager = TencentLocationManager
                    .getInstance(mContext);
        }
        // 创建定位请求
        TencentLocationRequest request = TencentLocationRequest.create()
                .setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_POI);
        mTencentLocationManager.requestLocationUpdates(request,
                mTencentLocationListener);
    }

    /**
     * Client and option are created lazily and recreated after stopLocation() nulls them; the
     * listener object is reused across requests.
     */
    private void aLiRequestLocation() {
        XXLog.d(TAG, "requestNewLocation: alimap");

        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(mContext);
        }
        if (mLocationOption == null) {
            mLocationOption = new AMapLocationClientOption();
        }

        if( mAMapLocationListener == null ) {
            mAMapLocationListener = new AMapLocationListener();
        }
        
        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption
                .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置是否需要显示地址信息
        mLocationOption.setNeedAddress(true);
        // 设置是否只定位一次, 默认为false
        mLocationOption.setOnceLocation(true);
        // 设置是否强制刷新WIFI，默认为true，强制刷新
        mLocationOption.setWifiActiveScan(true);
        // 设置是否允许模拟位置, 默认为false，不允许模拟位置
        mLocationOption.setMockEnable(false);

        // 给定位客户端对象设置定位参数
        mLocationClient.setLocationListener(mAMapLocationListener);
        mLocationClient.setLocationOption(mLocationOption);
        // 启动定位
        mLocationClient.startLocation();
    }


    /**
     * Lives only between aLiRequestLocation and stopLocation; null means no AMap request is
     * active.
     */
    private AMapLocationClient mLocationClient = null;    
    // 定位参数设置
    private AMapLocationClientOption mLocationOption = null;

    /**
     * Set once convertAreaCode accepts a location; the timeout uses it to tell a provider timeout
     * (code 0) from an area-code timeout (-3).
     */
    private boolean isLocationSuccessFinish = false;
    
    /**
     * Set when the area-code lookup succeeds; reset by each requestLocation().
     */
    private boolean isAreaCodeFinish = false;

    /**
     * AMap callback: success builds an XXLocation with the road as detail and the AMap ad code as
     * originCityCode; AMap error 12 is passed on as -1, and any other error as 0.
     */
    private class AMapLocationListener implements com.amap.api.location.AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation location) {
            XXLog.d(TAG, "amap onLocationChanged: " + location);
            if (location == null) {
                reqLocationFail( 0 , "ALi request location fail, AMapLocation is null");
                return;
            }

            int errCode = location.getErrorCode();
            if( StringUtil.isNullorBlank( errCode + "") ) {
                reqLocationFail( 0 , "ALi request location fail, errCode is blank");
                return;
            }
            
            if (errCode == 0) {
                XXLog.d(TAG,
                        "ALiLocation: " + location.getPoiName());
                XXLocation loc = new XXLocation(
                        location.getLatitude(), location.getLongitude(),
                        location.getPoiName());
                loc.province = location.getProvince();
                loc.city = location.getCity();
                loc.district = location.getDistrict();
                loc.detail = location.getRoad();
                loc.originCityCode = location.getAdCode();
                
                // Same late-result guard as in the Tencent listener.
                if (mTimeOutHandler.isTimeOut()) {
                    XXLog.e(TAG,
                            "aMap request location success"
                                    + loc.getDetailAddress()
                                    + ", but handler is timeout");
                    return;
                }
                convertAreaCode(loc);
            } else { 
                if( errCode == 12 ) {
                    // 定位失败，未授予App对该权限的使用  
                    reqLocationFail( -1 , "ALi request location fail,msg:" + location.getErrorInfo());
                } else {
                    reqLocationFail( 0 , "ALi request location fail,msg:" + location.getErrorInfo());
                }
                
                String msg = String.format("onLocationChanged, etErrorCode: %s and msg: %s", errCode, location.getErrorInfo());
                XXLog.e(TAG, msg);
                StatisticsUtil.onEvent(mContext ,R.string.dyd_event_location_service_amap_fail);
            }
        }
    }
    
    /**
     * Final step of a good run: stops the timer so no timeout follows, publishes the resolved city
     * code to the DydApplication statics, posts code 1 with mLocation and unregisters, so later
     * bus events are ignored.
     */
    private void reqLocationSuccess() {
        XXLog.d(TAG, "get req location success");
        mTimeOutHandler.cancel();
        //reset
        DydApplication.sMobileDeviceCityCode = mLocation.cityCode;
        DydApplication.sIsRemoteLocation = false;

        com.cytetor.lib.base.logger.XXLog.d(TAG, "json: " + new Gson().toJson(mLocation));
        EventBus.getDefault().post(new LocationRespEvent(1, mLocation).setTag( mEventTag ));
        EventBusUtil.unregister(this);
    }

    /**
     * Failures from the providers, the area-code lookup and the timeout all end here. It cancels
     * the timer, cancels pending requests tagged with the GetAreaCode path and stops the provider.
     * For -1 it may show the permission dialog, then it posts code 2 and unregisters.
     */
    public void reqLocationFail(int errCode, String errMsg) {
        // 定位请求失败，就只能停止它
        StatisticsUtil.onEvent(mContext, R.string.dyd_event_location_service_fail);
        String msg = "request location fail: " + errMsg + "   errCode: " + errCode;
        StatisticsUtil.reportError(mContext, msg);
        XXLog.e(TAG, msg);
        mTimeOutHandler.cancel();
        // 取消areaCode请求操作
        DydApplication.getRequestQueue().cancelAll("/Common/GetAreaCode");
        
        stopLocation();
        
        checkLocationErrCode(errCode);
        
        // The ExceptionEvent carries the same code and message that were logged and reported.
        EventBus.getDefault().post(new LocationRespEvent(2, new ExceptionEvent(errCode, errMsg)).setTag( mEventTag ));
        EventBusUtil.unregister(this);
    }
    
    /**
     * Only -1 gets extra handling; 0 and -3 just travel in the ExceptionEvent.
     */
    private void checkLocationErrCode( int errorCode ) {
        switch( errorCode ) {
        case -1:
            // 没有定位权限            
            showPermissionDialog();
            break;
        }
    }
    
    // 判断是否定位授权是否开启
    private void showPermissionDialog() {
        // The dialog is shown only when a top activity exists and is MainActivity32; any other
        // screen gets no prompt.
        Activity currentAct = ActivityManager.getInstance().getTopActivity();
        if( currentAct == null ) {
            return ;
        }
        // ErrorCode = 12，需要在主线程弹出权限不足弹框
        if( currentAct instanceof MainActivity32 ) {
            PublicUtil.showPermissionDialog( currentAct );
        }
    }
    
    /**
     * Test builds skip the real providers: the raw resource named xxlocation is parsed as JSON
     * into an XXLocation and fed straight to convertAreaCode. If reading or parsing throws, the
     * error is only logged, so the request ends when the timer fires and reports code 0.
     */
    private void sendMockLocation() {
        ToastUtil.showMessage(mContext, "TestInVersion.....");
        int raw_xxlocation = mContext.getResources().getIdentifier(
                "xxlocation", "raw", mContext.getPackageName());
        com.cytetor.lib.base.logger.XXLog.w(TAG, "raw_xxlocation: " + raw_xxlocation);
        InputStream is = mContext.getResources().openRawResource(
                raw_xxlocation);
        StringBuffer location = new StringBuffer();
        try {
            IoUtil.readToBufferFromStream(location, is);
            Gson gson = new Gson();
            XXLocation xxLocation = gson.fromJson(location.toString(),
                    XXLocation.class);
            convertAreaCode(xxLocation);
            com.cytetor.lib.base.logger.XXLog.w(TAG, "location: " + location);
        } catch (Exception e) {
            com.cytetor.lib.base.logger.XXLog.e(TAG, "readToBufferFromStream", e);
        }
    }

    /**
     * Location being resolved; set by convertAreaCode and given its city code before success is
     * reported.
     */
    private XXLocation mLocation;
    
    /**
     * Shared entry for all three sources. Null fails with code 0, with a message named after the
     * configured provider. Otherwise the location is stored, the first stage is marked done, and a
     * fresh ALiPOIPOIEngine tagged with the inner tag starts the lookup whose result returns as a
     * GetAreaCodeEvent.
     */
    private void convertAreaCode(XXLocation loc) {
        
        if( loc == null ) {
            String errorMsg;
            if( SystemConfigManager.getInstance().isTencentMap() ) {
                errorMsg = "tencent request location null";
            } else {
                errorMsg = "ALi request location null";
            }
            reqLocationFail( 0 , errorMsg );
            return ;
        }
        
        mLocation = loc;
        isLocationSuccessFinish = true;
        
        // The lookup is tagged with mInnerTag so its GetAreaCodeEvent passes the filter in
        // onEventMainThread.
        POIEngine poiEngine = new ALiPOIPOIEngine(mContext);
        poiEngine.setEventTag(mInnerTag);
        poiEngine.convertAreaCode(mLocation);
    }
    
    /**
     * Area-code results from any engine on the bus arrive here; only those carrying this
     * instance's inner tag and arriving before the timeout count. Code 0 is only logged, 1 stores
     * the event data as the city code and completes the request, and 2 fails it with -3.
     */
    public void onEventMainThread(GetAreaCodeEvent event) {
        if( !mInnerTag.equals(event.getTag()) ) {
            return ;
        }
        
        if( mTimeOutHandler.isTimeOut() ) {
            XXLog.e(TAG, "GetAreaCode"+"=====timeout");
            return ;
        }
        
        switch( event.getCode() ) {
            case 0:
                XXLog.d(TAG, "get areaCode start");
                break;
            case 1:
                // 成功获取 areaCode
                XXLog.d(TAG, "get areaCode success");
                isAreaCodeFinish = true;
                mLocation.setCityCode(event.getData());
                reqLocationSuccess();
                break;
            case 2:
                String msg = "";
                if( event.getException() != null ) {
                    msg = event.getException().getErrorMsg();
                }
                XXLog.d(TAG, "get areaCode fail："+msg);
                StatisticsUtil.onEvent(mContext ,R.string.dyd_event_location_service_areacode_fail);
                reqLocationFail( -3 , "get areaCode fail："+msg );
                break;
        }
    }
    
    /**
     * 
     * 描述: 定时器事件处理函数, 定时器只做，失败超时通知
     * @param event
     * @return void
     */
    public void onEventMainThread(TimeOutEvent event) {
        // Code 1 decides what timed out: with no accepted location yet, it is a provider timeout
        // with code 0; with a location but no area code, it is -3; if both stages finished,
        // nothing is posted.
        if( !mInnerTag.equals(event.getTag()) ) {
            return ;
        }
        
        switch( event.getCode() ) {
            case 0:
                XXLog.d(TAG, "timeout handler start...");
                break;
            case 1:
                // 超时当成定位失败
                StatisticsUtil.onEvent( mContext, R.string.dyd_event_location_service_timer_handler_timeout);
                XXLog.d(TAG, "request location timeout..."); 
                String timeoutMsg;
                int errCode = 0;
                if( !isLocationSuccessFinish ) {
                    if( SystemConfigManager.getInstance().isTencentMap() ) {
                        timeoutMsg = "tencent request location timeout";
                        StatisticsUtil.onEvent( mContext, R.string.dyd_event_location_service_tcmap_timeout);
                    } else {
                        timeoutMsg = "ALi request location timeout";
                        StatisticsUtil.onEvent( mContext, R.string.dyd_event_location_service_amap_timeout);
                    }
                    reqLocationFail( errCode , timeoutMsg );
                } else if( !isAreaCodeFinish ) {
                    errCode = -3;
                    timeoutMsg = "get areaCode timeout";
                    reqLocationFail( errCode , timeoutMsg );
                    StatisticsUtil.onEvent( mContext, R.string.dyd_event_location_service_areacode_timeout);
                }
                
                break;
        }
    }
}
