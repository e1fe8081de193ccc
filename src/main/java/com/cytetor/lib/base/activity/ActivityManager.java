package com.cytetor.lib.base.activity;

import android.app.Activity;

import com.cytetor.lib.base.logger.XXLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录存活的 Activity（按创建顺序），以及当前处于前台的 Activity
 */
public class ActivityManager {

    private static final String TAG = "ActivityManager";

    private static ActivityManager sInstance;

    private final List<Activity> mActivities = new ArrayList<Activity>();
    private Activity mResumedActivity;

    private ActivityManager() {
    }

    public static synchronized ActivityManager getInstance() {
        if (sInstance == null) {
            sInstance = new ActivityManager();
        }
        return sInstance;
    }

    public synchronized void onCreate(Activity activity) {
        mActivities.remove(activity);
        mActivities.add(activity);
    }

    public synchronized void onResume(Activity activity) {
        mResumedActivity = activity;
    }

    public synchronized void onPause(Activity activity) {
        if (mResumedActivity == activity) {
            mResumedActivity = null;
        }
    }

    public synchronized void onDestroy(Activity activity) {
        mActivities.remove(activity);
        if (mResumedActivity == activity) {
            mResumedActivity = null;
        }
    }

    /**
     * @return 前台的 Activity；没有时为最后创建且未结束的 Activity；都没有时为 null
     */
    public synchronized Activity getTopActivity() {
        if (mResumedActivity != null && !mResumedActivity.isFinishing()) {
            return mResumedActivity;
        }
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            Activity activity = mActivities.get(i);
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    /**
     * @return 存活 Activity 的副本，按创建顺序
     */
    public synchronized List<Activity> getActivities() {
        return new ArrayList<Activity>(mActivities);
    }

    public synchronized void finishAllActivities() {
        List<Activity> activities = new ArrayList<Activity>(mActivities);
        XXLog.d(TAG, "finishAllActivities: " + activities.size());
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        mActivities.clear();
        mResumedActivity = null;
    }
}
