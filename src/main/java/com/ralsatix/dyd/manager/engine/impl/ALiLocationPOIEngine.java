/*
 * Runs an asynchronous AMap POI search around the app's shared logical location and hands the
 * results straight to a SearchPOIListener. The listener gets onSearchPOIStart before the search,
 * and later onSearchPOISuccess with the POIs converted to XXLocation objects. A failed search
 * still ends in onSearchPOISuccess, with an empty list.
 */
package com.ralsatix.dyd.manager.engine.impl;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.applicationclass.XXLocation;
import com.ralsatix.dyd.manager.engine.listener.SearchPOIListener;
import com.ralsatix.dyd.util.XXLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 高德: 搜索当前逻辑定位点周边的 POI, 结果直接交给 SearchPOIListener (不走 EventBus).
 */
public class ALiLocationPOIEngine {

    private static final String TAG = "ALiLocationPOIEngine";

    private Context mContext;
    /**
     * Optional; every call on it is guarded, so searching works with none set.
     */
    private SearchPOIListener mSearchListener;

    public ALiLocationPOIEngine(Context context) {
        mContext = context;
    }

    public void setSearchListener(SearchPOIListener searchListener) {
        mSearchListener = searchListener;
    }

    /**
     * 搜索周边
     * @param radius 半径(米), 0 及以下按 1000
     */
    public void searchPOI(int radius) {
        // Called before the request goes out, so a waiting state can show at once.
        if (mSearchListener != null) {
            mSearchListener.onSearchPOIStart();
        }
        // The shared logical location may be null, which is handled below.
        XXLocation center = DydApplication.sAppLogicLocation;
        // Falls back to the default_city string when there is no location or its city is blank.
        String city = (center != null && !StringUtil.isNullorBlank(center.city))
                ? center.city : mContext.getString(R.string.default_city);
        // For example, 0 or -50 become a 1000 m radius.
        if (radius <= 0) {
            radius = 1000;
        }
        // An empty string is passed as the POI type, and the city limits the keyword search.
        PoiSearch.Query query = new PoiSearch.Query(DydApplication.getALiDefaultKeyWords(), "", city);
        // Asks only for the first page of up to 20 results; no further pages are requested.
        query.setPageSize(20);
        query.setPageNum(0);
        PoiSearch poiSearch = new PoiSearch(mContext, query);
        // A circular bound is set only with positive coordinates; otherwise the search covers the
        // whole city.
        if (center != null && center.getLatitude() > 0 && center.getLongitude() > 0) {
            poiSearch.setBound(new PoiSearch.SearchBound(
                    new LatLonPoint(center.getLatitude(), center.getLongitude()), radius));
        }
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int rCode) {
                // A new list for each reply, so callers never share one result list.
                List<XXLocation> locations = new ArrayList<XXLocation>();
                // Only code 0 with a non-null POI list is handled as success here.
                if (rCode == 0 && poiResult != null && poiResult.getPois() != null) {
                    for (PoiItem poiItem : poiResult.getPois()) {
                        // The new object gets the current updateDate and locationType 0.
                        XXLocation location = new XXLocation();
                        location.setProvince(poiItem.getProvinceName());
                        location.setCity(poiItem.getCityName());
                        location.setDistrict(poiItem.getAdName());
                        // A POI with no point keeps coordinates of 0.
                        if (poiItem.getLatLonPoint() != null) {
                            location.setLatitude(poiItem.getLatLonPoint().getLatitude());
                            location.setLongitude(poiItem.getLatLonPoint().getLongitude());
                        }
                        // The title becomes address and the snippet becomes detail; the AMap
                        // adcode fills originCityCode, and cityCode is left null.
                        location.setAddress(poiItem.getTitle());
                        location.setDetail(poiItem.getSnippet());
                        location.setOriginCityCode(poiItem.getAdCode());
                        locations.add(location);
                    }
                } else {
                    // After logging, the empty list is still delivered through onSearchPOISuccess.
                    XXLog.e(TAG, "search nearby poi fail, code: " + rCode);
                }
                // The field is read when the reply arrives, so whichever listener is set at that
                // moment receives it.
                if (mSearchListener != null) {
                    mSearchListener.onSearchPOISuccess(locations);
                }
            }

            @Override
            public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int rCode) {
            }
        });
        // Returns at once; the listener above runs when AMap replies.
        poiSearch.searchPOIAsyn();
    }
}
