package com.ralsatix.dyd.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.cytetor.lib.base.activity.ActivityManager;
import com.cytetor.lib.base.logger.XXLog;
import com.google.gson.JsonObject;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.error.ServiceErrCodeHandler;
import com.ralsatix.dyd.events.CheckAppVersionEvent;
import com.ralsatix.dyd.util.EventBusUtil;
import com.ralsatix.dyd.util.PublicUtil;

/**
 * Base of the screens that hold support fragments: keeps the screen in the ActivityManager stack,
 * registers it on EventBus, hands server codes to ServiceErrCodeHandler and runs the version check
 * when the server asks for it.
 */
public class BaseFragmentActivity extends FragmentActivity implements ServiceErrCodeHandler.CodeHandler {

    private static final String TAG = BaseFragmentActivity.class.getSimpleName();

    /** This screen, for the calls that need a Context or an Activity. */
    protected Activity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        ActivityManager.getInstance().onCreate(this);
        EventBusUtil.register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityManager.getInstance().onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().onDestroy(this);
        EventBusUtil.unregister(this);
    }

    /**
     * 处理服务器返回码,为网络请求统一处理返回码提供解决方案
     */
    public void onHandleServerCode(int code, JsonObject data, String api) {
        //交给统一的模块进行处理
        ServiceErrCodeHandler.onHandleServerCode(this, this, code, data, api);
    }

    /**
     * 服务器错误码处理
     *
     * @return true:该code已经被处理, false：该code还没处理，给通用处理器处理
     */
    @Override
    public boolean handlerServerCode(int code, JsonObject data, String api) {
        return false;
    }

    /**
     * Closes every screen the ActivityManager tracks.
     */
    public void finishAllActivities() {
        ActivityManager.getInstance().finishAllActivities();
    }

    /**
     * The server answered that this version is old (ServiceErrCodeHandler posts the event): queue
     * the upgrade request. EventBus delivers it on the main thread while the page is registered.
     */
    public void onEventMainThread(CheckAppVersionEvent event) {
        XXLog.d(TAG, "onEventMainThread(CheckAppVersionEvent)");
        DydApplication.getRequestQueue().add(PublicUtil.getUpgradeRequest(this));
    }
}
