// Stand-in for the old Tencent LBS search SDK's TencentSearch (com.tencent.lbssearch); not the vendor's
// code. Searches the stand-in POI list (standin/StandinPois) instead of a web service.
package com.tencent.lbssearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.Location;
import com.tencent.lbssearch.object.param.Address2GeoParam;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.param.SuggestionParam;
import com.tencent.lbssearch.object.result.Address2GeoResultObject;
import com.tencent.lbssearch.object.result.SearchResultObject;
import com.tencent.lbssearch.object.result.SuggestionResultObject;

import org.apache.http.Header;

import standin.StandinPois;

import java.util.ArrayList;
import java.util.List;

/**
 * Every answer comes on the main thread through onSuccess with status code 200; the result object's
 * status is 0 when something was found (its list may still be empty).
 */
public class TencentSearch {

    private static final int HTTP_OK = 200;
    private static final int STATUS_NO_RESULT = 1;
    private static final int SUGGESTION_COUNT = 10;
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public TencentSearch(Context context) {
    }

    /** POIs of the last boundary given: in the Region's city, or within the Nearby circle (nearest first). */
    public void search(SearchParam param, HttpResponseListener listener) {
        List<StandinPois.Poi> pois;
        if (param.boundary instanceof SearchParam.Nearby && ((SearchParam.Nearby) param.boundary).point != null) {
            SearchParam.Nearby nearby = (SearchParam.Nearby) param.boundary;
            pois = StandinPois.nearby(nearby.point.lat, nearby.point.lng, nearby.r, param.keyword, null);
        } else {
            String city = param.boundary instanceof SearchParam.Region
                    ? ((SearchParam.Region) param.boundary).city : null;
            pois = StandinPois.search(param.keyword, null, city);
        }
        SearchResultObject result = new SearchResultObject();
        result.data = new ArrayList<>();
        for (StandinPois.Poi p : StandinPois.page(pois, param.pageIndex, param.pageSize)) {
            SearchResultObject.SearchResultData d = new SearchResultObject.SearchResultData();
            d.id = p.id;
            d.title = p.name;
            d.address = p.address;
            d.location = location(p);
            result.data.add(d);
        }
        answer(listener, result, "query ok");
    }

    /** Up to 10 places of the region whose name, address or type holds the keyword. */
    public void suggestion(SuggestionParam param, HttpResponseListener listener) {
        SuggestionResultObject result = new SuggestionResultObject();
        result.data = new ArrayList<>();
        for (StandinPois.Poi p : StandinPois.page(StandinPois.search(param.keyword, null, param.region), 0,
                SUGGESTION_COUNT)) {
            SuggestionResultObject.SuggestionData d = new SuggestionResultObject.SuggestionData();
            d.id = p.id;
            d.title = p.name;
            d.address = p.address;
            d.location = location(p);
            result.data.add(d);
        }
        answer(listener, result, "query ok");
    }

    /** The point of the place the address names (see StandinPois.geocode); no result when none. */
    public void address2geo(Address2GeoParam param, HttpResponseListener listener) {
        Address2GeoResultObject result = new Address2GeoResultObject();
        StandinPois.Poi poi = StandinPois.geocode(param.address, param.region);
        if (poi != null) {
            result.result = new Address2GeoResultObject.Address2GeoResult();
            result.result.location = location(poi);
            answer(listener, result, "query ok");
        } else {
            result.status = STATUS_NO_RESULT;
            answer(listener, result, "no result");
        }
    }

    private static Location location(StandinPois.Poi p) {
        return new Location().lat((float) p.lat).lng((float) p.lng);
    }

    private static void answer(final HttpResponseListener listener, final BaseObject object, String message) {
        object.message = message;
        if (listener == null) {
            return;
        }
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(HTTP_OK, new Header[0], object);
            }
        });
    }
}
