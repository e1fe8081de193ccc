/*
 * Wraps the delivery day and time lists with a delay setting that arrives as a string under
 * DeliverTimeDelayMinuteConfig and is read back as a long.
 */
package com.ralsatix.dyd.applicationclass.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ExceptDeliveryTimeVO implements Serializable{
    @SerializedName("DeliverTimeDelayMinuteConfig")
    private String delayConfigTime;
    @SerializedName("DeliverTimes")
    private ExceptDeliveryTimeListVO deliverTimes;

    public ExceptDeliveryTimeListVO getDeliverTimes() {
        return deliverTimes;
    }

    public void setDeliverTimes(ExceptDeliveryTimeListVO deliverTimes) {
        this.deliverTimes = deliverTimes;
    }

    /**
     * Parses the stored text on each call, so "30" gives 30. Null or non-numeric text throws
     * NumberFormatException, which is caught and logged, and then 0 is returned.
     */
    public long getDelayConfigTime() {
        long delayTime = 0;
        try {
            delayTime = Long.valueOf(delayConfigTime);
        }catch (Exception e){
            e.printStackTrace();
        }
        return delayTime;
    }

    public void setDelayConfigTime(long delayConfigTime) {
        // Stores the decimal text of the value, so 15 becomes "15" and getDelayConfigTime returns
        // 15 again.
        this.delayConfigTime = ""+delayConfigTime;
    }
}
