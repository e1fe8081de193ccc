/*
 * Mutable event holding an order type set at construction, plus a delivery day and a delivery
 * time. Day and time stay null until their setters run, and every field can be replaced later
 * through its setter.
 */
package com.ralsatix.dyd.events;

import com.ralsatix.dyd.applicationclass.entity.DeliveryDayVO;
import com.ralsatix.dyd.applicationclass.entity.DeliveryTimeVO;

public class DeliveryTimeEvent {

    private DeliveryDayVO day;
    private DeliveryTimeVO time;
    private int  mOrderType;

    public DeliveryTimeEvent(int orderType){
        mOrderType = orderType;
    }

    public int getOrderType() {
        return mOrderType;
    }

    public void setOrderType(int orderType) {
        mOrderType = orderType;
    }

    public DeliveryDayVO getDay() {
        return day;
    }

    public void setDay(DeliveryDayVO day) {
        this.day = day;
    }

    public DeliveryTimeVO getTime() {
        return time;
    }

    public void setTime(DeliveryTimeVO time) {
        this.time = time;
    }
}
