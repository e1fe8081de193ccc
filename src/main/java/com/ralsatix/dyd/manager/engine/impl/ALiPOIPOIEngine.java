/*
 * Runs map-service place searches and address-to-coordinate lookups, and reports progress and
 * results through EventBus instead of return values. searchPOI fills in a missing city, keywords
 * and radius with defaults. It then builds a paged query from the base class's page and type
 * fields and starts an asynchronous search; a shared listener turns each PoiItem into an
 * XXLocation. searchFromLocationName geocodes a free-text address within a city and posts the
 * first match. Both methods first post an event with code 0, then a result event with code 1 on
 * success or an exception otherwise.
 */
package com.ralsatix.dyd.manager.engine.impl;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.geocoder.StreetNumber;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.applicationclass.XXLocation;
import com.ralsatix.dyd.events.SearchLocationFromNameEvent;
import com.ralsatix.dyd.events.SearchPOIEvent;
import com.ralsatix.dyd.events.base.ExceptionEvent;
import com.ralsatix.dyd.manager.engine.POIEngine;
import com.ralsatix.dyd.util.XXLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Concrete POIEngine backed by the AMap search SDK; paging, category, event tag and the shorter
 * searchPOI overloads come from BasePOIPOIEngine.
 */
public class ALiPOIPOIEngine extends BasePOIPOIEngine implements POIEngine {


    public ALiPOIPOIEngine(Context context) {
        super(context);
    }

    @Override
    public void searchPOI(double latitudeE6, double longitudeE6, int radius,
            String cityName, String keyWords) {
        // Posting code 0 before any validation lets subscribers show a pending state; the result
        // event follows later from poiListener.
        EventBus.getDefault().post(new SearchPOIEvent(0).setTag(mEventTag));
        // The city falls back first to the city of the app's current logic location, then to the
        // default_city string resource, so the blank city passed by the base overloads is replaced
        // before the query is built.
        if (StringUtil.isNullorBlank(cityName)) {
            if (null != DydApplication.sAppLogicLocation
                    && !StringUtil.isNullorBlank(DydApplication.sAppLogicLocation.city)) {
                cityName = DydApplication.sAppLogicLocation.city;
            } else {
                cityName = mContext.getString(R.string.default_city);
            }
        }
        if(StringUtil.isNullorBlank(keyWords)) {
            keyWords = DydApplication.getALiDefaultKeyWords();
        }
        // Radius -1 from the base overloads, or any other non-positive value, becomes 1000.
        if(radius <=0) {
            radius = 1000;
        }
        PoiSearch.SearchBound bound = null;
        // A circular bound is set only when both coordinates are strictly positive. The base
        // overloads pass 0, 0, so searchPOI("cafe") becomes a city-wide keyword search: the city
        // comes from the fallback, the radius is 1000 but unused, and there is no bound.
        if(latitudeE6 > 0 && longitudeE6>0) {
            LatLonPoint searchCenterPoint = new LatLonPoint(latitudeE6,longitudeE6);
            bound = new PoiSearch.SearchBound(searchCenterPoint,radius);
        }
        // Category, page size and page number are read from the base-class fields at call time, so
        // their setters must run before searchPOI to affect this query.
        PoiSearch.Query query = new PoiSearch.Query(keyWords,mPoiType,cityName);
        query.setPageSize(mPageSize);
        query.setPageNum(mPageNum);
        PoiSearch poiSearch = new PoiSearch(mContext, query);
        if(null != bound) {
            poiSearch.setBound(bound);
        }
        // The listener is a single shared field, so concurrent searches all report through the
        // same callback and only the event tag tells them apart.
        poiSearch.setOnPoiSearchListener(poiListener);
        poiSearch.searchPOIAsyn();
    }

