/*
 * Volley request that parses the body into a Gson JsonObject and marks logical success when its
 * code equals ErrCode.ERR_SERVER_SUCCESS. It relies on XXBaseRequest for the added parameters,
 * gzip handling and the statistics that read the success flags.
 */
package com.ralsatix.dyd.net.volley;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.cytetor.lib.base.logger.XXLog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.ralsatix.dyd.error.ErrCode;
import com.ralsatix.dyd.util.JsonUtil;
import com.ralsatix.dyd.util.PreferenceUtil;

import java.util.Map;

public class GsonRequest extends XXBaseRequest<JsonObject> {
    private final static String TAG = "GsonRequest";

    public GsonRequest(int method,String url, Map<String,Object> params, Response.Listener<JsonObject> listener, Response.ErrorListener errorListener) {
        super(method,url,params,listener,errorListener);
        // Responses are never cached, so each call goes to the network.
        setShouldCache(false);
    }

    /**
     * Shortcut that posts to the cached host with api appended.
     */
    public GsonRequest(String api, Map<String,Object> params, Response.Listener<JsonObject> listener, Response.ErrorListener errorListener) {
        this(Method.POST, PreferenceUtil.getCachedHostAPI()+api, params, listener, errorListener);
    }


    @Override
    protected Response<JsonObject> parseNetworkResponse(NetworkResponse response) {
        long start = System.currentTimeMillis();
        XXLog.d(TAG,"");
        // Called first so the base class records whether the network part succeeded before the
        // logical flag is set.
        super.parseNetworkResponse(response);
        String json = getRealString(response.data);
        // An empty body, including one whose decoding threw before any line was read, becomes a
        // parse error.
        if (TextUtils.isEmpty(json)) {
            return Response.error(new ParseError(response));
        } else {
            JsonObject jsonObject = null;
            try {
                jsonObject = JsonUtil.parseStringtoJSON(json);
                // A code other than the success one still returns success to Volley; only the
                // statistics flag records the failure.
                if(ErrCode.ERR_SERVER_SUCCESS == JsonUtil.getCode(jsonObject))
                    setLogicSuccess();
                else
                    setLogicFailed();
            } catch (JsonParseException ex) {
                return Response.error(new ParseError(ex));
            } catch (Exception e) {
                return Response.error(new ParseError(e));
            }
            long during = System.currentTimeMillis() - start;
            XXLog.d(TAG, "parseNetworkResponse: const "+ during +" ms");
            return Response.success(jsonObject, HttpHeaderParser.parseCacheHeaders(response));
        }
    }
}
