/*
 * Searches for places and converts between addresses and coordinates through the Tencent location
 * search SDK and a Volley geocoder request. None of the public methods return results; each
 * reports its outcome asynchronously by posting an event on the default EventBus, tagged with the
 * engine's event tag in most branches. The event code carries the outcome: 0 when a request
 * starts, 1 on success, 2 when it ends with an error. The reverse-geocode path also applies a
 * region check that compares the first four characters of two administrative codes before it fills
 * in and forwards a location.
 */
package com.ralsatix.dyd.manager.engine.impl;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.Location;
import com.tencent.lbssearch.object.param.Address2GeoParam;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.param.SuggestionParam;
import com.tencent.lbssearch.object.result.Address2GeoResultObject;
import com.tencent.lbssearch.object.result.SearchResultObject;
import com.tencent.lbssearch.object.result.SuggestionResultObject;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.applicationclass.XXLocation;
import com.ralsatix.dyd.events.SearchLocationFromNameEvent;
import com.ralsatix.dyd.events.SearchPOIEvent;
import com.ralsatix.dyd.events.TCRegeocodeEvent;
import com.ralsatix.dyd.events.base.ExceptionEvent;
import com.ralsatix.dyd.manager.engine.POIEngine;
import com.ralsatix.dyd.util.ProgressUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.util.push.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Each search builds its own TencentSearch instance per call, so the engine keeps no request state
 * between calls apart from the inherited page fields, the context and the event tag.
 */
public class TCPOIPOIEngine extends BasePOIPOIEngine implements POIEngine {

    /**
     * Shared Volley queue from the application, used only by tencentRegeocode; the SDK searches do
     * their own networking.
     */
    private RequestQueue mQueue;

    public TCPOIPOIEngine(Context context) {
        super(context);
        mQueue = DydApplication.getRequestQueue();
    }

