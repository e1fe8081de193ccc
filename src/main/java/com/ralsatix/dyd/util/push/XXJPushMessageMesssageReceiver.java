/*
 * Passes push broadcasts to XXPushMessageHandler.handleJPushMessage only when DeviceUtil reports
 * push type 1. For any other push type the broadcast is only logged and goes no further.
 */
package com.ralsatix.dyd.util.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsatix.dyd.util.DeviceUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.util.XXPushMessageHandler;

/**
 * 极光推送消息接收器
 */
public class XXJPushMessageMesssageReceiver extends BroadcastReceiver {
    private static final String TAG = XXJPushMessageMesssageReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (DeviceUtil.getDevicePushType() == 1) {
            // JPush
            XXPushMessageHandler.handleJPushMessage(context, intent);
        } else {
            XXLog.i(TAG, "This is not JPush, Omitted!!!");
        }
    }

}
