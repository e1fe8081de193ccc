/*
 * One callback for every request's lifecycle. The what codes below are sent as the request starts,
 * succeeds or fails.
 */
package com.ralsatix.dyd.net.http;

/**
 * <pre>
 * 请求返回的统一回调
 * </pre>
 */
public interface HttpResponseListener {

	/**
	 * 请求开始时的回调
	 */
	public static final int RESPONSE_START = 0;
	/**
	 * 请求成功的时候回调
	 */
	public static final int RESPONSE_SUCCESS = 1;
	/**
	 * 请求失败的时候回调
	 */
	public static final int RESPONSE_FAIL = 2;
	/**
	 * 请求最后回调的时候
	 */
	public static final int RESPONSE_DONE = 3;
	/**
	 * 网络无连接时回调
	 */
	public static final int RESPONSE_ERROR = 4;

	/**
	 * what is one of the codes above; obj is the parsed data or a message string; arg is the
	 * handler's tag.
	 */
	public void onResponse(int what, Object obj, int arg);
}
