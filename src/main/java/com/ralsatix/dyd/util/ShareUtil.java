/*
 * Routes a ShareContent to one channel, chosen from its "to" field, and builds one Intent per
 * channel. Every launch goes through the startActivity helper at the end, which adapts the intent
 * to the kind of context and logs launch failures instead of throwing. WeChat shares hand the
 * content and scene to the app's entry activity as extras. Weibo shares go as plain text to the
 * Weibo app, but only after the SDK reports that app installed.
 */
package com.ralsatix.dyd.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.cytetor.lib.base.logger.XXLog;
import com.cytetor.personal.R;
import com.ralsatix.dyd.activity.ShareOrderActivity;
import com.ralsatix.dyd.applicationclass.share.ShareContent;
import com.ralsatix.dyd.applicationclass.share.ShareDestination;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.exception.WeiboShareException;

/**
 * Shares content to the channel its "to" field names (ShareDestination): WeChat friends or
 * timeline go through the app's WXEntryActivity, Sina Weibo to the Weibo client, SMS to the SMS
 * app, CopyMsg to the clipboard.
 */
public class ShareUtil {

    private static final String TAG = ShareUtil.class.getSimpleName();

    /**
     * Extra keys under which sendWechat passes the content and the scene to the WeChat entry
     * activity.
     */
    public static final String KEY_SHARE_CONTENT = "key_share_content";
    public static final String KEY_SHARE_SCENE = "key_share_scene";

    /** WeChat scenes: the friend chat and the timeline (朋友圈). */
    public static final int SCENE_SESSION = 0;
    /**
     * Sent as the KEY_SHARE_SCENE extra: SCENE_SESSION serves WeChatFriends, and this value serves
     * WeChatTimeline and sendWechatTimeline.
     */
    public static final int SCENE_TIMELINE = 1;

    /**
     * Set as the package of the send intent, so only the Weibo app can receive it.
     */
    private static final String SINA_WEIBO_PACKAGE = "com.sina.weibo";

    /**
     * Shares a page's content (ll://share): the destination comes from content.to.
     */
    public static void dispatchShareMessage(Context context, ShareContent content) {
        // A null content is logged and nothing is started.
        if (content == null) {
            XXLog.w(TAG, "dispatchShareMessage: no content");
            return;
        }
        XXLog.d(TAG, "dispatchShareMessage: " + content);
        // Destinations without a case here, such as Invalidate, reach the default branch and are
        // only logged.
        switch (ShareDestination.fromString(content.to)) {
            case WeChatFriends:
                sendWechat(context, content, SCENE_SESSION);
                break;
            case WeChatTimeline:
                sendWechat(context, content, SCENE_TIMELINE);
                break;
            case SinaWeibo:
                sendSinaWeibo(context, content);
                break;
            case SMS:
                sendSms(context, content);
                break;
            case CopyMsg:
                copyMessage(context, content);
                break;
            default:
                XXLog.w(TAG, "share destination not support: " + content.to);
                break;
        }
    }

    /**
     * The share panel of a screen: the caller set content.to to the tapped channel, except the
     * Weibo button, which sets none.
     */
    public static void shareFromFriendFragment(Context context, ShareContent content) {
        // An Invalidate destination goes straight to Weibo here; dispatchShareMessage would only
        // log it. A null content skips this test and is logged there instead.
        if (content != null && ShareDestination.fromString(content.to) == ShareDestination.Invalidate) {
            sendSinaWeibo(context, content);
            return;
        }
        dispatchShareMessage(context, content);
    }

    public static void sendWechatTimeline(Context context, ShareContent content) {
        sendWechat(context, content, SCENE_TIMELINE);
    }

    /**
     * A share reached WeChat or QQ (WechatSuccessCalledEvent).
     *
     * @param flag which page shared: 1 friend page / order, 2 goods detail
     */
    public static void handleWechatSuccess(Context context, int flag) {
        XXLog.d(TAG, "handleWechatSuccess flag=" + flag);
        ToastUtil.showMessage(context, "分享成功");
    }

    /**
     * ll://shareorder: the page asks to show off an order (晒单).
     */
    public static void shareOrder(Context context) {
        Intent intent = new Intent(context, ShareOrderActivity.class);
        startActivity(context, intent);
    }

    private static void sendWechat(Context context, ShareContent content, int scene) {
        // The entry activity reads the content and scene from the two extras put below.
        Intent intent = PublicUtil.getWechatEntryActivityIntent(context);
        intent.putExtra(KEY_SHARE_CONTENT, content);
        intent.putExtra(KEY_SHARE_SCENE, scene);
        startActivity(context, intent);
    }

    private static void sendSinaWeibo(Context context, ShareContent content) {
        try {
            IWeiboShareAPI api = WeiboShareSDK.createWeiboAPI(context, context.getString(R.string.sina_wibo_appkey));
            // A null API object or a missing Weibo app ends in the failure toast, and no intent is
            // started.
            if (api == null || !api.isWeiboAppInstalled()) {
                ToastUtil.showMessage(context, R.string.tip_share_2_weibo_failed);
                return;
            }
            api.registerApp();
            TextObject textObject = PublicUtil.getSinaWeiboTextObj(content);
            // The text taken from the SDK's TextObject is sent with an ordinary ACTION_SEND intent
            // aimed at the Weibo package.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.setPackage(SINA_WEIBO_PACKAGE);
            intent.putExtra(Intent.EXTRA_TEXT, textObject.text);
            startActivity(context, intent);
        } catch (WeiboShareException e) {
            XXLog.e(TAG, "sendSinaWeibo", e);
            ToastUtil.showMessage(context, R.string.tip_share_2_weibo_failed);
        }
    }

    private static void sendSms(Context context, ShareContent content) {
        // "smsto:" with no number opens the SMS app with no recipient, and the sms_body extra
        // pre-fills the message text.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", content.smsText);
        startActivity(context, intent);
    }

    private static void copyMessage(Context context, ShareContent content) {
        // smsText wins; a null or empty smsText falls back to contentTxt. For example, smsText ""
        // with contentTxt "hi" copies "hi".
        String text = TextUtils.isEmpty(content.smsText) ? content.contentTxt : content.smsText;
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // When the clipboard service is missing, or the chosen text is null, nothing is copied and
        // no toast shows.
        if (clipboard == null || text == null) {
            return;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        ToastUtil.showMessage(context, "已复制到剪贴板");
    }

    private static void startActivity(Context context, Intent intent) {
        // Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK makes
        // the platform throw, so the flag is added here for every caller.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            XXLog.e(TAG, "startActivity " + intent, e);
        }
    }
}
