// Stand-in for the old Tencent LBS search SDK's Address2GeoResultObject
// (com.tencent.lbssearch.object.result); not the vendor's code.
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.object.Location;

public class Address2GeoResultObject extends BaseObject {

    /** Where the address is. */
    public static class Address2GeoResult {
        public Location location;
    }

    /** Null when the address names no known place. */
    public Address2GeoResult result;
}
