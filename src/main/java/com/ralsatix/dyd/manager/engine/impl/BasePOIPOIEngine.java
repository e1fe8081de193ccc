/*
 * Holds the shared state and call plumbing for POI engines. Its paging, category and event-tag
 * fields are read by concrete engines when they build a query, and its searchPOI overloads all
 * funnel into one abstract five-argument search. Missing arguments are passed as sentinels (0
 * coordinates, -1 radius, empty strings), which the implementation replaces with its own defaults.
 * convertAreaCode sends an area-code HTTP request and turns the handler's status into a
 * GetAreaCodeEvent on EventBus.
 */
package com.ralsatix.dyd.manager.engine.impl;

import android.content.Context;

import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.applicationclass.XXLocation;
import com.ralsatix.dyd.applicationclass.entity.AreaCodeVO;
import com.ralsatix.dyd.events.GetAreaCodeEvent;
import com.ralsatix.dyd.events.base.ExceptionEvent;
import com.ralsatix.dyd.manager.engine.POIEngine;
import com.ralsatix.dyd.net.handler.GetAreaCodeHandler;
import com.ralsatix.dyd.net.http.BaseResponse;
import com.ralsatix.dyd.net.http.HttpLoader;
import com.ralsatix.dyd.net.http.HttpResponseListener;
import com.ralsatix.dyd.net.request.GetAreaCodeReq;
import com.ralsatix.dyd.util.XXLog;

import de.greenrobot.event.EventBus;

public abstract class BasePOIPOIEngine implements POIEngine {
    /**
     * Uses the runtime subclass name, so log lines name the concrete engine.
     */
    protected final String TAG = this.getClass().getSimpleName();
    protected Context mContext;
    /**
     * Paging defaults to page 0 with 10 results; engines read these fields when building each
     * query, so changes apply to the next search.
     */
    public int mPageNum = 0;
    public int mPageSize = 10;
    public String mPoiType = "";
    /**
     * Attached to posted events so subscribers can tell which caller a result belongs to; it is
     * null until setEventTag is called.
     */
    protected Object mEventTag;

    public BasePOIPOIEngine(Context context) {
        mContext = context;
    }

    @Override
    public void setPageNum(int pageNum) {
        mPageNum = pageNum;
    }

    @Override
    public void setPageSize(int pageSize) {
        mPageSize = pageSize;
    }

    @Override
    public void setPoiType(String poiType) {
        mPoiType = poiType;
    }

    @Override
    public void setEventTag(Object eventTag) {
        this.mEventTag = eventTag;
    }

    /**
     * Coordinates 0, 0 and radius -1 mark unset values, so the implementation scopes this search
     * by city and keywords only.
     */
    @Override
    public void searchPOI(String keyWords) {
        searchPOI(0, 0,-1, "", keyWords);
    }

    @Override
    public void searchPOI(String cityName, String keyWords) {
        searchPOI(0, 0,-1,cityName,keyWords);
    }

    @Override
    public void searchPOI(int radius) {
        // With no current logic location, nothing is searched and no event is posted.
        if(null != DydApplication.sAppLogicLocation) {
            searchPOI(DydApplication.sAppLogicLocation.getLatitude(),DydApplication.sAppLogicLocation.getLongitude(),radius);
        }
    }

    @Override
    public void searchPOI(double latitudeE6, double longitudeE6) {
        searchPOI(latitudeE6, longitudeE6,-1);
    }

    @Override
    public void searchPOI(double latitudeE6, double longitudeE6, int radius) {
        // Blank city and keywords let the implementation substitute its default city and default
        // keywords.
        searchPOI(latitudeE6, longitudeE6,radius, "", "");
    }

    @Override
    public void searchPOI(double latitudeE6, double longitudeE6,
            String keyWords) {
        searchPOI(latitudeE6, longitudeE6,-1, "", keyWords);
    }

    @Override
    public abstract void searchPOI(double latitudeE6, double longitudeE6,
                                   int radius,
                                   String cityName, String keyWords);
    
    @Override
    public void convertAreaCode(XXLocation location) {
        GetAreaCodeReq req = new GetAreaCodeReq(location);
        // Maps the handler status to an event code. Status 0 stays 0, and 1 becomes 1 with the
        // area code cast from an AreaCodeVO payload. Statuses 2 and 3 both become 2, with the
        // server message when the payload is a BaseResponse, and 4 becomes 3. Any other value
        // posts the event with its initial code. The event is posted in every case.
        GetAreaCodeHandler handler = new GetAreaCodeHandler(req, new HttpResponseListener() {
            @Override
            public void onResponse(int what, Object o, int runType) {
                GetAreaCodeEvent event = new GetAreaCodeEvent(mEventTag);
                switch (what) {
                    case 0:
                        event.setCode(0);
                        break;
                    case 1:
                        XXLog.d(TAG,"convert areaCode req success");
                        AreaCodeVO areaCodeVO = (AreaCodeVO) o;
                        event.setCode(1);
                        event.setData(areaCodeVO.getAreaCode());
                        break;
                    case 2:
                    case 3:
                        String errMsg = "";
                        if (null != o && o instanceof BaseResponse) {
                            errMsg = ((BaseResponse) o).getMsg();
                        }
                        event.setCode(2);
                        event.setException(new ExceptionEvent("获取地区编码失败"+errMsg));
                        XXLog.e(TAG,"convert areaCode req fail:"+errMsg);
                        break;
                    case 4:
                        event.setCode(3);
                        break;
                    default:
                        break;
                }
                EventBus.getDefault().post(event);
            }
        }, 0);
        // Results reach callers only through the GetAreaCodeEvent posted by the listener above.
        HttpLoader.getInstance().convertAreaCode(handler);
    }
}
