// Stand-in for the AMap search SDK's GeocodeQuery (com.amap.api.services.geocoder); not the vendor's
// code.
package com.amap.api.services.geocoder;

/**
 * An address to look up, within a city.
 */
public class GeocodeQuery {

    final String mLocationName;
    final String mCity;

    public GeocodeQuery(String locationName, String city) {
        mLocationName = locationName;
        mCity = city;
    }
}
