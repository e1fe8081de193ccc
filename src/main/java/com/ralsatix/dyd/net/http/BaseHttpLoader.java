/*
 * Sends every API call through the application-wide Volley queue as a POST built from the
 * handler's request. When no network is connected, the handler gets an error callback instead.
 */
package com.ralsatix.dyd.net.http;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.net.volley.GsonRequest;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.NetworkTypeUtil;
import com.ralsatix.dyd.util.XXLog;

import java.util.Iterator;
import java.util.Map;

/**
 * 网络请求的基类
 *
 */
public class BaseHttpLoader {

	/**
	 * Resolved per subclass, so log lines carry the concrete loader's name.
	 */
	protected final String TAG = this.getClass().getSimpleName();
	private RequestQueue mReqQueue;
	private Context mContext;

	protected BaseHttpLoader() {

		mContext = DydApplication.getDydApplicationContext();
		mReqQueue = DydApplication.getRequestQueue();
	}

	public RequestQueue getReqQueue() {
		return mReqQueue;
	}

	/**
	 * 进行post请求
	 * 
	 * @param handler
	 */
	protected void setPostRequest(BaseHttpHandler handler) {
		XXLog.d(TAG, "request url---> " + handler.getRequest().getUrl());
		Iterator<Map.Entry<String, Object>> iterator = handler.getRequest().getParams().entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, Object> entry = iterator.next();
			XXLog.d(TAG, "req params--->key=" + entry.getKey() + ",value=" +entry.getValue());
		}
		// Offline calls return early: the handler gets RESPONSE_ERROR, and onStart is never
		// called.
		if (!NetworkTypeUtil.isNetworkConnected(mContext)) {
			handler.onNetWorkErrorResponse();
			return;
		} else {
			handler.onStart();
			// Any pending request to the same URL is dropped first, so only the newest one per URL
			// gets a reply delivered.
			mReqQueue.cancelAll(handler.getRequest().getUrl());
			// Params go through AuthUtil.convertAuth before sending. The URL doubles as the
			// request tag that cancelAll matches above.
			mReqQueue.add(new GsonRequest(handler.getRequest().getUrl(), AuthUtil.convertAuth(handler.getRequest().getParams()), handler, handler).setTag(handler.getRequest().getUrl()));
		}
	}
}
