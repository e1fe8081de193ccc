/*
 * Holds the TimeLine entries for a home list block, read by Gson from the data key or set later
 * through the setter, and reports ITEM_TIME_LINE as its type.
 */
package com.ralsatix.dyd.applicationclass.home;

import com.cytetor.lib.base.utils.ObjectUtil;
import com.google.gson.annotations.SerializedName;
import com.ralsatix.dyd.applicationclass.AbsHomeItem;
import com.ralsatix.dyd.applicationclass.TimeLine;

import java.util.List;

public class HomeItemTimeLine extends AbsHomeItem {

    @SerializedName("data")
    private List<TimeLine> mTimeLineList;

    public HomeItemTimeLine() {

    }

    public HomeItemTimeLine(List<TimeLine> timeLineList) {
        mTimeLineList = timeLineList;
    }

    public List<TimeLine> getmTimeLineList() {
        return mTimeLineList;
    }

    public void setmTimeLineList(List<TimeLine> mTimeLineList) {
        this.mTimeLineList = mTimeLineList;
    }

    @Override
    public int getItemType() {
        return ITEM_TIME_LINE;
    }

    @Override
    public boolean validate() {
        // Needs exactly four entries, so three or five make the block invalid; the size check runs
        // only after the emptiness check passes.
        return !ObjectUtil.isEmpty(mTimeLineList) && mTimeLineList.size() == 4;
    }
}
