package com.ralsatix.dyd.net.response;

import com.ralsatix.dyd.applicationclass.ReceiveAddress;

import java.util.List;

/**
 * @Description 收货地址列表返回数据Model
 */
public class ReceiverAddrResp extends com.ralsatix.dyd.net.http.BaseResponse<List<ReceiveAddress>> {
}
