/*
 * Abstract base for map screens. Subclasses move the map either to a text address or to a latitude
 * and longitude.
 */
package com.ralsatix.dyd.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public abstract class BaseMapActivity extends FragmentActivity {

    protected Context mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public abstract void locationByAddress(String address);

    public abstract void locationByLatLng(double lat, double lng);

}
