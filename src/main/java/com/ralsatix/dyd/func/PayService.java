/*
 * Exposes a Messenger through binding so clients can send payment messages, which IncomingHandler
 * dispatches by their what code.
 */
package com.ralsatix.dyd.func;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import java.lang.ref.WeakReference;

public class PayService extends Service {

    /**
     * Bundle key under which a client puts a PaymentInfo parcelable for MSG_PAY_BY_ALI.
     */
    public static final String KEY_PAYMENT_INFO = "key_payment_info";
    public static final String KEY_MSG_ORDER_INFO = "key_msg_order_info";

    /**
     * Message what codes; the handler dispatches only MSG_PAY_BY_ALI and ignores the others.
     */
    public static final int MSG_PAY_BY_ALI = 1814;
    public static final int MSG_PAY_BY_TENCENT = 1815;
    public static final int MSG_PAY_RESULT_SUCCESS = 1816;
    public static final int MSG_PAY_RESULT_FAILED = 1817;

    private static final String TAG = PayService.class.getSimpleName();
    private final IncomingHandler mHandler = new IncomingHandler(this);
    private final Messenger mMessenger = new Messenger(mHandler);
    private Messenger mCurrentInterestClient;

    public PayService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every client gets the same Messenger binder, so all requests go to one handler.
        return mMessenger.getBinder();
    }


    //----------------------阿里支付宝支付----------------------
    private void aliPayAction(Bundle data) {
        // The PaymentInfo comes from the message's data bundle under KEY_PAYMENT_INFO.
        PaymentInfo paymentInfo = data.getParcelable(KEY_PAYMENT_INFO);

    }

    //----------------------腾讯支付----------------------
    private void tencentPayActions() {

    }

    //----------------------消息处理----------------------

    private static final class IncomingHandler extends Handler {
        /**
         * A weak reference, so a queued message does not keep the service alive; once the service
         * has been collected, messages are dropped.
         */
        private final WeakReference<PayService> mService;

        IncomingHandler(PayService service) {
            mService = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            PayService service = mService.get();
            if (service != null) {
                switch (msg.what) {
                    case MSG_PAY_BY_ALI:
                        service.aliPayAction(msg.getData());
                        break;
                }
            }
        }
    }
}
