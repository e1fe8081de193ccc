/*
 * Picker callbacks; the day callback gets a list position, the time callback an activity id.
 */
package com.ralsatix.dyd.listener;

import android.view.View;

public interface SelectDeliveryTimeListener {

    /**
     * 选择起送日期的回调
     */
     void onDeliveryDaySelected(View view, int position);

    /**
     * 选择起送时间的回调
     */
    void onDeliveryTimeSelected(View view, int activityId);
}
