// Stand-in for the old Tencent LBS search SDK's SuggestionResultObject
// (com.tencent.lbssearch.object.result); not the vendor's code.
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.object.Location;

import java.util.List;

public class SuggestionResultObject extends BaseObject {

    /** One place suggested. */
    public static class SuggestionData {
        public String id;
        public String title;
        public String address;
        public Location location;
    }

    public List<SuggestionData> data;
}
