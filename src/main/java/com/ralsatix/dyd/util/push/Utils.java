package com.ralsatix.dyd.util.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.cytetor.lib.base.logger.XXLog;

/**
 * Reads the app's manifest meta-data (channel, SDK keys).
 */
public class Utils {

    private static final String TAG = "Utils";

    /**
     * @return the meta-data value named by key, or null when there is none
     */
    public static String getMetaValue(Context context, String key) {
        if (context == null || key == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                Object value = metaData.get(key);
                return value == null ? null : String.valueOf(value);
            }
        } catch (PackageManager.NameNotFoundException e) {
            XXLog.e(TAG, "getMetaValue " + key, e);
        }
        return null;
    }
}
