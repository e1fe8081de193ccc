/*
 * Reply of the member-status request, with data read as one MemberInfo object that is null until
 * set.
 */
package com.ralsatix.dyd.net.response;

import com.ralsatix.dyd.applicationclass.MemberInfo;

/**
 * Description : 会员状态
 */
public class MemberInfoResponse extends BaseResponse {

    private MemberInfo data;

    public MemberInfo getData() {
        return data;
    }

    public void setData(MemberInfo data) {
        this.data = data;
    }
}
