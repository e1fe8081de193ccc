/*
 * Routes push events to app screens and registers the device's push client id with the server for
 * a logged-in user. The JPush "notification opened" branch and handleMIPushClicked both pass a
 * JSON payload to handlePushActions, which reads an integer "ACT" code and starts the matching
 * screen. Registration-id and connection-change broadcasts call updateDeviceType when the push
 * type is 1. That method refreshes DydApplication.sPushClientId and sends it through
 * bindUserPushId on the Volley queue. On success, the saved push id and
 * DydApplication.sApiHomeCalledSuccess together decide whether later calls send again.
 */
package com.ralsatix.dyd.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cytetor.lib.base.utils.ContextProvider;
import com.cytetor.lib.base.utils.StringUtil;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.activity.CashCouponActivity;
import com.ralsatix.dyd.activity.CommentDetailActivity;
import com.ralsatix.dyd.activity.HtmlPageLoaderActivity;
import com.ralsatix.dyd.activity.MessageCenterActivity;
import com.ralsatix.dyd.activity.MyBalanceActivity;
import com.ralsatix.dyd.activity.OrderDetailActivity;
import com.ralsatix.dyd.manager.IntentManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class XXPushMessageHandler {
    private static final String TAG = XXPushMessageHandler.class.getSimpleName();

    private static final String USER_UPDATE_DEVICE_TYPE_API_PATH = "/User/UpdateDevicetype";
    /**
     * Set to true once the server accepts a push-id binding in bindUserPushId's success listener.
     */
    private static boolean sInit = false;

    /**
     * Action codes matched against the "ACT" field of the custom-content JSON; for example
     * {"ACT":1,"PARAMS":"X"} opens the order detail screen with orderNo "X".
     */
    private static final int ACT_SHOW_MESSAGE_LIST = 0;
    private static final int ACT_SHOW_ORDER_STATE = 1;
    private static final int ACT_SHOW_COUPON_LIST = 2;
    private static final int ACT_SHOW_HTML_PAGE = 3;
    private static final int ACT_SHOW_BALANCE_INFO = 4;
    private static final int ACT_SHOW_EVALUATE_DETAIL = 5;
    private static final int ACT_SHOW_ONLINE_CUSTOMER_SERVICE = 6;

    /**
     * Handles a notification click from a channel other than JPush: description becomes the page
     * title for the HTML action, and the composed log string is passed to updateContent
     * afterwards.
     */
    public static void handleMIPushClicked(Context context,
                                           String title,
                                           String description,
                                           String customContentString) {
        String notifyString = "onNotificationClicked title=\"" + title + "\" description=\"" + description + "\" customContent=" + customContentString;
        XXLog.d(TAG, notifyString);
        handlePushActions(context, customContentString, description);
        updateContent(context, notifyString);
    }

    public static void handleJPushMessage(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        XXLog.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        // Each branch compares the broadcast action against a JPush constant; only the
        // registration, opened and connection-change branches do more than log.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            XXLog.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
            // Push type 1 is the value clearAllExistsMessages handles with JPush calls, so the
            // server is only updated when this device is set to use JPush.
            if (DeviceUtil.getDevicePushType() == 1) {
                XXLog.d(TAG, "handleJPushMessage:-->1" + regId);
                updateDeviceType();
            }
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            XXLog.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            XXLog.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            XXLog.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            XXLog.d(TAG, "[MyReceiver] 用户点击打开了通知");
            // EXTRA_EXTRA carries the custom JSON for handlePushActions, and the alert text is
            // used as its page title; an empty payload opens nothing.
            String customer_content = bundle.getString(JPushInterface.EXTRA_EXTRA);
            String title = bundle.getString(JPushInterface.EXTRA_ALERT);
            if (!TextUtils.isEmpty(customer_content)) {
                XXLog.d(TAG, "customer_content=" + customer_content + "---title=" + title);
                handlePushActions(context, customer_content, title);
            }
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            XXLog.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            String registrationID = JPushInterface.getRegistrationID(context.getApplicationContext());
            // True whenever a registration id exists, even on a disconnect, or whenever the
            // connection comes up; updateDeviceType still returns early if the stored client id is
            // blank.
            if (registrationID != null || true == connected) {
                if (DeviceUtil.getDevicePushType() == 1) {
                    XXLog.d(TAG, "handleJPushMessage:-->2" + registrationID);
                    updateDeviceType();
                }
            }
        } else {
            XXLog.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }


    /**
     * A missing or non-integer "ACT" throws JSONException, which is caught and logged, so no
     * screen opens. An unknown code matches no case and is ignored. For codes 1, 3 and 5 a missing
     * "PARAMS" also throws before startActivity. FLAG_ACTIVITY_NEW_TASK is set because the context
     * may be a receiver or application context, and starting an activity from a non-Activity
     * context requires it.
     */
    private static void handlePushActions(Context context, String customContentString, String pageTitle) {
        XXLog.d("deviceId:", "customContentString:" + customContentString + ";pageTitle:" + pageTitle);
        if (!TextUtils.isEmpty(customContentString)) {
            try {
                JSONObject customJson = new JSONObject(customContentString);
                Intent actionIntent = null;
                int action = customJson.getInt("ACT");
                switch (action) {
                    case ACT_SHOW_MESSAGE_LIST:
                        actionIntent = new Intent(context, MessageCenterActivity.class);
                        actionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(actionIntent);
                        break;
                    case ACT_SHOW_ORDER_STATE:
                        actionIntent = new Intent(context, OrderDetailActivity.class);
                        actionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        actionIntent.putExtra("orderNo", customJson.getString("PARAMS"));
                        context.startActivity(actionIntent);
                        break;
                    case ACT_SHOW_COUPON_LIST:
                        actionIntent = new Intent(context, CashCouponActivity.class);
                        actionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(actionIntent);
                        break;
                    case ACT_SHOW_HTML_PAGE:
                        actionIntent = new Intent(context, HtmlPageLoaderActivity.class);
                        actionIntent.putExtra("url", customJson.getString("PARAMS"));
                        actionIntent.putExtra("title", pageTitle);
                        actionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(actionIntent);
                        break;
                    case ACT_SHOW_BALANCE_INFO:
                        actionIntent = new Intent(context, MyBalanceActivity.class);
                        actionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(actionIntent);
                        break;
                    case ACT_SHOW_EVALUATE_DETAIL:
                        actionIntent = new Intent(context, CommentDetailActivity.class);
                        actionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        actionIntent.putExtra("tid", customJson.getString("PARAMS"));
                        context.startActivity(actionIntent);
                        break;
                    // Chat navigation is left to IntentManager, so no intent or flag is built
                    // here.
                    case ACT_SHOW_ONLINE_CUSTOMER_SERVICE:
                        IntentManager.getInstance().gotoChatActivity(context);
                        break;
                }
            } catch (JSONException e) {
                XXLog.e(TAG, "push", e);
            }
        }
    }

    /**
     * Only logs the content string.
     */
    private static void updateContent(Context context, String content) {
        XXLog.d(TAG, content);
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            // The notification id is stored as an int and the connection flag as a boolean, so
            // they are read with typed getters. Other keys go through getString, which gives null
            // for a value of another type.
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:").append(key).append(", value:").append(bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:").append(key).append(", value:").append(bundle.getBoolean(key));
            } else {
                sb.append("\nkey:").append(key).append(", value:").append(bundle.getString(key));
            }
        }
        return sb.toString();
    }


    /**
     * Reads the current push client id into DydApplication.sPushClientId first, so bindUserPushId
     * and later callers see the refreshed value.
     */
    public static void updateDeviceType() {
        // Update Push Id, but only for a logged-in user
        DydApplication.sPushClientId = DydApplication.getCurrentPushClientId();
        String deviceId = DydApplication.sPushClientId;
        com.cytetor.lib.base.logger.XXLog.d(TAG, "updateDeviceType: deviceId: " + deviceId);
        if (StringUtil.isNullorBlank(deviceId)) {
            com.cytetor.lib.base.logger.XXLog.d(TAG, "updateDeviceType id is null");
            return;
        }
        // Without saved member info there is no user to bind the id to, so no request is made.
        if (PreferenceUtil.getMemberInfo() == null) {
            XXLog.w(TAG, "User IS NOT  LOGIN!! OMIT THIS REQUEST!!");
            return;
        }
        if (StringUtil.isNullorBlank(deviceId)) {
            clearAllExistsMessages();
        }
        // Sends when the flag is set or the id changed. For example, a saved id "abc", a current
        // id "abc" and the flag false send nothing. The success listener saves the id and clears
        // the flag, so repeated calls stop resending.
        if (DydApplication.sApiHomeCalledSuccess || !deviceId.equals(PreferenceUtil.getLastPushId())) {
            bindUserPushId(DydApplication.sPushClientId);
        }
    }

    /**
     * Checks login again because this method is public and can be called without going through
     * updateDeviceType.
     */
    public static void bindUserPushId(final String deviceId) {
        com.cytetor.lib.base.logger.XXLog.d(TAG, "bindUserPushId: " + deviceId);
        if (PreferenceUtil.getMemberInfo() == null) {
            XXLog.w(TAG, "User IS NOT  LOGIN!! OMIT THIS REQUEST!!");
            return;
        }
        RequestQueue mQueue = DydApplication.getRequestQueue();

        HashMap<String, Object> mParams = new HashMap<>();
        // The server receives the id as "serial" and the push type as "clientorigin", after
        // AuthUtil.convertAuth processes the map.
        mParams.put("serial", deviceId);
        mParams.put("clientorigin", DeviceUtil.getDevicePushType());
        CustomRequest request = new CustomRequest(USER_UPDATE_DEVICE_TYPE_API_PATH, AuthUtil.convertAuth(mParams), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                XXLog.d(TAG, "deviceId: " + response);
                sInit = true;
                // Saving the id makes the next updateDeviceType comparison skip the request unless
                // the id changes or the flag is set again.
                PreferenceUtil.savePushId(deviceId);
                DydApplication.sApiHomeCalledSuccess = false;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged and no id is saved, so a later updateDeviceType with a
                // changed id sends again.
                XXLog.e(TAG, "USER_UPDATE_DEVICE_TYPE_API_PATH", error);
            }
        });
        // The path doubles as the request tag, letting the queue cancel these requests by tag.
        request.setTag(USER_UPDATE_DEVICE_TYPE_API_PATH);
        mQueue.add(request);
    }

    //cancel all notifications
    private static void clearAllExistsMessages() {
        // Only push type 1 clears notifications, through JPush; any other type does nothing.
        switch (DeviceUtil.getDevicePushType()) {
            case 1:
                //清除全部通知（包含本地通知和推送通知）
                JPushInterface.clearAllNotifications(DydApplication.getDydApplicationContext());
                XXLog.d(TAG, "Clear JPush Messages!!");
                break;
            default:
                break;
        }
    }

    //Init JPush
    public static void initJPush() {
        XXLog.i(TAG, "init PUSH_TYPE_JPUSH");
        // JPush debug logging is turned on only when PublicUtil reports a test build.
        JPushInterface.setDebugMode(PublicUtil.isTestApp(ContextProvider.getApplicationContext()));
        Context context = DydApplication.getDydApplicationContext();
        JPushInterface.init(context);
    }


    public static void stopJPUsh() {
        JPushInterface.stopPush(DydApplication.getDydApplicationContext());
    }

    //enable push
    public static void startAllPush() {
        // Enabling push currently means initialising JPush only.
        initJPush();

    }

}
