/*
 * Methods exposed to page JavaScript; the Activity is held only weakly, so this bridge does not
 * keep a closed screen in memory.
 */
package com.ralsatix.dyd.func;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.ralsatix.dyd.manager.IntentManager;

import java.lang.ref.WeakReference;

public class DYDJSInterface {

    private final WeakReference<Activity> mActivity;

    public DYDJSInterface(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    @JavascriptInterface
    public void gotoGoodsDetailCloseBrowser(String shopId, String goodId, int activityType){
        Activity myActivity = mActivity.get();
        if (myActivity != null) {
            // finish only schedules closing, so the Activity can still launch the detail screen on
            // the next line.
            myActivity.finish();
            IntentManager.getInstance().goItemDetailActivity(myActivity, shopId, goodId, activityType);
        }
    }
}
