/*
 * Extends the generic BaseResponse of the http package, not the same-named class in this package,
 * typed to HomeDataVO.
 */
package com.ralsatix.dyd.net.response;

import com.ralsatix.dyd.applicationclass.entity.HomeDataVO;

public class HomeDataResp extends com.ralsatix.dyd.net.http.BaseResponse<HomeDataVO> {
}
