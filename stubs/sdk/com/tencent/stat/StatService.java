// Stand-in for the Tencent MTA analytics SDK's StatService (com.tencent.stat); not the vendor's code.
// Reports are only logged; nothing is sent.
package com.tencent.stat;

import android.content.Context;
import android.util.Log;

public class StatService {

    private static final String TAG = "StatService";

    public static void reportError(Context context, String error) {
        Log.d(TAG, "reportError: " + error);
    }

    public static void reportException(Context context, Throwable e) {
        Log.d(TAG, "reportException: " + e);
    }

    public static void reportAppMonitorStat(Context context, StatAppMonitor monitor) {
        Log.d(TAG, "reportAppMonitorStat: " + monitor);
    }
}
