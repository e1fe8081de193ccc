/*
 * Wraps a single MemberZone as data on the same-package BaseResponse; toString prints only data
 * and leaves base fields out.
 */
package com.ralsatix.dyd.net.response;

import com.ralsatix.dyd.applicationclass.MemberZone;

public class MemberZoneResponse extends BaseResponse{

    private MemberZone data;

    public MemberZone getData() {
        return data;
    }

    public void setData(MemberZone data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "MemberZoneResponse{" +
                "data=" + data +
                '}';
    }
}
