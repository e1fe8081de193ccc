/*
 * Base Volley request that fills the caller's parameter map with device, screen, package, city and
 * signature entries while it is built, sends it as a key=value body and accepts gzip. Subclasses
 * must call super.parseNetworkResponse, which only records network success and returns null, then
 * set the logic flag and build their own Response. On delivery or error, statisticsReport sends
 * timing, sizes and a result code to StatisticsUtil.
 */
package com.ralsatix.dyd.net.volley;

import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cytetor.lib.base.utils.ObjectUtil;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.config.Configuration;
import com.ralsatix.dyd.util.ApiMonitor;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.DisplayUtil;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.util.PublicUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.util.loadblance.MsgUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class XXBaseRequest<T> extends Request<T> {
	private static final String TAG = "XXBaseRequest";
	static final boolean DEBUG = Log.isLoggable("XXNET", Log.VERBOSE);

	protected static final String PROTOCOL_CHARSET = "utf-8";
	protected Response.Listener<T> mListener;

	public Map<String, Object> params;

	private long startTime ; // 请求发起时间
	private long reqSize ; // 请求数据大小
	private long respSize; // 响应数据大小
	/**
	 * Passed to the monitor as is; nothing in this class changes it.
	 */
	private int statusCode = 6000; // 请求状态

	/**
	 * With mLogicSuccess this gives the reported result: -1 if the network part failed, else 1 or
	 * 0 by logical success.
	 */
	private boolean mNetRequestSuccess;
	private boolean mLogicSuccess;

	public XXBaseRequest(String api, Map<String, Object> params, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		this(Method.POST,PreferenceUtil.getCachedHostAPI()+api,params,listener,errorListener);
	}


	public XXBaseRequest(int method,String url,Map<String, Object> params, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mListener = listener;
		// 15 second timeout, no retries, backoff multiplier 1.
		setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0f));
		// The caller's map is kept and filled in place, so it must be non-null and writable, and
		// the caller sees the added keys.
		this.params = params;
		XXLog.d(TAG,String.format("XXBaseRequest:%s", params.toString()));

		this.params.put("deviceType", Configuration.DEVICE_TYPE);
		Point size = new Point();
		Display display = DisplayUtil.getScreenInfo();
		display.getSize(size);
		this.params.put("width", size.x);
		this.params.put("height", size.y);

		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics( dm );
		this.params.put("density",dm.density);

		// Next, unless the caller set key_change_location, the current city code goes in as dqbm.
		params.put("pkg",DydApplication.getDydApplicationContext().getPackageName());

		//如果不是切换城市
		if(!params.containsKey("key_change_location") && DydApplication.sAppLogicLocation!=null)
			this.params.put("dqbm",DydApplication.sAppLogicLocation.cityCode);

		DydApplication.getDeviceInfo().toParams(this.params);
		// Signing comes after every other entry is added; params must already be assigned because
		// getApiPath calls the overridden getUrl, which reads it.
		AuthUtil.signature(params, getApiPath());

		startTime = System.currentTimeMillis();
		if (PublicUtil.isTestApp(DydApplication.getDydApplicationContext())) {
			XXLog.d(TAG, "request url---> "+url);
			Iterator<Map.Entry<String, Object>> iter = this.params.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, Object> me = iter.next();
				XXLog.d(TAG, "request params--->key="+me.getKey() +",value="+me.getValue());
			}
		}
	}

	private String getApiPath(){
		String path = "";
		try {
			URL url = new URL(getUrl());
			path = url.getPath().replaceFirst("/", "");
		} catch (MalformedURLException e) {
			XXLog.e(TAG,"getApiPath",e);
		}
		return path;
	}

	/**
	 * Writes pairs in map order, repeating the key for each List element and an empty value for
	 * null, e.g. {a=1, ids=[3,4]} gives a=1&ids=3&ids=4& with the trailing & kept; keys are not
	 * passed through encodeUTF8Value.
	 */
	@Override
	public byte[] getBody() {
		if(this.params == null)
			return null;
        StringBuilder sb = new StringBuilder();
        Iterator<Map.Entry<String, Object>> iter = this.params.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Object> me = iter.next();
             Object value = me.getValue();
			if(value instanceof List){
				for (Object cid:(List<?>)value){
					sb.append(me.getKey()).append("=").append(encodeUTF8Value(String.valueOf(cid))).append("&");
				}
			}else {
				sb.append(me.getKey()).append("=").append(ObjectUtil.isNull(me.getValue()) ? "" : encodeUTF8Value(me.getValue().toString())).append("&");
			}

        }
        // Uses the platform default charset; the byte count becomes reqSize.
        byte[] data = sb.toString().getBytes();
		reqSize = data.length;
        return data;
	}
	
	@Override
    public Map<String, String> getHeaders() throws AuthFailureError {
    	Map<String, String> headers = super.getHeaders();
        // Volley's default can be an empty map that cannot be written, so a new HashMap replaces
        // it before the header is added.
        if (headers == null
                || headers.equals(Collections.emptyMap())) {
            headers = new HashMap<String, String>();
        }
        headers.put("Accept-Encoding", "gzip");
        return headers;
    }
	/**
	 * Big-endian value of the first two bytes, e.g. 0x1f,0x8b gives 0x1f00|0x8b = 0x1f8b.
	 */
	private int getShort(byte[] data) {
		return (data[0]<<8) | data[1]&0xff;
	}

	protected String getRealString(byte[] data) {
		// Bodies shorter than two bytes are checked as 0,0, so they are never treated as gzip.
		byte[] header = data.length >= 2 ? new byte[]{data[0], data[1]} : new byte[]{0, 0};
		boolean isGzip = (getShort(header) == 0x1f8b);
		StringBuilder sb = new StringBuilder();
		try {
			ByteArrayInputStream byteInput=new ByteArrayInputStream(data);
			InputStream byteStream;
			BufferedReader reader;
			String line;
			if(isGzip)  {
				XXLog.d(TAG,"GZIPInputStream");
				byteStream = new GZIPInputStream(byteInput);
			}  else  {
				byteStream = byteInput;
				XXLog.d(TAG,"ByteArrayInputStream");
			}
			// Lines are joined without their line breaks; on any exception the text read so far,
			// possibly empty, is returned.
			reader = new BufferedReader(new InputStreamReader(byteStream), 1000);
			line = reader.readLine();
			while (line != null) {
				sb.append(line);
				line = reader.readLine();
			}
			byteStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}


	@Override
	public void deliverError(VolleyError error) {
		// Network failure is recorded before the report, MsgUtil is then sent false, and only
		// after that does the error listener run.
		setNetRequestFailed();
		statisticsReport();
		MsgUtil.sendUpdateCacheHostMsg(DydApplication.getDydApplicationContext(), false);
		super.deliverError(error);
	}
	
	public void setLogicSuccess() {
		mLogicSuccess = true;
	}

	public void setLogicFailed() {
		mLogicSuccess = false;
	}

	public void setNetRequestSuccess() {
		mNetRequestSuccess = true;
	}

	public void setNetRequestFailed() {
		mNetRequestSuccess = false;
	}

	private void statisticsReport() {
		long cost = System.currentTimeMillis() - startTime;
		try {
			ApiMonitor monitor = new ApiMonitor(new URL(getUrl()).getPath(),
					reqSize, mNetRequestSuccess?(mLogicSuccess?1:0):-1, statusCode, respSize, cost);
			StatisticsUtil.reportAppMonitorStat(DydApplication.getDydApplicationContext(),monitor);

		} catch (Exception e) {
			XXLog.e(TAG,"string to byte error: ", e);
		}
	}
	
	/**
	 * Returns null if changeCharset throws UnsupportedEncodingException.
	 */
	private String encodeUTF8Value(String value) {
		String result = null;
		try {
			result = PublicUtil.changeCharset(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}
	

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		// Returns null either way; a missing body sets respSize to -1 and both flags to failed,
		// otherwise only network success is recorded.
		if ( response.data == null) {
			respSize = -1;
			setNetRequestFailed();
			setLogicFailed();
			return null;
		}else
			setNetRequestSuccess();
		return null;
	}

	@Override
	protected void deliverResponse(T response) {
		// Reported before the listener runs, so the logic flag must be set during parsing.
		statisticsReport();
		mListener.onResponse(response);
	}

	@Override
	public String getUrl() {
		// Each call rebuilds the URL: the path is kept, the host becomes Configuration.APPURL when
		// params has key_is_lb_api or the cached host otherwise, and any query string is dropped.
		boolean lb = params.containsKey("key_is_lb_api");
		try {
			URL url = new URL(super.getUrl());
			return lb? Configuration.APPURL+url.getPath():PreferenceUtil.getCachedHostAPI() + url.getPath();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return super.getUrl();
	}
}
