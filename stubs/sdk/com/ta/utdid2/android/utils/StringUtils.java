// Stand-in for the utdid library's StringUtils (com.ta.utdid2.android.utils, once bundled with the
// Alipay SDK); not the vendor's code. Only the member the app calls.
package com.ta.utdid2.android.utils;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
