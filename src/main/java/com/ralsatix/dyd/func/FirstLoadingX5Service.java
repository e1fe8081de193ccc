package com.ralsatix.dyd.func;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cytetor.lib.base.logger.XXLog;
import com.tencent.smtt.sdk.QbSdk;

/**
 * Started by the splash page: prepares the X5 web core in the background, so the first web
 * page opens fast, and stops when the core is ready.
 */
public class FirstLoadingX5Service extends Service {

    private static final String TAG = FirstLoadingX5Service.class.getSimpleName();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        QbSdk.initX5Environment(getApplicationContext(), new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                XXLog.d(TAG, "onCoreInitFinished");
            }

            @Override
            public void onViewInitFinished(boolean isX5Core) {
                XXLog.d(TAG, "onViewInitFinished, x5 core: " + isX5Core);
                stopSelf();
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
