// Stand-in for the Meiqia chat SDK's MQManager (com.meiqia.core); not the vendor's code. There is no
// chat service: the device token is only kept, and the service start does nothing.
package com.meiqia.core;

import android.content.Context;
import android.util.Log;

import com.meiqia.core.callback.OnRegisterDeviceTokenCallback;

public class MQManager {

    private static final String TAG = "MQManager";
    private static MQManager sInstance;

    private String mDeviceToken;

    private MQManager() {
    }

    public static synchronized MQManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MQManager();
        }
        return sInstance;
    }

    /** Keeps the push token for offline messages; the callback, if any, hears success. */
    public void registerDeviceToken(String token, OnRegisterDeviceTokenCallback callback) {
        mDeviceToken = token;
        Log.d(TAG, "registerDeviceToken: " + token);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** The token last registered, or null. */
    public String getDeviceToken() {
        return mDeviceToken;
    }

    public void openMeiqiaService() {
        Log.d(TAG, "openMeiqiaService: no chat service in this stand-in");
    }
}
