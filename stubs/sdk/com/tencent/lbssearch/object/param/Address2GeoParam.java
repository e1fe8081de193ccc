// Stand-in for the old Tencent LBS search SDK's Address2GeoParam (com.tencent.lbssearch.object.param);
// not the vendor's code.
package com.tencent.lbssearch.object.param;

/**
 * An address to geocode, within a region (city) if one is given.
 */
public class Address2GeoParam {

    public String address;
    public String region;

    public Address2GeoParam() {
    }

    public Address2GeoParam address(String address) {
        this.address = address;
        return this;
    }

    public Address2GeoParam region(String region) {
        this.region = region;
        return this;
    }
}
