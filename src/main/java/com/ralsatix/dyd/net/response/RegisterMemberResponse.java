/*
 * Wraps one RegisterMember as the data of a BaseResponse. It has a getter, a setter, and a
 * toString that prints data=null when nothing has been set.
 */
package com.ralsatix.dyd.net.response;

import com.ralsatix.dyd.applicationclass.RegisterMember;

public class RegisterMemberResponse extends BaseResponse {

    private RegisterMember data;

    public RegisterMember getData() {
        return data;
    }

    public void setData(RegisterMember data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "RegisterMemberResponse{" +
                "data=" + data +
                '}';
    }

}
