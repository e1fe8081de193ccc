package com.ralsatix.dyd.activity;

import com.cytetor.lib.base.logger.XXLog;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.events.CheckAppVersionEvent;
import com.ralsatix.dyd.util.PublicUtil;

/**
 * Base of the screens that hold support fragments: what BaseActivity does, and the version check
 * when the server asks for it.
 */
public class BaseFragmentActivity extends BaseActivity {

    private static final String TAG = BaseFragmentActivity.class.getSimpleName();

    /**
     * The server answered that this version is old (ServiceErrCodeHandler posts the event): queue
     * the upgrade request. EventBus delivers it on the main thread while the page is registered.
     */
    public void onEventMainThread(CheckAppVersionEvent event) {
        XXLog.d(TAG, "onEventMainThread(CheckAppVersionEvent)");
        DydApplication.getRequestQueue().add(PublicUtil.getUpgradeRequest(this));
    }
}
