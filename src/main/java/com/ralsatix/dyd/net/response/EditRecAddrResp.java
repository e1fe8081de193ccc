package com.ralsatix.dyd.net.response;

/**
 * Description : 编辑收货地址返回
 */
public class EditRecAddrResp extends com.ralsatix.dyd.net.http.BaseResponse<Object> {


}
