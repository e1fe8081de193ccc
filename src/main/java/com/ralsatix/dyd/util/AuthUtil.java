package com.ralsatix.dyd.util;

import com.cytetor.lib.base.utils.MD5Code;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Request parameters of the app server: a mutable copy of the caller's parameters
 * (convertAuth), and the signature of the finished set (signature).
 */
public class AuthUtil {

    private static final String TAG = AuthUtil.class.getSimpleName();

    public static final String KEY_TIMESTAMP = "timestamp";
    public static final String KEY_SIGN = "sign";

    /**
     * The request adds its own parameters to the map it is given, so the caller's map (which may
     * be null or unmodifiable) is copied into a new one.
     */
    public static Map<String, Object> convertAuth(Map<String, Object> params) {
        Map<String, Object> result = new HashMap<String, Object>();
        if (params != null) {
            result.putAll(params);
        }
        return result;
    }

    /**
     * Adds timestamp and sign: sign is the MD5 of the api path followed by key=value pairs sorted
     * by key (sign itself left out), joined by '&'.
     */
    public static void signature(Map<String, Object> params, String apiPath) {
        if (params == null) {
            return;
        }
        params.remove(KEY_SIGN);
        params.put(KEY_TIMESTAMP, String.valueOf(System.currentTimeMillis() / 1000));

        List<String> keys = new ArrayList<String>(params.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder(apiPath == null ? "" : apiPath);
        for (String key : keys) {
            Object value = params.get(key);
            sb.append('&').append(key).append('=').append(value == null ? "" : String.valueOf(value));
        }
        params.put(KEY_SIGN, MD5Code.getMD5(sb.toString()));
        XXLog.d(TAG, "signature " + apiPath);
    }
}
