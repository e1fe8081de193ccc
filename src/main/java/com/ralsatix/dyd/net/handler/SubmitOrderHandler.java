/*
 * Passes the request, listener and tag to BaseHttpHandler and names SubmitOrderResp as the class
 * the server's JSON reply is parsed into.
 */
package com.ralsatix.dyd.net.handler;

import com.ralsatix.dyd.net.http.BaseHttpHandler;
import com.ralsatix.dyd.net.http.BaseRequest;
import com.ralsatix.dyd.net.http.HttpResponseListener;
import com.ralsatix.dyd.net.response.SubmitOrderResp;

public class SubmitOrderHandler extends BaseHttpHandler {

	public SubmitOrderHandler(BaseRequest req, HttpResponseListener listener, int tag) {
		super(req, listener, tag);
	}

	@Override
	public Class<?> getResponseClazz() {
		return SubmitOrderResp.class;
	}
}
