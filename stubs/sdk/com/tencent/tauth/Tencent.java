// Stand-in for the QQ open SDK's Tencent entry class (com.tencent.tauth); not the vendor's code.
// Share stand-in: QQ is never there, so every share ends as cancelled.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class Tencent {

    private static final String TAG = "Tencent";

    private final String mAppId;

    private Tencent(String appId) {
        mAppId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** Nothing is shared; the listener hears onCancel at once. */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Log.i(TAG, "shareToQQ (app " + mAppId + "): QQ is not available, share cancelled");
        if (listener != null) {
            listener.onCancel();
        }
    }

    /** No QQ screen ever returns a result here, so no data is QQ's; the listener hears nothing. */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }
}
