// Stand-in for the Meiqia chat SDK's MQConfig (com.meiqia.meiqiasdk.util); not the vendor's code.
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.meiqia.core.callback.OnInitCallback;

import java.util.UUID;

public class MQConfig {

    private static final String PREFS = "meiqia_standin";
    private static final String KEY_CLIENT_ID = "client_id";

    /** Always succeeds, with a client id that stays the same for the install. */
    public static void init(Context context, String appKey, OnInitCallback callback) {
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String clientId = prefs.getString(KEY_CLIENT_ID, null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_CLIENT_ID, clientId).apply();
        }
        if (callback != null) {
            callback.onSuccess(clientId);
        }
    }
}
