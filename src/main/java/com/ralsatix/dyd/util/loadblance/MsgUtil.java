package com.ralsatix.dyd.util.loadblance;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cytetor.lib.base.logger.XXLog;
import com.ralsatix.dyd.DydApplication;

/**
 * Asks for a fresh server host. The ask goes as a message to the main thread, so it runs after
 * the request that raised it has been built (building a request reads the cached host, which may
 * raise the ask again); DydApplication.loadHostAction lets one host request run at a time.
 */
public class MsgUtil {

    private static final String TAG = MsgUtil.class.getSimpleName();

    private static final int MSG_UPDATE_CACHE_HOST = 1;

    private static Handler sHandler;

    /**
     * @param isFromAPI true when the cached host is missing or expired, or the app starts: the
     *                  host is asked for at once; false after a failed request: asked for only
     *                  when the host's check interval has passed.
     */
    public static void sendUpdateCacheHostMsg(Context context, boolean isFromAPI) {
        XXLog.d(TAG, "sendUpdateCacheHostMsg isFromAPI=" + isFromAPI);
        Handler handler = getHandler();
        handler.removeMessages(MSG_UPDATE_CACHE_HOST, isFromAPI);
        handler.sendMessage(handler.obtainMessage(MSG_UPDATE_CACHE_HOST, isFromAPI));
    }

    private static synchronized Handler getHandler() {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == MSG_UPDATE_CACHE_HOST) {
                        DydApplication.loadHostAction(Boolean.TRUE.equals(msg.obj));
                    }
                }
            };
        }
        return sHandler;
    }
}
