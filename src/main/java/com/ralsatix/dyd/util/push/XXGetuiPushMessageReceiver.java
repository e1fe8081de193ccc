/*
 * Receives pass-through push broadcasts and forwards their payload bytes to
 * XXPushMessageHandler.handleMIPushClicked, with empty strings for the other two arguments. The
 * payload is decoded as a string using the platform default charset. Broadcasts without extras or
 * without a payload are ignored.
 */
package com.ralsatix.dyd.util.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsatix.dyd.util.XXPushMessageHandler;

/**
 * 个推透传消息接收器
 */
public class XXGetuiPushMessageReceiver extends BroadcastReceiver {
    private static final String TAG = XXJPushMessageMesssageReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // A pass-through message carries its custom content (ACT/PARAMS JSON) as the "payload" bytes.
        byte[] payload = intent.getExtras() == null ? null : intent.getExtras().getByteArray("payload");
        if (payload != null)
            XXPushMessageHandler.handleMIPushClicked(context, "", "", new String(payload));
    }

}
