/*
 * Holds the global debug switch and does one-time library setup from the context passed in.
 */
package com.cytetor.lib.base.config;

import android.content.Context;

import com.cytetor.lib.base.utils.ContextProvider;

public class BaseLibConfig {
    /**
     * When true, XXLog.shouldLog lets every level through, including DEBUG.
     */
    public static boolean DEBUG = false;

    public static void init(Context context, boolean isDebug) {
        ContextProvider.init(context);
        DEBUG = isDebug;
    }
}
