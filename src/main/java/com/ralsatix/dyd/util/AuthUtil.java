package com.ralsatix.dyd.util;

import com.cytetor.lib.base.utils.MD5Code;
import com.ralsatix.dyd.DydApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Request parameters of the app server: the device fields and user token added to the caller's
 * parameters (convertAuth), and the signature of the finished set (signature).
 */
public class AuthUtil {

    private static final String TAG = AuthUtil.class.getSimpleName();

    public static final String KEY_TIMESTAMP = "timestamp";
    public static final String KEY_SIGN = "sign";

    /**
     * Adds the device fields and the user token (DeviceInfo) to the caller's map in place, as the
     * callers that send it themselves (UploadFileUtil) rely on; a null map gets a new one.
     */
    public static Map<String, Object> convertAuth(Map<String, Object> params) {
        Map<String, Object> result = params == null ? new HashMap<String, Object>() : params;
        DydApplication.getDeviceInfo().toParams(result);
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
