/*
 * Typed response using the generic http BaseResponse with SplashAd as payload.
 */
package com.ralsatix.dyd.net.response;

import com.ralsatix.dyd.applicationclass.SplashAd;

public class SplashAdResp extends com.ralsatix.dyd.net.http.BaseResponse<SplashAd>{
}
