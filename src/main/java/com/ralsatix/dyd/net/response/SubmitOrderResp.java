/*
 * Typed response using the generic http BaseResponse with SubmitOrderVO as payload.
 */
package com.ralsatix.dyd.net.response;

import com.ralsatix.dyd.applicationclass.entity.SubmitOrderVO;

public class SubmitOrderResp extends com.ralsatix.dyd.net.http.BaseResponse<SubmitOrderVO> {
}
