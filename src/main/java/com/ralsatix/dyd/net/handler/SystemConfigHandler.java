/*
 * Passes the request, listener and tag to BaseHttpHandler and names SystemConfigResp as the class
 * the server's JSON reply is parsed into.
 */
package com.ralsatix.dyd.net.handler;

import com.ralsatix.dyd.net.http.BaseHttpHandler;
import com.ralsatix.dyd.net.http.BaseRequest;
import com.ralsatix.dyd.net.http.HttpResponseListener;
import com.ralsatix.dyd.net.response.SystemConfigResp;

public class SystemConfigHandler extends BaseHttpHandler {

	public SystemConfigHandler(BaseRequest req, HttpResponseListener listener, int tag) {
		super(req, listener, tag);

	}

	@Override
	public Class<?> getResponseClazz() {
		return SystemConfigResp.class;
	}
}
