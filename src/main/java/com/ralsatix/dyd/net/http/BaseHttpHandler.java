/*
 * Turns Volley's JSON reply or error for one request into calls on an HttpResponseListener, each
 * carrying mTag so one listener can tell its requests apart. A reply is first broadcast as a
 * ServerRespEvent. Then, only when a listener is set, it is parsed into the subclass's
 * getResponseClazz type. BaseHttpLoader calls onStart before queueing, or onNetWorkErrorResponse
 * instead of queueing when offline. It registers the handler as both the success and the error
 * listener of the Volley request.
 */
package com.ralsatix.dyd.net.http;

import android.app.Activity;
import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.cytetor.lib.base.activity.ActivityManager;
import com.cytetor.personal.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.events.base.EventCode;
import com.ralsatix.dyd.events.base.ServerRespEvent;
import com.ralsatix.dyd.util.PublicUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.XXLog;

import de.greenrobot.event.EventBus;

public abstract class BaseHttpHandler implements Response.Listener<JsonObject>, Response.ErrorListener {

	private final static String TAG = BaseHttpHandler.class.getSimpleName();
	
	private BaseRequest mRequest;

	protected HttpResponseListener mListener;

	protected int mTag;

	private Gson gson;

	private Context mContext;

	public BaseHttpHandler(BaseRequest req, HttpResponseListener listener, int tag) {
		// Date fields in response classes must use this year-month-day hour:minute:second layout,
		// or fromJson throws and the catch in onResponse takes over.
		gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		mRequest = req;
		mListener = listener;
		mTag = tag;
		mContext = DydApplication.getDydApplicationContext();
	}

	/**
	 * Sends RESPONSE_START with a null payload, so a listener can show loading before any reply
	 * arrives.
	 */
	protected void onStart() {
		if (mListener != null)
			mListener.onResponse(HttpResponseListener.RESPONSE_START, null, mTag);
	}

	@Override
	public void onResponse(JsonObject response) {
		BaseResponse resp = null;
		XXLog.d(TAG,"BaseHttpHandler  onResponse---->" + response);
		// Every reply is posted to the default EventBus before any parsing, even with no listener.
		// It carries code SUCCESS, the request URL and the raw JSON, tagged with the top
		// activity's simple class name when there is one.
		ServerRespEvent event  = new ServerRespEvent();
        Activity act = ActivityManager.getInstance().getTopActivity();
        if (act != null) {
        	event.setTag(act.getClass().getSimpleName());
		}
        event.setCode(EventCode.SUCCESS);
        event.setApi(mRequest.getUrl());
        event.setData(response);
        EventBus.getDefault().post(event);
        
		if (mListener != null) {
			try {
				// The response class needs a no-argument constructor. If it has none, or fromJson
				// throws, the catch sends RESPONSE_DONE with the invalid-data tip rather than
				// RESPONSE_FAIL.
				Object instance = getResponseClazz().newInstance();
				// A class not extending BaseResponse is filled from the whole JSON and delivered
				// as success, skipping the isSuccess check and the clock update.
				if (!(instance instanceof BaseResponse)) {
					if (mListener != null) {
						mListener.onResponse(HttpResponseListener.RESPONSE_SUCCESS, gson.fromJson(response, getResponseClazz()), mTag);
					}
					return;
				}
				resp = (BaseResponse) gson.fromJson(response, getResponseClazz());
			} catch (Exception e) {
				if (e != null){
					XXLog.e(TAG, "request url:" + mRequest.getUrl(),e);
				}
				if (mListener != null) {
					mListener.onResponse(HttpResponseListener.RESPONSE_DONE,
							mContext.getResources().getString(R.string.tip_server_invalidate_data), mTag);
					return;
				}
				StatisticsUtil.reportError(mContext,e);
			}
			// Only an envelope whose isSuccess holds delivers getData(), and its server time
			// resets the app's local clock.
			if (resp != null && resp.isSuccess()) {
				DydApplication.updateLocalTimeClock(resp.getServertime());
				if (mListener != null) {
					mListener.onResponse(HttpResponseListener.RESPONSE_SUCCESS, resp.getData(), mTag);
				}
			} else {
				// A null envelope yields the generic load-failed tip; otherwise the server's own
				// message is passed on.
				if (mListener != null) {
					mListener.onResponse(HttpResponseListener.RESPONSE_FAIL,
							(resp == null ? mContext.getResources().getString(R.string.tip_load_data_failed):resp.getMsg()), mTag);
				}
				// Failures are also reported to statistics, with the request URL appended when no
				// envelope exists.
				StatisticsUtil.reportError(mContext,resp == null ? (mContext.getResources().getString(R.string.tip_server_invalidate_data)+" request url:"+mRequest.getUrl()):resp.getMsg());
			}
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (error != null){
			XXLog.d(TAG,"BaseHttpHandler  onErrorResponse---->" + error.getMessage());
		}
		if (mListener != null) {
			String errorMessage = "";
			// The error type picks a tip string. AuthFailureError and any unlisted type leave
			// errorMessage empty.
			if (error instanceof AuthFailureError) {
				// no tip text for auth failures
			} else if (error instanceof NetworkError) {
				errorMessage = mContext.getResources().getString(R.string.tip_server_on_busy);
			} else if (error instanceof NoConnectionError) {
				errorMessage = mContext.getResources().getString(R.string.tip_net_error);
			} else if (error instanceof ParseError) {
				errorMessage = mContext.getResources().getString(R.string.tip_server_invalidate_data);
			} else if (error instanceof TimeoutError) {
				errorMessage = mContext.getResources().getString(R.string.tip_server_on_busy);
			}
			// Test builds append Volley's message, so a timeout shows the busy tip followed by
			// that text. Other builds send the tip alone, which is empty for auth failures.
			mListener.onResponse(HttpResponseListener.RESPONSE_FAIL,errorMessage+(PublicUtil.isTestApp(mContext)?error.getMessage():""),mTag);
		}
	}

	public void onNetWorkErrorResponse() {
		if (mListener != null) {
			mListener.onResponse(HttpResponseListener.RESPONSE_ERROR, DydApplication.getDydApplicationContext()
					.getResources().getString(R.string.tip_net_error), mTag);
		}
	}

	public BaseRequest getRequest() {
		return mRequest;
	}

	/**
	 * 设置内容的POJO类型
	 */
	public abstract Class<?> getResponseClazz();
}
