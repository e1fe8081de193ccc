// Stand-in for the old Tencent map SDK's PoiSearch (com.tencent.tencentmap.mapsdk.search); not the
// vendor's code. Searches the stand-in POI list (standin/StandinPois).
package com.tencent.tencentmap.mapsdk.search;

import android.content.Context;

import com.tencent.tencentmap.mapsdk.map.GeoPoint;

import standin.StandinPois;

import java.util.ArrayList;

/**
 * searchPoiInCity answers at once (callers run it off the main thread) with one page (from 0) of the
 * city's POIs that match the keyword.
 */
public class PoiSearch {

    private int mPageCapacity = 10;
    private int mPageNumber;

    public PoiSearch(Context context) {
    }

    public void setPageCapacity(int capacity) {
        mPageCapacity = capacity;
    }

    public void setPageNumber(int pageNumber) {
        mPageNumber = pageNumber;
    }

    public PoiResults searchPoiInCity(String keyword, String city) throws Exception {
        ArrayList<PoiItem> items = new ArrayList<>();
        for (StandinPois.Poi p : StandinPois.page(StandinPois.search(keyword, null, city), mPageNumber,
                mPageCapacity)) {
            PoiItem item = new PoiItem();
            item.uid = p.id;
            item.name = p.name;
            item.address = p.address;
            item.phone = "";
            item.classes = p.type;
            item.pInfo = p.province + p.city + p.district;
            item.point = new GeoPoint((int) Math.round(p.lat * 1E6), (int) Math.round(p.lng * 1E6));
            items.add(item);
        }
        return new PoiResults(items);
    }
}
