/*
 * Counts activity lifecycle events in static counters to tell whether any activity exists and
 * whether one is in the foreground. The counters are shared by all instances and change only after
 * this object is registered as the application's lifecycle callback.
 */
package com.ralsatix.dyd.util.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.cytetor.lib.base.logger.XXLog;

public class DydActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "LifecycleCallbacks";
    private static int sResumedCount = 0;
    private static int sPauseCount = 0;

    private static int sCreatedCount = 0;
    private static int sDestroyedCount = 0;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        sCreatedCount++;
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        sResumedCount++;
        XXLog.d(TAG, "onActivityResumed: " + sResumedCount);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        sPauseCount++;
        XXLog.d(TAG, "onActivityPaused: " + sPauseCount);
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        sDestroyedCount++;
    }


    /**
     * Foreground means alive with more resumes than pauses; for example, created 2, destroyed 0,
     * resumed 3 and paused 2 gives true.
     */
    public static boolean isForeground() {
        return isAlive() && sResumedCount > sPauseCount;
    }

    /**
     * Alive while more activities have been created than destroyed.
     */
    public static boolean isAlive() {
        return sCreatedCount > sDestroyedCount;
    }
}
