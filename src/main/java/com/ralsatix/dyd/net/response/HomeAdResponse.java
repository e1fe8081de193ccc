/*
 * Exposes a list of HomeAddModel items as the data of a BaseResponse. There is no setter, so the
 * list stays null unless something outside the class, such as reflection, fills it.
 */
package com.ralsatix.dyd.net.response;

import com.ralsatix.dyd.applicationclass.HomeAddModel;

import java.util.List;

public class HomeAdResponse extends BaseResponse {
    private List<HomeAddModel> data;

    public List<HomeAddModel> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "HomeAdResponse{" +
                "data=" + data +
                "} " + super.toString();
    }
}
