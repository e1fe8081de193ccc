/*
 * Response whose payload is typed as AreaCodeVO through the generic http BaseResponse.
 */
package com.ralsatix.dyd.net.response;

import com.ralsatix.dyd.applicationclass.entity.AreaCodeVO;

public class GetAreaCodeResp extends com.ralsatix.dyd.net.http.BaseResponse<AreaCodeVO> {

}
