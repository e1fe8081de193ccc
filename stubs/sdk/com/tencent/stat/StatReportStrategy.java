// Stand-in for the Tencent MTA analytics SDK's StatReportStrategy (com.tencent.stat); not the vendor's
// code. Only the strategies the app names.
package com.tencent.stat;

public enum StatReportStrategy {
    INSTANT,
    PERIOD
}
