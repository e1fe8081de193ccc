/*
 * Turns a server response status into client actions. onHandleServerCode first offers the status
 * to the caller's CodeHandler. It goes on only if that handler returns false and the status is
 * zero or below. It then reads the message and switches on the code to show toasts, clear the
 * saved member info, open login, finish all activities, or post EventBus events for other parts of
 * the app. handleErrResponse is a shorter path that only toasts the response message and always
 * returns true.
 */
package com.ralsatix.dyd.error;

import android.app.Activity;
import android.content.Context;

import com.cytetor.lib.base.activity.ActivityManager;
import com.cytetor.lib.base.logger.XXLog;
import com.cytetor.lib.base.utils.ObjectUtil;
import com.google.gson.JsonObject;
import com.ralsatix.dyd.events.CheckAppVersionEvent;
import com.ralsatix.dyd.events.ClearAppCartEvent;
import com.ralsatix.dyd.events.ClearAppImageCacheEvent;
import com.ralsatix.dyd.events.ClearAppWebCacheEvent;
import com.ralsatix.dyd.events.RefreshHomeEvent;
import com.ralsatix.dyd.util.EventBusUtil;
import com.ralsatix.dyd.util.JsonUtil;
import com.ralsatix.dyd.util.LoginUtil;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.util.ToastUtil;

public class ServiceErrCodeHandler {

	public static boolean handleErrResponse(Context context,JsonObject response){
        JsonUtil.getCode(response);
        String msg = JsonUtil.getMsg(response);

        ToastUtil.showMessage(context, msg);

		return true;
	}

    public static void onHandleServerCode(Activity act, CodeHandler handler, int status, JsonObject response, String apiName){
        if(act == null)
            return;

        // Log tag is the activity's class name, so log lines show which screen got the response.
        String TAG = act.getClass().getSimpleName();

        // When the caller's handler returns true, all default handling is skipped, toasts
        // included.
        if(handler.handlerServerCode(status, response, apiName))
            return;

        // Positive statuses such as success (1) or 900 stop here with no action. Status 0, the
        // unknown-error value, goes on and reaches the default branch.
        if(status > 0)
            return;

        // A failed message read is logged and leaves msg empty, and processing goes on.
        String msg = "";
        try{
            msg = JsonUtil.getMsg(response);
        }catch (Exception e){
            XXLog.e(TAG,"JsonUtil.getMsg", e);
        }

        switch (status){
            //common
            case ErrCode.ERR_SERVER_COMMON_FAILED:
            case ErrCode.ERR_SERVER_SHOW_TOAST:
                ToastUtil.showMessage(null, msg);
                break;
            //登录相关处理
            case ErrCode.ERR_SERVER_REMOVE_LOGIN:
                //保存为空
                PreferenceUtil.saveMemberInfo(null);
                break;
            // -904 only clears the saved member info, while -905 also opens the login screen from
            // act.
            case ErrCode.ERR_SERVER_RELOGIN:
                //保存为空
                PreferenceUtil.saveMemberInfo(null);
                //跳转到登录
                LoginUtil.gotoLogin(act);
                break;
            //============公共
            case ErrCode.ERR_SERVER_EXIT:
                ActivityManager.getInstance().finishAllActivities();
                break;
            // An event is posted only when the preference gate allows, and the time of this check
            // is saved after posting.
            case ErrCode.ERR_SERVER_VERSION_OLD:
                //校验app版本信息
                if(PreferenceUtil.shouldCheckAppVersion()){
                    EventBusUtil.postEvent(new CheckAppVersionEvent());
                    PreferenceUtil.saveLastCheckAppVersion();
                }
                break;
            //clear app
            case ErrCode.ERR_SERVER_CLEAR_CART:
                EventBusUtil.postEvent(new ClearAppCartEvent());
                break;
            case ErrCode.ERR_SERVER_CLEAR_IMAGE_CACHE:
                EventBusUtil.postEvent(new ClearAppImageCacheEvent());
                break;
            case ErrCode.ERR_SERVER_CLEAR_WEB_CACHE:
                EventBusUtil.postEvent(new ClearAppWebCacheEvent());
                break;
            case ErrCode.ERR_SERVER_REFRESH_HOME_PAGE:
                EventBusUtil.postEvent(new RefreshHomeEvent());
                break;
            case ErrCode.ERR_SERVER_INVALIDATE_SIGNATURE:
            case ErrCode.ERR_GIFT_GOODS_SOLD_OUT:
                ToastUtil.showMessage(null, msg);
                XXLog.e(TAG, apiName + "->" + msg);
                break;
            // Unhandled codes are logged with the status and API name, and toasted only when msg
            // is non-empty. For example, status 0 with an empty message writes only a log line.
            default:{
                String log = String.format("code %s for API %s is not support now!", status, apiName);
                XXLog.e(TAG, log);
                if(! ObjectUtil.isStringEmpty(msg))
                    ToastUtil.showMessage(null, msg);
                break;
            }
        }
    }

    /**
     * Callers implement this to take a status before the defaults; returning true marks it
     * handled.
     */
    public static interface CodeHandler{
        public boolean handlerServerCode(int status, JsonObject response, String apiName);
    }
}
