// Stand-in for the AMap search SDK's PoiSearch (com.amap.api.services.poisearch), old listener form;
// not the vendor's code. Searches the stand-in POI list (standin/StandinPois).
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import standin.StandinPois;

import java.util.ArrayList;
import java.util.List;

/**
 * searchPOIAsyn answers on the main thread with rCode 0 and one page of POIs: with a bound, the POIs
 * within its radius, nearest first (the city is then not looked at); else those of the query's city.
 * Both filtered by the query's keywords and category ("|" separates alternatives).
 */
public class PoiSearch {

    /** Hears the answer of searchPOIAsyn; rCode 0 is success. */
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
    }

    /** Keywords, category and city of a search, and the page wanted (from 0). */
    public static class Query {
        private final String mQuery;
        private final String mCategory;
        private final String mCity;
        private int mPageSize = 20;
        private int mPageNum;

        public Query(String query, String category, String city) {
            mQuery = query;
            mCategory = category;
            mCity = city;
        }

        public void setPageSize(int size) {
            mPageSize = size;
        }

        public void setPageNum(int pageNum) {
            mPageNum = pageNum;
        }
    }

    /** A circle to search in. */
    public static class SearchBound {
        private final LatLonPoint mCenter;
        private final int mRadius;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            mCenter = center;
            mRadius = radiusInMeters;
        }
    }

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private final Query mQuery;
    private SearchBound mBound;
    private OnPoiSearchListener mListener;

    public PoiSearch(Context context, Query query) {
        mQuery = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        mListener = listener;
    }

    public void setBound(SearchBound bound) {
        mBound = bound;
    }

    public void searchPOIAsyn() {
        final OnPoiSearchListener listener = mListener;
        final Query query = mQuery;
        final SearchBound bound = mBound;
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(search(query, bound), 0);
                }
            }
        });
    }

    private static PoiResult search(Query query, SearchBound bound) {
        ArrayList<PoiItem> items = new ArrayList<>();
        if (bound != null) {
            double lat = bound.mCenter.getLatitude();
            double lng = bound.mCenter.getLongitude();
            List<StandinPois.Poi> pois = StandinPois.page(
                    StandinPois.nearby(lat, lng, bound.mRadius, query.mQuery, query.mCategory),
                    query.mPageNum, query.mPageSize);
            for (StandinPois.Poi p : pois) {
                items.add(new PoiItem(p, (int) Math.round(StandinPois.distance(lat, lng, p.lat, p.lng))));
            }
        } else {
            List<StandinPois.Poi> pois = StandinPois.page(
                    StandinPois.search(query.mQuery, query.mCategory, query.mCity),
                    query.mPageNum, query.mPageSize);
            for (StandinPois.Poi p : pois) {
                items.add(new PoiItem(p, -1));
            }
        }
        return new PoiResult(query, items);
    }
}
