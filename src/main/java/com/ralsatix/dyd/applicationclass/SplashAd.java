/*
 * Holds a launch-screen ad that Gson reads from the keys tp, kssj, jssj and link: an image URL, a
 * display window and an action URL. shouldShowCurrentTime checks whether the current time falls
 * inside that window.
 */
package com.ralsatix.dyd.applicationclass;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * 启动页广告
 */

public class SplashAd {

    @SerializedName("tp")
    private String mAdImageUrl;
    @SerializedName("kssj")
    private Date mBeginDate;
    @SerializedName("jssj")
    private Date mEndDate;
    @SerializedName("link")
    private String mActionUrl;

    public Date getBeginDate() {
        return mBeginDate;
    }

    public Date getEndDate() {
        return mEndDate;
    }

    public String getAdImageUrl() {
        return mAdImageUrl;
    }

    public String getActionUrl() {
        return mActionUrl;
    }

    public void setActionUrl(String mActionUrl) {
        this.mActionUrl = mActionUrl;
    }

    /**
     * Returns false when either date is missing. Otherwise both bounds are exclusive: with begin
     * 1000 ms and end 2000 ms, a clock of 1500 gives true, while 1000 or 2000 gives false.
     */
    public boolean shouldShowCurrentTime() {
        if (mBeginDate == null
                || mEndDate == null) {
            return false;
        }

        return System.currentTimeMillis() > mBeginDate.getTime() && System.currentTimeMillis() < mEndDate.getTime();
    }
}
