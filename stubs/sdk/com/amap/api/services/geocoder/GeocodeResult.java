// Stand-in for the AMap search SDK's GeocodeResult (com.amap.api.services.geocoder); not the vendor's
// code.
package com.amap.api.services.geocoder;

import java.util.List;

public class GeocodeResult {

    private final List<GeocodeAddress> mAddresses;

    GeocodeResult(List<GeocodeAddress> addresses) {
        mAddresses = addresses;
    }

    /** The matches, best first; empty when the address names no known place. */
    public List<GeocodeAddress> getGeocodeAddressList() {
        return mAddresses;
    }
}