    /**
     * The city falls back to the app's logic location and then to a string resource, and blank
     * keywords fall back to the app's default keywords. With no radius, 1000 is used. The result
     * is posted as a SearchPOIEvent holding a list of XXLocation.
     */
    @Override
    public void searchPOI(double latitude, double longitude, int radius, String city, String keyWords) {
        // 定位逻辑点城市为空,使用默认城市
        if (StringUtil.isNullorBlank(city)) {
            // Both a null logic location and a blank city on it lead to the resource default, so
            // the city passed to the region boundary is never blank.
            if (DydApplication.sAppLogicLocation == null || StringUtil.isNullorBlank(DydApplication.sAppLogicLocation.city)) {
                city = mContext.getString(R.string.default_city);
            } else {
                city = DydApplication.sAppLogicLocation.city;
            }
        }

        //使用默认搜索关键字
        if (StringUtil.isNullorBlank(keyWords)) {
            keyWords = DydApplication.getTencentDefaultKeyWords();
        }

        Location location = null;
        // A point is built only when both coordinates are strictly positive. For example, (0,
        // 116.4) or (-33.9, 151.2) yields no point, and the search is bounded by the city region
        // alone.
        if (latitude > 0 && longitude > 0) {
            location = new Location().lat((float) latitude).
                    lng((float) longitude);
        }

        // A zero or negative radius becomes 1000, so the nearby circle always has a positive
        // radius when it is set.
        if (radius <= 0) {
            radius = 1000;//默认半径
        }

        // The paging values are read once here, so changes to the page fields after this call do
        // not affect the request already sent.
        final int startNum = mPageNum;
        final int reqNum = mPageSize;
        TencentSearch tencentSearch = new TencentSearch(mContext);
        SearchParam suggestionObject = new SearchParam();
        SearchParam.Region region = new SearchParam.Region().poi(city);
        suggestionObject.boundary(region);

        suggestionObject.keyword(keyWords);
        SearchParam.Nearby searchParam = null;
        if (location != null) {
            searchParam = new SearchParam.Nearby();
            searchParam.point(location);
            searchParam.r(radius);
        }

        if (searchParam != null) {
            suggestionObject.boundary(searchParam);
        }
        suggestionObject.page_index(startNum);
        suggestionObject.page_size(reqNum);
        // The listener runs later, after the SDK request completes; this method returns
        // immediately without posting anything itself.
        tencentSearch.search(suggestionObject, new HttpResponseListener() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, BaseObject object) {
                XXLog.d(TAG, "poi search onSuccess http response statusCode :" + statusCode + " ,object:" + (object == null ? "null" : object.toString()));

                // The event starts as code 2 and is switched to 1 only when a non-empty result
                // list is mapped, so every early return below posts a failure.
                SearchPOIEvent event = new SearchPOIEvent(2);
                event.setTag(mEventTag);

                // A callback on the success path with a status other than 200 is still reported as
                // an error event, with the status in the message.
                if (statusCode != 200) {
                    XXLog.e(TAG, "poi search http response statusCode:" + statusCode);
                    //              error
                    event.setException(new ExceptionEvent("poi search http response statusCode:" + statusCode));
                    EventBus.getDefault().post(event);
                    return;
                }
                SearchResultObject searchResultObject = (SearchResultObject) object;
                if (searchResultObject == null) {
                    XXLog.e(TAG, "poi search searchResultObject is null:" + statusCode);
                    event.setException(new ExceptionEvent("poi search searchResultObject is null"));
                    EventBus.getDefault().post(event);
                    return;
                }
                List<SearchResultObject.SearchResultData> resultDatas = searchResultObject.data;

                // Each SDK result becomes one XXLocation in the same order. The title is used as
                // the address and the SDK address as the detail. Entries without a location keep
                // latitude and longitude unset.
                if (resultDatas != null && !resultDatas.isEmpty()) {
                    List<XXLocation> locations = new ArrayList<XXLocation>();
                    for (SearchResultObject.SearchResultData searchResultData : resultDatas) {
                        XXLocation location = new XXLocation();
                        if (searchResultData.location != null) {
                            location.setLatitude(searchResultData.location.lat);
                            location.setLongitude(searchResultData.location.lng);
                        }
                        location.setAddress(searchResultData.title);
                        location.setDetail(searchResultData.address);

                        locations.add(location);
                    }
                    event.setCode(1);
                    event.setData(locations);
                    EventBus.getDefault().post(event);
                } else {
                    // An empty or missing data list is reported as an error, not as a success with
                    // zero items, so listeners never receive an empty list from this path.
                    XXLog.e(TAG, "poi search searchResultObject is null:" + statusCode);
                    event.setException(new ExceptionEvent("poi search searchResultObject is null"));
                    EventBus.getDefault().post(event);
                }
            }

            // Transport failures post a code-2 event carrying the SDK message; no retry is
            // attempted.
            @Override
            public void onFailure(int statusCode, Header[] headers, String message, Throwable throwable) {
                XXLog.d(TAG, "poi search onFailure http response statusCode :" + statusCode + " ,msg:" + message);
                SearchPOIEvent event = new SearchPOIEvent(2);
                event.setTag(mEventTag);
                event.setException(new ExceptionEvent("poi search failure" + message));
                EventBus.getDefault().post(event);
            }

        });

    }

    /**
     * Forward geocoding of a free-text address, optionally limited to a city. On success it posts
     * a SearchLocationFromNameEvent with a single XXLocation holding only latitude and longitude.
     */
    @Override
    public void searchFromLocationName(String address, String cityName) {
        // The start event is posted before validation so listeners can show progress. For a blank
        // address, the same object is then mutated to code 2 and posted again.
        SearchLocationFromNameEvent event = new SearchLocationFromNameEvent(0);
        event.setTag(mEventTag);
        //notify UI
        EventBus.getDefault().post(event);

        if (StringUtil.isNullorBlank(address)) {
            XXLog.e(TAG, "address2geo address is blank");
            event.setCode(2);
            event.setException(new ExceptionEvent("地址为空"));
            EventBus.getDefault().post(event);
            return;
        }
        XXLog.d(TAG, "address2geo address:" + address + " ,city:" + cityName);
        TencentSearch tencentSearch = new TencentSearch(mContext);
        Address2GeoParam address2GeoParam = new Address2GeoParam().address(address);
        // The region is only added for a non-blank city name; otherwise the SDK geocodes the
        // address without a region hint.
        if (!StringUtil.isNullorBlank(cityName)) {
            address2GeoParam.region(cityName);
        }
        tencentSearch.address2geo(address2GeoParam, new HttpResponseListener() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, BaseObject object) {
                XXLog.d(TAG, "address2geo onSuccess statusCode" + statusCode + " ,object:" + (object == null ? "null" : object.toString()));
                SearchLocationFromNameEvent event = new SearchLocationFromNameEvent(2);
                event.setTag(mEventTag);

                // The checks run in order: status, result object, its result, then its location.
                // Each one posts a code-2 event and returns, so exactly one completion event is
                // posted per callback.
                if (statusCode != 200) {
                    XXLog.e(TAG, "address2geo http response statusCode:" + statusCode);
                    event.setException(new ExceptionEvent("address2geo http response statusCode:" + statusCode));
                    EventBus.getDefault().post(event);
                    return;
                }
                Address2GeoResultObject resultObj = (Address2GeoResultObject) object;
                if (resultObj == null) {
                    XXLog.e(TAG, "address2geo Address2GeoResultObject is null,statusCode:" + statusCode);
                    event.setException(new ExceptionEvent("address2geo Address2GeoResultObject is null"));
                    EventBus.getDefault().post(event);
                    return;
                }
                Address2GeoResultObject.Address2GeoResult result = resultObj.result;
                if (result == null) {
                    XXLog.e(TAG, "address2geo Address2GeoResult is null,statusCode:" + statusCode);
                    event.setException(new ExceptionEvent("address2geo Address2GeoResult is null"));
                    EventBus.getDefault().post(event);
                    return;
                }
                Location location = resultObj.result.location;
                XXLog.d(TAG, "address2geo:" + location);

                if (location == null) {
                    XXLog.e(TAG, "address2geo location is null,statusCode:" + statusCode);
                    event.setException(new ExceptionEvent("address2geo location is null"));
                    EventBus.getDefault().post(event);
                    return;
                }
                // Only the coordinates are copied; address fields of the new XXLocation stay
                // unset.
                XXLocation xxl = new XXLocation();
                xxl.setLatitude(location.lat);
                xxl.setLongitude(location.lng);
                //success
                event.setCode(1);
                event.setData(xxl);
                EventBus.getDefault().post(event);
            }

            // A failure here includes the status code in the exception message but not the SDK
            // message, which is only logged.
            @Override
            public void onFailure(int statusCode, Header[] headers, String message, Throwable throwable) {
                XXLog.e(TAG, "address2geo onFailure statusCode :" + statusCode + " ,msg:" + message, throwable);
                SearchLocationFromNameEvent event = new SearchLocationFromNameEvent(2);
                event.setTag(mEventTag);
                event.setException(new ExceptionEvent("address2geo failure statusCode :" + statusCode));
                EventBus.getDefault().post(event);
            }

        });
    }

    /**
     * Keyword autocomplete, optionally limited to a city. Results are posted as a SearchPOIEvent
     * list in the same shape as searchPOI, so listeners can handle both the same way.
     */
    public void suggestion(String keyWords, String cityName){
        // Posted with code 0 before validation; a blank keyword then turns this same object into a
        // code-2 event.
        SearchPOIEvent event = new SearchPOIEvent(0);
        EventBus.getDefault().post(event);

        if (StringUtil.isNullorBlank(keyWords)) {
            XXLog.e(TAG, "suggestion keyWords is blank");
            event.setCode(2);
            event.setException(new ExceptionEvent("搜索关键字为空"));
            EventBus.getDefault().post(event);
            return;
        }
        XXLog.d(TAG, "suggestion keyWords:" + keyWords + " ,city:" + cityName);
        SuggestionParam suggestionObject = new SuggestionParam();
        if (!StringUtil.isNullorBlank(cityName)) {
            suggestionObject.region(cityName);
        }
        suggestionObject.keyword(keyWords);

        TencentSearch tencentSearch = new TencentSearch(mContext);
        tencentSearch.suggestion(suggestionObject, new HttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, BaseObject object) {
                XXLog.d(TAG, "suggestion search onSuccess http response statusCode :" + statusCode + " ,object:" + (object == null ? "null" : object.toString()));
                SearchPOIEvent event = new SearchPOIEvent(2);
                event.setTag(mEventTag);

                if (statusCode != 200) {
                    XXLog.e(TAG, "suggestion search http response statusCode:" + statusCode);
                    event.setException(new ExceptionEvent("suggestion search http response statusCode:" + statusCode));
                    EventBus.getDefault().post(event);
                    return;
                }
                SuggestionResultObject searchResultObject = (SuggestionResultObject) object;
                if (searchResultObject == null) {
                    XXLog.e(TAG, "suggestion search searchResultObject is null statusCode:" + statusCode);
                    event.setException(new ExceptionEvent("suggestion search searchResultObject is null"));
                    EventBus.getDefault().post(event);
                    return;
                }
                List<SuggestionResultObject.SuggestionData> resultDatas = searchResultObject.data;

                // The mapping matches searchPOI: title becomes address, SDK address becomes
                // detail, and coordinates are copied only when present. An empty list is likewise
                // reported as an error.
                if (resultDatas != null && !resultDatas.isEmpty()) {
                    List<XXLocation> locations = new ArrayList<XXLocation>();
                    for (SuggestionResultObject.SuggestionData searchResultData : resultDatas) {
                        XXLocation location = new XXLocation();
                        if (searchResultData.location != null) {
                            location.setLatitude(searchResultData.location.lat);
                            location.setLongitude(searchResultData.location.lng);
                        }
                        location.setAddress(searchResultData.title);
                        location.setDetail(searchResultData.address);

                        locations.add(location);
                    }
                    event.setCode(1);
                    event.setData(locations);
                    EventBus.getDefault().post(event);
                } else {
                    XXLog.e(TAG, "suggestion search searchResultObject is null statusCode:" + statusCode);
                    event.setException(new ExceptionEvent("suggestion search searchResultObject is null"));
                    EventBus.getDefault().post(event);
                }
            }

            // The failure event here is posted without setting the engine's event tag.
            @Override
            public void onFailure(int statusCode, Header[] headers, String message, Throwable throwable) {
                XXLog.e(TAG, "suggestion search onFailure http response statusCode :" + statusCode + " ,msg:" + message, throwable);
                SearchPOIEvent event = new SearchPOIEvent(2);
                event.setException(new ExceptionEvent("suggestion search failure statusCode:" + statusCode));
                EventBus.getDefault().post(event);
            }

        });
    }

    /**
     * Reverse geocodes the location's coordinates with a plain HTTP GET and shows a blocking
     * progress dialog meanwhile. On success it fills city, province, district, detail and
     * originCityCode on the same object the caller passed in, then posts it in a TCRegeocodeEvent
     * with code 1.
     */
    public void tencentRegeocode(final Context context, final XXLocation location) {
        String url = prepareURL(context, location);
        // The dialog is dismissed first in both the response and error listeners, so it closes
        // whatever the outcome.
        final ProgressDialog progressDialog = ProgressUtil.showProgressDialog(context,
                R.string.is_loading, R.string.is_loading);
        StringRequest destStringRequest = new StringRequest(Request.Method.GET, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            // A JSON status of 0 means success; any other value is reported to
                            // statistics and posted as a code-2 event with the response message.
                            if (jsonResponse.getInt("status") == 0) {
                                JSONObject jsonResult = jsonResponse.getJSONObject("result");
                                String adcode = jsonResult.getJSONObject("ad_info").getString("adcode");

                                // When the region check rejects the code, the user only sees a
                                // toast and no event is posted, so listeners waiting for a
                                // TCRegeocodeEvent get none in this case.
                                if (!accept(adcode)) {
                                    ToastUtil.showMessage(context, R.string.tip_error_remote_location);
                                } else {
                                    // The fields are written onto the caller's object before
                                    // posting, so the caller sees them even without subscribing to
                                    // the event.
                                    JSONObject addressComponent = jsonResult.getJSONObject("address_component");
                                    location.city = addressComponent.getString("city");
                                    location.province = addressComponent.getString("province");
                                    location.district = addressComponent.getString("district");
                                    location.detail = jsonResult.getString("address");
                                    location.originCityCode = adcode;

                                    EventBus.getDefault().post(new TCRegeocodeEvent(1,
                                            location).setTag(mEventTag));
                                }
                            } else {
                                StatisticsUtil.reportError(context, new IllegalStateException(
                                        String.format("tencentRegeocode: %s", jsonResponse.getInt("status"))));

                                EventBus.getDefault().post(new TCRegeocodeEvent(2,
                                        new ExceptionEvent("腾讯获取省市区失败" + jsonResponse.getString("message")))
                                        .setTag(mEventTag));
                            }
                        } catch (Exception e) {
                            // Any parsing failure, such as a missing key or a status that is not
                            // an integer, lands here. It is logged, reported and posted as code 2.
                            XXLog.e(TAG, "tencentRegeocode", e);
                            StatisticsUtil.reportError(context, e);

                            EventBus.getDefault().post(
                                    new TCRegeocodeEvent(2,
                                            new ExceptionEvent("腾讯获取省市区失败")).setTag(mEventTag));
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or HTTP error is shown only as a toast; no TCRegeocodeEvent is
                        // posted on this path.
                        progressDialog.dismiss();
                        XXLog.e(TAG, "onErrorResponse", error);
                        StatisticsUtil.reportError(context, error);

                        ToastUtil.showMessage(context, R.string.tip_net_error);
                    }
                });
        // Queued on the shared queue; the response is handled by the listeners above.
        mQueue.add(destStringRequest);
    }

    /**
     * Builds the geocoder GET URL from the coordinates, an API key read from manifest meta-data
     * and get_poi=0. Locale.US keeps a dot as the decimal separator, and %f prints six decimals:
     * 39.9 and 116.4 become location=39.900000,116.400000.
     */
    private String prepareURL(Context context, XXLocation location) {
        return "https://apis.map.qq.com/ws/geocoder/v1?"

                + String.format(Locale.US, "location=%f,%f", location.getLatitude(), location.getLongitude())

                + String.format("&key=%s", Utils.getMetaValue(context, "TencentMapSDK"))

                + "&get_poi=0";
    }

    /**
     * Returns true without any check unless filtering is enabled. When it is enabled, both codes
     * must be non-empty and at least four characters long, and their first four characters must
     * match. Any missing or short code rejects.
     */
    private boolean accept(String cityCode) {
        // 判断定位和发布城市是否一致, 比较行政区划代码前四位
        boolean accept = true;
        if (DydApplication.shouldFilterRemoteLocation()) {
            String originCityCode = DydApplication.sAppLogicLocation.originCityCode;
            if (TextUtils.isEmpty(originCityCode)) {
                XXLog.e(TAG, "DydApplication.sAppLogicLocation.originCityCode is empty!!");
                accept = false;
            } else if (TextUtils.isEmpty(cityCode)) {
                accept = false;
            } else if (cityCode.length() < 4) {
                accept = false;
            } else if (originCityCode.length() >= 4) {
                // Character-by-character comparison of the first four positions. For example,
                // origin 440305 against 440106 matches 4, 4, 0, then differs at 3 versus 1 and
                // returns false; 440305 against 440399 returns true.
                for (int i = 0; i < 4; i++) {
                    if (originCityCode.charAt(i) != cityCode.charAt(i)) {
                        return false;
                    }
                }
            } else {
                // Reached when the stored origin code is shorter than four characters while the
                // incoming code is long enough; it is rejected like any other short code.
                accept = false;
            }
        }
        return accept;
    }
}
