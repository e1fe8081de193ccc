/*
 * Reports a changed province, city or area as a type code and its text.
 */
package com.ralsatix.dyd.func;

public interface ProvinceCityAreaChangeListener {
    void onProvinceCityAreaChange(int type, String text);
}
