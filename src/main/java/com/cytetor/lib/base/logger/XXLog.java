/*
 * Wraps android.util.Log so that every call first shortens its tag to at most 23 characters and
 * then asks shouldLog before writing. INFO, WARN and ERROR always pass, because they are at or
 * above LOG_LEVEL. DEBUG passes only when BaseLibConfig.DEBUG is set, or when Log.isLoggable
 * allows either the shortened tag or the shared tag "XX" at VERBOSE. The Object overloads take the
 * caller's simple class name as the tag and forward it to the String versions.
 */
package com.cytetor.lib.base.logger;

import android.util.Log;

import com.cytetor.lib.base.config.BaseLibConfig;
import com.cytetor.lib.base.utils.StringUtil;

/**
 * Log 封装类，INFO 及以上级别的日志总会被输出
 */
public class XXLog {

    /**
     * Threshold at or above which shouldLog returns true whatever the debug settings are;
     * Log.DEBUG falls below it.
     */
    private static final int LOG_LEVEL = Log.INFO;

    /**
     * Callers pass the already shortened tag, because Log.isLoggable enforces the same length
     * limit on the tag it receives.
     */
    private static boolean shouldLog(int logLevel, String tag) {
        return BaseLibConfig.DEBUG || logLevel >= LOG_LEVEL || Log.isLoggable(tag, logLevel)
                || Log.isLoggable("XX", Log.VERBOSE);
    }

    public static void i(String tag, String msg) {
        String ellipsisTag = ellipsiseTag(tag);
        if (shouldLog(Log.INFO, ellipsisTag)) {
            Log.i(ellipsisTag, msg);
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        String ellipsisTag = ellipsiseTag(tag);
        if (shouldLog(Log.INFO, ellipsisTag)) {
            Log.i(ellipsisTag, msg, tr);
        }
    }

    /**
     * tag must not be null, since getClass() on null throws NullPointerException; an instance of
     * MainActivity logs under the tag "MainActivity".
     */
    public static void i(Object tag, String msg) {
        String objTag = tag.getClass().getSimpleName();
        i(objTag, msg);
    }
    
    public static void i(Object tag, String msg, Throwable e) {
        String objTag = tag.getClass().getSimpleName();
        i(objTag, msg, e);
    }

    /**
     * Skipped unless BaseLibConfig.DEBUG is set or one of the isLoggable checks in shouldLog
     * succeeds, because DEBUG is below LOG_LEVEL.
     */
    public static void d(String tag, String msg) {
        String ellipsisTag = ellipsiseTag(tag);
        if (shouldLog(Log.DEBUG, ellipsisTag)) {
            Log.d(ellipsisTag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        String ellipsisTag = ellipsiseTag(tag);
        if (shouldLog(Log.DEBUG, ellipsisTag)) {
            Log.d(ellipsisTag, msg, tr);
        }
    }

    public static void d(Object tag, String msg) {
        String objTag = tag.getClass().getSimpleName();
        d(objTag, msg);
    }

    public static void w(String tag, String msg) {
        String ellipsisTag = ellipsiseTag(tag);
        if (shouldLog(Log.WARN, ellipsisTag)) {
            Log.w(ellipsisTag, msg);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        String ellipsisTag = ellipsiseTag(tag);
        if (shouldLog(Log.WARN, ellipsisTag)) {
            Log.w(ellipsisTag, msg, tr);
        }
    }

    public static void e(String tag, String msg) {
        String ellipsisTag = ellipsiseTag(tag);
        if (shouldLog(Log.ERROR, ellipsisTag)) {
            Log.e(ellipsisTag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        String ellipsisTag = ellipsiseTag(tag);
        if (shouldLog(Log.ERROR, ellipsisTag)) {
            Log.e(ellipsisTag, msg, tr);
        }
    }

    /**
     * Delegates to StringUtil.ellipsise: a 30-character tag becomes its first 20 characters plus
     * "...", exactly 23 in total, while tags of 23 or fewer characters pass through unchanged.
     */
    private static String ellipsiseTag(String tag) {
        // Log tags must be no longer than 23 characters in API < 24.
        return StringUtil.ellipsise(tag, 23);
    }
}
