/*
 * Relays location results from the event bus to Messenger clients. onCreate subscribes to
 * EventBusUtil and starts LocationServiceV2. Each request is posted with this class's TAG, and
 * only responses that carry the same TAG are forwarded. A client stays in the list after a reply
 * until it sends 2 or a send to it fails.
 */
package com.ralsatix.dyd.func;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.ralsatix.dyd.events.LocationRespEvent;
import com.ralsatix.dyd.events.ReqLocationEvent;
import com.ralsatix.dyd.util.EventBusUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.events.base.EventCode;

import java.util.ArrayList;
import java.util.List;

/**
 * Bound location service of the old screens (MainActivity, ChangeLocationActivity), spoken to by
 * Messenger: 1 registers the replyTo client, 2 unregisters it, 3 requests a location. Each request
 * goes on to LocationServiceV2 as a ReqLocationEvent; its answer goes back to the clients as 4 (the
 * location under "key_location") or 5 (failed).
 */
public class LocationService extends Service {

    private static final String TAG = LocationService.class.getSimpleName();

    /**
     * 是否使用腾讯地图, 由服务器配置 MapUser 刷新
     */
    public static boolean isTencentMap = false;

    /**
     * Only the Handler and onEventMainThread use this list, and both run on the main thread, so no
     * locking is used.
     */
    private final List<Messenger> mClients = new ArrayList<Messenger>();

    private final Messenger mMessenger = new Messenger(new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // 注册
                    addClient(msg.replyTo);
                    break;
                case 2: // 取消注册
                    // Messenger equality compares the underlying binder, so a new Messenger for
                    // the same client still matches.
                    mClients.remove(msg.replyTo);
                    break;
                case 3: // 请求定位
                    // The requester is registered as well, so it gets the answer without sending 1
                    // first.
                    addClient(msg.replyTo);
                    EventBusUtil.postEvent(new ReqLocationEvent(TAG));
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    });

    @Override
    public void onCreate() {
        super.onCreate();
        EventBusUtil.register(this);
        startService(new Intent(this, LocationServiceV2.class));
    }

    @Override
    public void onDestroy() {
        EventBusUtil.unregister(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }

    /**
     * Null replyTo values and duplicates are skipped, so repeated requests from one client still
     * give one reply per result.
     */
    private void addClient(Messenger client) {
        if (client != null && !mClients.contains(client)) {
            mClients.add(client);
        }
    }

    public void onEventMainThread(LocationRespEvent event) {
        // Responses to other requesters and START notices are dropped; clients get only the other
        // codes for this service's requests.
        if (!TAG.equals(event.getTag()) || event.getCode() == EventCode.START) {
            return;
        }
        Message reply;
        // A SUCCESS without data is answered with 5 like any failure; arg1 then holds the
        // exception's status code, or 0 when no exception came with it.
        if (event.getCode() == EventCode.SUCCESS && event.getData() != null) {
            reply = Message.obtain(null, 4);
            Bundle data = new Bundle();
            data.putParcelable("key_location", event.getData());
            reply.setData(data);
        } else {
            reply = Message.obtain(null, 5);
            // -1: 没有定位权限
            reply.arg1 = event.getException() == null ? 0 : event.getException().getStatusCode();
        }
        // Walks backwards so that removing a dead client at i skips no one, and each send gets its
        // own copy of reply.
        for (int i = mClients.size() - 1; i >= 0; i--) {
            try {
                mClients.get(i).send(Message.obtain(reply));
            } catch (RemoteException e) {
                XXLog.e(TAG, "reply location", e);
                mClients.remove(i);
            }
        }
    }
}