    /**
     * Builds the result event with code 2 and switches it to 1 only for a successful response,
     * where rCode 0 means success. The tag is read from mEventTag when the callback runs, not when
     * the search started, so changing the tag in between relabels pending results.
     */
    PoiSearch.OnPoiSearchListener poiListener = new PoiSearch.OnPoiSearchListener() {
        @Override
        public void onPoiSearched(PoiResult poiResult, int rCode) {
            SearchPOIEvent event = new SearchPOIEvent(2);
            event.setTag(mEventTag);
            if (StringUtil.isNullorBlank(rCode + "")) {
                event.setException(new ExceptionEvent("search response code is null"));
                EventBus.getDefault().post(event);
                return;
            }
            if (rCode == 0) {
                // A successful response with no result object, or with a null or empty list, is
                // reported as success with an empty list rather than as an error.
                if (poiResult == null) {
                    event.setCode(1);
                    event.setData(new ArrayList<XXLocation>());
                    EventBus.getDefault().post(event);
                    return;
                }
                List <PoiItem> poiItems = poiResult.getPois();
                if(null != poiItems && !poiItems.isEmpty()) {
                    List<XXLocation> locations = new ArrayList<>();
                    // Each item maps province, city, district and area code directly; the title
                    // becomes the address and the snippet the detail, and coordinates stay unset
                    // when the item has no point.
                    for(PoiItem poiItem : poiItems) {
                        XXLocation xxLocation = new XXLocation();
                        xxLocation.setProvince(poiItem.getProvinceName());
                        xxLocation.setCity(poiItem.getCityName());
                        xxLocation.setDistrict(poiItem.getAdName());
                        if(null != poiItem.getLatLonPoint()) {
                            xxLocation.setLatitude(poiItem.getLatLonPoint().getLatitude());
                            xxLocation.setLongitude(poiItem.getLatLonPoint().getLongitude());
                        }
                        xxLocation.setAddress(poiItem.getTitle());
                        xxLocation.setDetail(poiItem.getSnippet());
                        xxLocation.setOriginCityCode(poiItem.getAdCode());
                        locations.add(xxLocation);
                    }
                    event.setCode(1);
                    event.setData(locations);
                    EventBus.getDefault().post(event);
                } else {
                    event.setCode(1);
                    event.setData(new ArrayList<XXLocation>());
                    EventBus.getDefault().post(event);
                }
            } else {
                // Any non-zero code is a failure: the event keeps code 2, carries the code in its
                // exception message and has no data.
                event.setException(new ExceptionEvent("search poi fail,code :"+rCode));
                EventBus.getDefault().post(event);
            }
        }

        // No detail search is requested by this class, so this callback does nothing.
        @Override
        public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail,
                int rCode) {

        }
    };

    @Override
    public void searchFromLocationName(final String address,String city) {
        // The same event object is posted with code 0 and, for a blank address, changed to code 2
        // and posted again, so subscribers holding the first reference see it change.
        SearchLocationFromNameEvent requestEvent = new SearchLocationFromNameEvent(0);
        requestEvent.setTag(mEventTag);
        EventBus.getDefault().post(requestEvent);
        if(StringUtil.isNullorBlank(address)) {
            XXLog.e(TAG, "searchFromLocationName address is blank");
            requestEvent.setCode(2);
            requestEvent.setException(new ExceptionEvent("地址为空"));
            EventBus.getDefault().post(requestEvent);
            return;
        }
        XXLog.d(TAG, "searchFromLocationName address:" + address + " city:" + city);
        // A new GeocodeSearch and listener are created per call, so each request's callbacks are
        // independent.
        GeocodeSearch geocodeSearch = new GeocodeSearch(mContext);
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            // Handles reverse-geocode results, although this method only calls
            // getFromLocationNameAsyn. On code 0, the coordinates, street and number come from the
            // street number, and province, city and district come from the address. A missing
            // point posts code 2. This event is posted without a tag.
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int errorCode) {
                XXLog.d(TAG, "rCode:" + errorCode + "  onRegeocodeSearched: " + (null == regeocodeResult ? "null" : regeocodeResult.toString()));
                SearchLocationFromNameEvent event = new SearchLocationFromNameEvent();
                XXLocation xxLocation = null;
                if (errorCode == 0) {
                    StreetNumber streetNumber = regeocodeResult.getRegeocodeAddress().getStreetNumber();
                    LatLonPoint position = streetNumber.getLatLonPoint();
                    if (position == null) {
                        event.setCode(2);
                        event.setException(new ExceptionEvent("未知地址"));
                        EventBus.getDefault().post(event);
                        return;
                    }
                    xxLocation = new XXLocation(position.getLatitude(), position.getLongitude(), streetNumber.getStreet());
                    xxLocation.province = regeocodeResult.getRegeocodeAddress().getProvince();
                    xxLocation.city = regeocodeResult.getRegeocodeAddress().getCity();
                    xxLocation.district = regeocodeResult.getRegeocodeAddress().getDistrict();
                    xxLocation.detail = streetNumber.getNumber();
                    event.setCode(1);
                } else {
                    event.setCode(2);
                    event.setException(new ExceptionEvent("searchFromLocationName fail, errCode:"+errorCode));
                    XXLog.e(TAG, "searchFromLocationName fail, errCode:"+errorCode);
                }
                // Data is null on failure, since xxLocation is assigned only on the success path.
                event.setData(xxLocation);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
                XXLog.d(TAG,"rCode:"+rCode+"  onRegeocodeSearched: "+(null==geocodeResult ?"null":geocodeResult.toString()));
                // Starts at code 2 and is set to 1 only after a usable first address is found.
                SearchLocationFromNameEvent event = new SearchLocationFromNameEvent(2);
                event.setTag(mEventTag);
                if (StringUtil.isNullorBlank(rCode + "")) {
                    XXLog.e(TAG,"onGeocodeSearched response code is null");
                    event.setException(new ExceptionEvent("onGeocodeSearched response code is null"));
                    EventBus.getDefault().post(event);
                    return;
                }
                if (rCode == 0) {
                    List<GeocodeAddress> addrList = geocodeResult.getGeocodeAddressList();
                    if (null != addrList && !addrList.isEmpty()) {
                        // Only the first candidate is used; any further matches for an ambiguous
                        // address are dropped.
                        GeocodeAddress geocodeAddress = addrList.get(0);
                        LatLonPoint latLonPoint = geocodeAddress.getLatLonPoint();
                        // A match without coordinates is reported as a failure with the
                        // unknown-address message.
                        if(null == latLonPoint) {
                            XXLog.e(TAG,"latLonPoint is null");
                            event.setException(new ExceptionEvent("未知地址"));
                            EventBus.getDefault().post(event);
                            return;
                        }
                        XXLocation location = new XXLocation(latLonPoint.getLatitude(),latLonPoint.getLongitude(),geocodeAddress.getFormatAddress());
                        location.district = geocodeAddress.getDistrict(); //城区信息
                        location.province = geocodeAddress.getProvince();//省份
                        location.city = geocodeAddress.getCity(); //城市
                        location.originCityCode = geocodeAddress.getAdcode();//区域编码
                        event.setCode(1);
                        event.setData(location);
                        EventBus.getDefault().post(event);
                    } else {
                        String errorMsg = "onGeocodeSearched fail: addrList is empty";
                        XXLog.e(TAG, errorMsg);
                        event.setException(new ExceptionEvent(errorMsg));
                        EventBus.getDefault().post(event);
                    }
                } else {
                    XXLog.e(TAG,"onGeocodeSearched fail,code :"+rCode);
                    event.setException(new ExceptionEvent("onGeocodeSearched fail,code :"+rCode));
                    EventBus.getDefault().post(event);
                }

            }
        });
        // The explicit city argument wins, then the city of the app's logic location, and the
        // hard-coded literal is used only when that location is null. A non-null location with a
        // blank city is passed through as it is.
        String searchCity = "杭州";
        if(!StringUtil.isNullorBlank(city)) {
            searchCity = city;
        } else if(null != DydApplication.sAppLogicLocation){
            searchCity = DydApplication.sAppLogicLocation.city;
        }
        geocodeSearch.getFromLocationNameAsyn(new GeocodeQuery(address, searchCity));
    }
}
