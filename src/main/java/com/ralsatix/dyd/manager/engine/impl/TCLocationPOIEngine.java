/*
 * Searches the Tencent place service for points of interest around the app's current logic
 * location and passes the results to a SearchPOIListener. The caller builds the engine with a
 * Context, sets the listener, then calls searchPOI. The listener gets onSearchPOIStart at once,
 * and later onSearchPOISuccess with a list of XXLocation. That list is empty when the reply fails,
 * has a bad status or carries no data, so no separate failure callback exists. The listener field
 * is read again when the reply arrives, so whichever listener is set at that moment is the one
 * told.
 */
package com.ralsatix.dyd.manager.engine.impl;

import android.content.Context;

import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.applicationclass.XXLocation;
import com.ralsatix.dyd.manager.engine.listener.SearchPOIListener;
import com.ralsatix.dyd.util.XXLog;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.Location;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.result.SearchResultObject;

import org.apache.http.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 腾讯: 搜索当前逻辑定位点周边的 POI, 结果直接交给 SearchPOIListener (不走 EventBus).
 */
public class TCLocationPOIEngine {

    private static final String TAG = "TCLocationPOIEngine";

    /**
     * Used for the default city string and to create each TencentSearch client.
     */
    private Context mContext;
    private SearchPOIListener mSearchListener;

    public TCLocationPOIEngine(Context context) {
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
        if (mSearchListener != null) {
            mSearchListener.onSearchPOIStart();
        }
        // The logic location may be null; the city then falls back to the default_city resource
        // and no nearby circle is set.
        XXLocation center = DydApplication.sAppLogicLocation;
        String city = (center != null && !StringUtil.isNullorBlank(center.city))
                ? center.city : mContext.getString(R.string.default_city);
        // For example, a radius of -5 or 0 becomes 1000, while 300 stays 300.
        if (radius <= 0) {
            radius = 1000;
        }
        SearchParam searchParam = new SearchParam();
        // The city region is set first, and a Nearby boundary is set after it only when the centre
        // has usable coordinates.
        searchParam.boundary(new SearchParam.Region().poi(city));
        searchParam.keyword(DydApplication.getTencentDefaultKeyWords());
        // Both coordinates must be above zero. For example, a latitude of 22.5 with a longitude of
        // 113.9 uses the nearby circle, while a missing or zero value keeps the city-wide search.
        if (center != null && center.getLatitude() > 0 && center.getLongitude() > 0) {
            SearchParam.Nearby nearby = new SearchParam.Nearby();
            // The coordinates are narrowed from double to float when passed to Location.
            nearby.point(new Location().lat((float) center.getLatitude()).lng((float) center.getLongitude()));
            nearby.r(radius);
            searchParam.boundary(nearby);
        }
        // Only the first page of up to 20 results is requested; no later pages are fetched.
        searchParam.page_index(0);
        searchParam.page_size(20);
        new TencentSearch(mContext).search(searchParam, new HttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, BaseObject object) {
                List<XXLocation> locations = new ArrayList<XXLocation>();
                // A non-200 status or null data logs the status and still delivers an empty list.
                if (statusCode == 200 && object != null && ((SearchResultObject) object).data != null) {
                    for (SearchResultObject.SearchResultData data : ((SearchResultObject) object).data) {
                        XXLocation location = new XXLocation();
                        // A result without a location keeps the new XXLocation's default
                        // coordinates. The title goes into address and the street address into
                        // detail.
                        if (data.location != null) {
                            location.setLatitude(data.location.lat);
                            location.setLongitude(data.location.lng);
                        }
                        location.setAddress(data.title);
                        location.setDetail(data.address);
                        locations.add(location);
                    }
                } else {
                    XXLog.e(TAG, "search nearby poi fail, statusCode: " + statusCode);
                }
                if (mSearchListener != null) {
                    mSearchListener.onSearchPOISuccess(locations);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String message, Throwable throwable) {
                // A network failure is also reported through onSearchPOISuccess with an empty
                // list, so the listener sees the same callback either way.
                XXLog.e(TAG, "search nearby poi onFailure statusCode: " + statusCode + " ,msg: " + message);
                if (mSearchListener != null) {
                    mSearchListener.onSearchPOISuccess(new ArrayList<XXLocation>());
                }
            }
        });
    }
}
