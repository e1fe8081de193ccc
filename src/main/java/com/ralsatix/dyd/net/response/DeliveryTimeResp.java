package com.ralsatix.dyd.net.response;

import com.ralsatix.dyd.applicationclass.entity.ExceptDeliveryTimeVO;

/**
 * Description :  获取推荐的配送时间节点
 */
public class DeliveryTimeResp extends com.ralsatix.dyd.net.http.BaseResponse<ExceptDeliveryTimeVO> {

}
