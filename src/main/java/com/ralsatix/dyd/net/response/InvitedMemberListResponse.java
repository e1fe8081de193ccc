/*
 * Wraps a list of InvitedMember as data on the same-package BaseResponse; data is null until set,
 * and toString shows the list without base fields.
 */
package com.ralsatix.dyd.net.response;

import com.ralsatix.dyd.applicationclass.InvitedMember;

import java.util.List;

public class InvitedMemberListResponse extends BaseResponse {

    private List<InvitedMember> data;

    public List<InvitedMember> getData() {
        return data;
    }

    public void setData(List<InvitedMember> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "InvitedMemberListResponse{" +
                "data=" + data +
                '}';
    }
}
