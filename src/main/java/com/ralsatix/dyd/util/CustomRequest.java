/*
 * Volley request that hands the listener the reply body as text. parseNetworkResponse reads the
 * server code with JsonUtil to mark the request a logical success or failure, but it delivers the
 * text in both cases. Only a body shorter than two bytes becomes a ParseError. The short
 * constructor puts the cached host in front of an api path and always uses POST.
 */
package com.ralsatix.dyd.util;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonObject;
import com.ralsatix.dyd.error.ErrCode;
import com.ralsatix.dyd.net.volley.XXBaseRequest;

import java.util.Map;

/**
 * Form POST to the app server whose reply is handed to the listener as the whole JSON text.
 */
public class CustomRequest extends XXBaseRequest<String> {

    private static final String TAG = "CustomRequest";

    public CustomRequest(int method, String url, Map<String, Object> params,
                         Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, params, listener, errorListener);
        // With caching off, every call reaches the server.
        setShouldCache(false);
    }

    public CustomRequest(String api, Map<String, Object> params,
                         Response.Listener<String> listener, Response.ErrorListener errorListener) {
        this(Method.POST, PreferenceUtil.getCachedHostAPI() + api, params, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        // Fewer than two bytes cannot hold even "{}", so such a reply, or none at all, goes to the
        // error listener.
        if (response.data == null || response.data.length < 2) {
            return Response.error(new ParseError(response));
        }
        String json = getRealString(response.data);
        try {
            // Server code 1 marks logical success; any other code is still delivered.
            JsonObject obj = JsonUtil.parseStringtoJSON(json);
            if (ErrCode.ERR_SERVER_SUCCESS == JsonUtil.getCode(obj))
                setLogicSuccess();
            else
                setLogicFailed();
        } catch (Exception e) {
            XXLog.e(TAG, "parseNetworkResponse: " + getUrl(), e);
            // A body that is not valid JSON still counts as a logical failure, and its text is
            // still delivered below.
            setLogicFailed();
        }
        return Response.success(json, HttpHeaderParser.parseCacheHeaders(response));
    }
}
