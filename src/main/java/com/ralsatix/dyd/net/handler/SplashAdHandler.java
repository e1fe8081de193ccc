/*
 * Passes the request, listener and tag to BaseHttpHandler and names SplashAdResp as the class the
 * server's JSON reply is parsed into.
 */
package com.ralsatix.dyd.net.handler;

import com.ralsatix.dyd.net.http.BaseHttpHandler;
import com.ralsatix.dyd.net.http.BaseRequest;
import com.ralsatix.dyd.net.http.HttpResponseListener;
import com.ralsatix.dyd.net.response.SplashAdResp;

public class SplashAdHandler extends BaseHttpHandler {

	public SplashAdHandler(BaseRequest req, HttpResponseListener listener, int tag) {
		super(req, listener, tag);

	}

	@Override
	public Class<?> getResponseClazz() {
		return SplashAdResp.class;
	}
}
