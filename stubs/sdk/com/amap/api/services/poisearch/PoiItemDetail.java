// Stand-in for the old AMap search SDK's PoiItemDetail (com.amap.api.services.poisearch); not the
// vendor's code. The app only names it in its listener; no detail search is ever answered.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

public class PoiItemDetail extends PoiItem {

    private PoiItemDetail() {
        super(null, -1);
    }
}
