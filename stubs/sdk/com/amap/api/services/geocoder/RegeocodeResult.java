// Stand-in for the AMap search SDK's RegeocodeResult (com.amap.api.services.geocoder); not the vendor's
// code. Read only in the app's reverse-geocode callback, which this stand-in never calls, so no instance
// is ever made.
package com.amap.api.services.geocoder;

public class RegeocodeResult {

    private RegeocodeResult() {
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return null;
    }
}
