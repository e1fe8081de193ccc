/*
 * Supplies BaseHttpHandler's request, listener and tag, and returns null from getResponseClazz
 * instead of a response class to parse replies into.
 */
package com.ralsatix.dyd.net.handler;

import com.ralsatix.dyd.net.http.BaseHttpHandler;
import com.ralsatix.dyd.net.http.BaseRequest;
import com.ralsatix.dyd.net.http.HttpResponseListener;

public class ClearHisOrderAddrHandler extends BaseHttpHandler {

	public ClearHisOrderAddrHandler(BaseRequest req, HttpResponseListener listener, int tag) {
		super(req, listener, tag);
	}

	@Override
	public Class<?> getResponseClazz() {
		return null;
	}
}
