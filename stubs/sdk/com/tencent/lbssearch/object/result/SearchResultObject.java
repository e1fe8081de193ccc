// Stand-in for the old Tencent LBS search SDK's SearchResultObject (com.tencent.lbssearch.object.result);
// not the vendor's code.
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.object.Location;

import java.util.List;

public class SearchResultObject extends BaseObject {

    /** One POI found. */
    public static class SearchResultData {
        public String id;
        public String title;
        public String address;
        public Location location;
    }

    public List<SearchResultData> data;
}
