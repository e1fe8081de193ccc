/*
 * Implements the map activity's location callbacks and a touch listener with empty bodies; onTouch
 * returns false, leaving touches unconsumed.
 */
package com.ralsatix.dyd.activity;

import android.view.MotionEvent;
import android.view.View;

public class TencentAddressSelect extends BaseMapActivity implements View.OnTouchListener {

  @Override
  public void locationByLatLng(double latitude, double longitude) {

  }

  @Override
  public void locationByAddress(String address) {

  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    return false;
  }
}
