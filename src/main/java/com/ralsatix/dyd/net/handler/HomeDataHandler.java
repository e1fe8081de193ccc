/*
 * Hands a request, listener and integer tag unchanged to the shared HTTP handler base, and reports
 * HomeDataResp as the class for this handler's responses.
 */
package com.ralsatix.dyd.net.handler;

import com.ralsatix.dyd.net.http.BaseHttpHandler;
import com.ralsatix.dyd.net.http.BaseRequest;
import com.ralsatix.dyd.net.http.HttpResponseListener;
import com.ralsatix.dyd.net.response.HomeDataResp;

public class HomeDataHandler extends BaseHttpHandler {
    public HomeDataHandler(BaseRequest req, HttpResponseListener listener, int tag) {
        super(req, listener, tag);
    }

    @Override
    public Class<?> getResponseClazz() {
        return HomeDataResp.class;
    }
}
