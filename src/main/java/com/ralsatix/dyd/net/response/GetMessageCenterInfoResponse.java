/*
 * Carries a list of MessageCenter entries as data on top of the shared status fields, with
 * toString appending the base status text after the list.
 */
package com.ralsatix.dyd.net.response;

import com.ralsatix.dyd.applicationclass.MessageCenter;

import java.util.List;

/**
 * Description : 消息中心
 */
public class GetMessageCenterInfoResponse extends BaseResponse {
    private List<MessageCenter> data;

    public List<MessageCenter> getData() {
        return data;
    }

    public void setData(List<MessageCenter> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "GetMessageCenterInfoResponse{" +
                "data=" + data +
                "} " + super.toString();
    }
}
