// Stand-in for the old Tencent map SDK's PoiItem (com.tencent.tencentmap.mapsdk.search); not the
// vendor's code.
package com.tencent.tencentmap.mapsdk.search;

import com.tencent.tencentmap.mapsdk.map.GeoPoint;

/**
 * One POI found: classes is its type, pInfo its province, city and district; the list keeps no phone.
 */
public class PoiItem {

    public String uid;
    public String name;
    public String address;
    public String phone;
    public String classes;
    public String pInfo;
    public GeoPoint point;
}
