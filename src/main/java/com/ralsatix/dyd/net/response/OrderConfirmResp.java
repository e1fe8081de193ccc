/*
 * Binds OrderConfirmVO into the generic net.http BaseResponse, not this package's BaseResponse.
 */
package com.ralsatix.dyd.net.response;

import com.ralsatix.dyd.applicationclass.entity.OrderConfirmVO;

public class OrderConfirmResp extends com.ralsatix.dyd.net.http.BaseResponse<OrderConfirmVO> {
}
