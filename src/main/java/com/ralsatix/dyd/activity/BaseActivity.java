package com.ralsatix.dyd.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewConfiguration;

import com.cytetor.lib.base.activity.ActivityManager;
import com.cytetor.lib.base.logger.XXLog;
import com.google.gson.JsonObject;
import com.ralsatix.dyd.error.ServiceErrCodeHandler;
import com.ralsatix.dyd.util.EventBusUtil;

import java.lang.reflect.Field;

/**
 * Base of the app's screens: keeps the screen in the ActivityManager stack, registers it on
 * EventBus for its onEvent* methods, and hands server codes to ServiceErrCodeHandler.
 */
public class BaseActivity extends AppCompatActivity implements ServiceErrCodeHandler.CodeHandler {

    private static final String TAG = BaseActivity.class.getSimpleName();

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
     * Shows the overflow menu button on devices that have a hardware menu key.
     */
    protected void forceShowActionBarOverflowMenu() {
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception e) {
            XXLog.e(TAG, "forceShowActionBarOverflowMenu", e);
        }
    }
}
