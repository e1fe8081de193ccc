// Stand-in for the old Tencent map SDK's PoiResults (com.tencent.tencentmap.mapsdk.search); not the
// vendor's code.
package com.tencent.tencentmap.mapsdk.search;

import java.util.ArrayList;

public class PoiResults {

    private final ArrayList<PoiItem> mItems;

    PoiResults(ArrayList<PoiItem> items) {
        mItems = items;
    }

    public ArrayList<PoiItem> getCurrentPagePoiItems() {
        return mItems;
    }
}
