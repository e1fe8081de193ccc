/*
 * Wraps one MineInfo as data beside the shared status fields; toString prints data followed by the
 * base class text.
 */
package com.ralsatix.dyd.net.response;

import com.ralsatix.dyd.applicationclass.MineInfo;

/**
 * Description : 获取个人信息
 */
public class GetMineInfoResponse extends BaseResponse {
    private MineInfo data;

    public MineInfo getData() {
        return data;
    }

    public void setData(MineInfo data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "GetMineInfoResponse{" +
                "data=" + data +
                "} " + super.toString();
    }
}
