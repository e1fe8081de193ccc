// Stand-in for the Tencent MTA analytics SDK's StatConfig (com.tencent.stat); not the vendor's code.
// Settings are accepted and have no effect: nothing is collected or sent.
package com.tencent.stat;

import android.content.Context;

public class StatConfig {

    public static void setAutoExceptionCaught(boolean enable) {
    }

    public static void initNativeCrashReport(Context context, String tombstoneDir) {
    }

    public static void setSendPeriodMinutes(int minutes) {
    }

    public static void setDebugEnable(boolean debug) {
    }

    public static void setStatSendStrategy(StatReportStrategy strategy) {
    }
}
