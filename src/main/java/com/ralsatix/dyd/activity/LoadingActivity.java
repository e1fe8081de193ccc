/*
 * Runs the launch screen. onCreate starts push, statistics and an X5 preload service, then
 * requests the default map. When that succeeds, a LocationEngine requests location and config. Its
 * result event, success or failure, waits until SPLASH_DISPLAY_LENGTH has passed since startTime.
 * It then shows a cached splash ad for another SPLASH_DISPLAY_LENGTH, and startNextPage opens the
 * main or introduction screen. At the same time, checkNewVersion picks on a background thread
 * which installed package should run, may copy member info from another package's content
 * provider, and relaunches into that package when it is not this one.
 */
package com.ralsatix.dyd.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytetor.lib.base.activity.ActivityManager;
import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.ralsatix.dyd.applicationclass.Member;
import com.ralsatix.dyd.applicationclass.SplashAd;
import com.ralsatix.dyd.events.LocationAndConfigEvent;
import com.ralsatix.dyd.events.SystemConfigEvent;
import com.ralsatix.dyd.func.FirstLoadingX5Service;
import com.ralsatix.dyd.manager.IntentManager;
import com.ralsatix.dyd.manager.LocationEngineImpl;
import com.ralsatix.dyd.manager.SystemConfigManager;
import com.ralsatix.dyd.manager.engine.LocationEngine;
import com.ralsatix.dyd.util.AnimationController;
import com.ralsatix.dyd.util.ObjectUtil;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.util.PublicUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.util.XXPushMessageHandler;
import com.ralsatix.dyd.util.cache.ImageCacheUtil;
import com.ralsatix.dyd.util.loadblance.MsgUtil;
import com.ralsatix.dyd.views.ErrorView;
import com.ralsatix.dyd.views.LetterSpacingTextView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.List;

/**
 * 项目启动界面
 * 
 */
public class LoadingActivity extends BaseActivity implements View.OnClickListener {

    // 启动延迟时间
    private static final int LOGO_DISPLAY_LENGTH = 2000;
    /**
     * Used twice: as the minimum time from startTime until the ad is shown, and as how long the ad
     * stays before the next page opens. A cached ad therefore keeps this screen up for at least
     * 4000 ms in total.
     */
    private static final int SPLASH_DISPLAY_LENGTH = 2000;
    /**
     * Also used as the event tag given to SystemConfigManager and the location engine; both event
     * handlers drop any event carrying a different tag.
     */
    private static final String TAG = LoadingActivity.class.getSimpleName();
    ImageView mIvSplashAd;
    /**
     * Created lazily on the first successful default-map event and reused if the user retries from
     * the error view.
     */
    private LocationEngine mLocationEngine;
    /**
     * Set in onCreate and compared with configEndTime to work out how much of the minimum splash
     * time is still left.
     */
    private long startTime;
    private long configEndTime;
    TextView mTvSkip;
    TextView mTvEnter;
    ViewGroup mContentRoot;
    private ErrorView mErrorView;
    /**
     * Created only after the ad bitmap has been loaded; onDestroy clears its pending messages.
     */
    private DelayHandler mDelayHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XXPushMessageHandler.startAllPush();
        PreferenceUtil.saveLastShopTabIndex(-1);
        // requestWindowFeature has to run before setContentView, because Android rejects window
        // features requested after the content is set.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(R.layout.a_loading);
        startTime = System.currentTimeMillis();
        mContentRoot = (ViewGroup) findViewById(R.id.vg_content_root);
        mIvSplashAd = (ImageView) findViewById(R.id.iv_splash_ad);
        mTvSkip = (TextView) findViewById(R.id.tv_loading_skip);
        mTvEnter = (TextView) findViewById(R.id.tv_loading_enter);
        mErrorView = (ErrorView) findViewById(R.id.error_view);
        // The error view replaces the content only when the default-map request reports code 2 or
        // 3.
        mErrorView.setErrorType(ErrorView.ErrorType.NETWORK);
        final LetterSpacingTextView tvLoadingTxt = (LetterSpacingTextView) findViewById(R.id.tv_loading_txt);
        tvLoadingTxt.setLetterSpacing(getResources().getDimension(R.dimen.spacing_loading_txt));
        mIvSplashAd.setOnClickListener(this);
        mTvSkip.setOnClickListener(this);
        mTvEnter.setOnClickListener(this);
        mErrorView.setReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying restores the content and restarts the whole chain from the default-map
                // request.
                showContentView();
                requestDefaultMap();
            }
        });
        // The second argument is true on a test build or when the device is on Wi-Fi, and false
        // otherwise.
        StatisticsUtil.startService(this, (isTestApp() || PublicUtil.isOnWifi(this)));
        // displayAdImage reads the ad only from PreferenceUtil and ImageCacheUtil, not from the
        // result of this call.
        SystemConfigManager.getInstance().getSplashAd();
        requestDefaultMap();
        // Runs alongside the config chain; if it relaunches into another package, it exits the
        // process wherever the chain has got to.
        checkNewVersion();
        preinitX5WithService();
    }

    private void preinitX5WithService() {
        Intent intent = new Intent(this, FirstLoadingX5Service.class);
        startService(intent);
    }

    private boolean isTestApp() {
        return PublicUtil.isTestApp(this);
    }

    private void showErrorView() {
        mErrorView.setVisibility(View.VISIBLE);
        mContentRoot.setVisibility(View.GONE);
    }

    private void showContentView() {
        mContentRoot.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.GONE);
    }

    /**
     * A true isShowIntroduceView leads to the main screen and false leads to the introduction
     * screen. finish() takes the splash off the back stack, so pressing back on the next screen
     * does not return here.
     */
    private void startNextPage() {
        if (PreferenceUtil.isShowIntroduceView(this)) {
            IntentManager.getInstance().goMainActivity(this);
        } else {
            // 第一次启动应用，显示系统介绍界面
            IntentManager.getInstance().goIntroductionActivity(this);
        }
        finish();
    }

    private void requestDefaultMap() {
        SystemConfigManager.getInstance().getDefaultMap(TAG);
    }

    /**
     * Follows the default-map request; events with another tag or an event type other than 1 are
     * ignored.
     */
    public void onEventMainThread(SystemConfigEvent event) {
        if (!TAG.equals(event.getTag())) {
            return;
        }
        if (event.getEventType() != 1) {
            return;
        }
        switch (event.getCode()) {
        case 0:
            XXLog.d(TAG, "request default map start..");
            break;
        case 1:
            XXLog.d(TAG, "request default map success..");
            // The engine is built only once, so a retry after a failure reuses the same engine and
            // tag.
            if (mLocationEngine == null) {
                mLocationEngine = new LocationEngineImpl();
                mLocationEngine.setEventTag(TAG);
            }
            mLocationEngine.reqLocationAndConfig();
            // On success the cache-host update and the push device-type update are sent along with
            // the location request.
            MsgUtil.sendUpdateCacheHostMsg(mContext, true);
            initPushServerConfig();
            break;
        case 2:
            XXLog.e(TAG, "request default map fail..");
            ToastUtil.showMessage(this, event.getException().getErrorMsg());
        case 3:
            ToastUtil.showMessage(this, getResources().getString(R.string.tip_net_error));
            XXLog.e(TAG, "request default map net error..");
            // The content stays hidden until the user taps reload in the error view.
            showErrorView();
            break;
        default:
            break;
        }
    }

    /**
     * 定位和配置信息请求结果
     */
    public void onEventMainThread(LocationAndConfigEvent event) {
        if (!TAG.equals(event.getTag())) {
            return;
        }
        // Only codes 1 and 2 go on to the ad. The start code 0 and unknown codes return without
        // scheduling anything, so the splash continues even when location and config fail.
        switch (event.getCode()) {
        case 0:
            XXLog.d(TAG, "request location and configs start..");
            return;
        case 1:
            XXLog.d(TAG, "request location and configs success..");
            break;
        case 2:
            XXLog.e(TAG, "request location and configs fail.." + event.getException().getErrorMsg());
            break;
        default:
            return;
        }
        configEndTime = System.currentTimeMillis();
        // Example: if config finishes 800 ms after startTime, displayAdImage runs 1200 ms later;
        // if it finishes after 2500 ms, it runs at once.
        if (configEndTime - startTime < SPLASH_DISPLAY_LENGTH) {
            long splashDelayTime = SPLASH_DISPLAY_LENGTH - (configEndTime - startTime);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    displayAdImage();
                }
            }, splashDelayTime);
        } else {
            displayAdImage();
        }
    }

    /**
     * 更新推送配置信息
     */
    private void initPushServerConfig() {
        XXPushMessageHandler.updateDeviceType();
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticsUtil.onPageStart(this, R.string.page_title_loading_page);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticsUtil.onPageEnd(this, R.string.page_title_loading_page);
    }

    /**
     * An ad is shown only when preferences hold one and its image URL is already in the image
     * cache. Otherwise the next page opens at once, with no further wait.
     */
    private void displayAdImage() {
        SplashAd cachedSplashAd = PreferenceUtil.getCachedSplashAd();
        if (cachedSplashAd != null && ImageCacheUtil.hasCacheUrl(cachedSplashAd.getAdImageUrl())) {
            XXLog.d(TAG, "====ad get cache====");
            AsyncTask<String, Void, Bitmap> asyncTask = new AsyncTask<String, Void, Bitmap>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected Bitmap doInBackground(String... url) {
                    // The cached image is decoded on a background thread; url[0] is the ad image
                    // URL passed to execute.
                    return ImageCacheUtil.getCachedImage(url[0]);
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    super.onPostExecute(bitmap);
                    // A null or recycled bitmap leaves the ad view empty, but the delay below
                    // still runs, so the screen still waits SPLASH_DISPLAY_LENGTH.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        mIvSplashAd.setImageBitmap(bitmap);
                        AnimationController.fadeIn(mIvSplashAd, View.VISIBLE, 500, 0);
                    }
                    mDelayHandler = new DelayHandler(LoadingActivity.this);
                    // The message has no payload; handleMessage only checks that the activity is
                    // still reachable before moving on.
                    mDelayHandler.sendEmptyMessageDelayed(0, SPLASH_DISPLAY_LENGTH);
                }
            };
            asyncTask.execute(cachedSplashAd.getAdImageUrl());
        } else {
            XXLog.d(TAG, cachedSplashAd == null ? "ad====null===" : "ad==not null====cache===null");
            startNextPage();
        }
    }

    /**
     * Holds the activity through a WeakReference, so a pending delayed message does not keep a
     * destroyed activity in memory. If the activity has been collected, the message does nothing.
     */
    static class DelayHandler extends Handler {
        WeakReference<Activity> mActReference;

        DelayHandler(Activity act) {
            mActReference = new WeakReference<Activity>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            LoadingActivity act = (LoadingActivity) mActReference.get();
            if (act != null) {
                act.startNextPage();
            }
        }

    }

    @Override
    public void onBackPressed() {
        // 启动界面屏蔽返回键
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDelayHandler != null) {
            // Drops the pending delayed message, so startNextPage is not called after this screen
            // is gone.
            mDelayHandler.removeCallbacksAndMessages(null);
        }
        // Frees the ad bitmap's memory once the screen is destroyed, since the view will not draw
        // it again.
        BitmapDrawable drawable = (BitmapDrawable) mIvSplashAd.getDrawable();
        if (drawable != null) {
            Bitmap bitmap = drawable.getBitmap();
            if (bitmap != null) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the ad only stores its action URL and stays on this screen. The skip and enter
        // buttons both go straight to startNextPage, even while the ad timer is still pending.
        switch (v.getId()) {
        case R.id.iv_splash_ad:
            SplashAd cachedSplashAd = PreferenceUtil.getCachedSplashAd();
            // A missing ad or a blank action URL saves nothing.
            if (cachedSplashAd != null && !StringUtil.isNullorBlank(cachedSplashAd.getActionUrl())) {
                XXLog.d(TAG, "ad  action url:" + cachedSplashAd.getActionUrl());
                PreferenceUtil.saveLoadingActionUrl(cachedSplashAd.getActionUrl());
            }
            break;
        default:
            startNextPage();
            break;
        }
    }

    /**
     * 检查应启动的应用包名，如果不是当前应用，则启动对应应用并退出当前应用
     */
    public void checkNewVersion() {
        XXLog.d(TAG, "====location service checkNewVersion=====");
        // The package checks and any content-provider copy run off the main thread; the decision
        // is applied on the main thread in onPostExecute.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                return getStartPackageName();
            }

            @Override
            protected void onPostExecute(String packageName) {
                super.onPostExecute(packageName);
                // getStartPackageName falls back to getPackageName(), so isCurrentVersion always
                // gets a non-null string here.
                if (!isCurrentVersion(packageName)) {
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Starts this same activity class, by name, inside the chosen package. All
                    // tracked activities are then finished and the process exits, so only that
                    // package keeps running.
                    ComponentName componentName = new ComponentName(packageName, LoadingActivity.class.getCanonicalName());
                    intent.setComponent(componentName);
                    startActivity(intent);
                    ActivityManager.getInstance().finishAllActivities();
                    System.exit(0);
                }
            }
        }.execute();
    }

    /**
     * 获取应该启动的应用包名
     */
    private String getStartPackageName() {
        // Chooses among three known packages. As the first, with no stored member, it copies
        // member info from the second package if installed, else from the third, and stays. As the
        // second, with no stored member, it hands over to the first if installed, or else copies
        // from the third and stays. As the third, it hands over to the first, else the second. Any
        // other package stays. Example: the second, with no member and the first installed,
        // returns the first.
        if (isCurrentVersion("com.cytetor.personal")) {
            if (ObjectUtil.isNull(PreferenceUtil.getMemberInfo())) {
                if (hasInstallVersion("com.cytetor.consumer")) {
                    copyOldMemberInfo("com.cytetor.consumer");
                    return "com.cytetor.personal";
                } else if (hasInstallVersion("com.brivevel.dyd.shz.activity")) {
                    copyOldMemberInfo("com.brivevel.dyd.shz.activity");
                }
            }
            return "com.cytetor.personal";
        }
        if (isCurrentVersion("com.cytetor.consumer")) {
            if (ObjectUtil.isNull(PreferenceUtil.getMemberInfo())) {
                if (hasInstallVersion("com.cytetor.personal")) {
                    return "com.cytetor.personal";
                } else if (hasInstallVersion("com.brivevel.dyd.shz.activity")) {
                    copyOldMemberInfo("com.brivevel.dyd.shz.activity");
                    return "com.cytetor.consumer";
                }
            }
            return "com.cytetor.consumer";
        } else if (isCurrentVersion("com.brivevel.dyd.shz.activity")) {
            if (hasInstallVersion("com.cytetor.personal")) {
                return "com.cytetor.personal";
            } else if (hasInstallVersion("com.cytetor.consumer")) {
                return "com.cytetor.consumer";
            }
        }
        return getPackageName();
    }

    private boolean hasInstallVersion(String packageName) {
        // Lists every installed application on each call, so one run of getStartPackageName can
        // query the package manager several times.
        List<ApplicationInfo> list = getPackageManager().getInstalledApplications(
                PackageManager.GET_META_DATA);
        boolean isCustomerServiceVersion = false;
        for (ApplicationInfo applicationInfo : list) {
            // The flag stops the loop on the iteration after a match; the method returns false
            // when no package has that name.
            if (isCustomerServiceVersion) {
                break;
            }
            if (applicationInfo.packageName.equals(packageName)) {
                isCustomerServiceVersion = true;
            }
        }
        return isCustomerServiceVersion;
    }

    private boolean isCurrentVersion(String packageName) {
        return packageName.equals(getPackageName());
    }

    private void copyOldMemberInfo(String pkg) {
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = this.getContentResolver();
            Uri uri = Uri.parse("content://" + pkg + ".upgrade.provider/member");
            cursor = contentResolver.query(uri, null, null, null, null);
            if (cursor != null) {
                if (!cursor.moveToNext()) {
                    XXLog.d(TAG, "Cursor.moveToNext() no data");
                }
                // Each declared field of Member is matched to a cursor column of the same name;
                // fields with no such column keep their default values.
                Field[] declaredFields = Member.class.getDeclaredFields();
                String[] fs = new String[declaredFields.length];
                for (int i = 0, len = declaredFields.length; i < len; i++) {
                    fs[i] = declaredFields[i].getName();
                }
                Member member = new Member();
                for (int i = 0, len = fs.length; i < len; i++) {
                    String key = fs[i];
                    int idx = cursor.getColumnIndex(key);
                    if (idx >= 0) {
                        Field field = declaredFields[i];
                        Class<?> clazz = field.getType();
                        // int fields are read with getInt and all other fields with getString, so
                        // only int and String-compatible fields can be copied.
                        Object value = (clazz == int.class ? cursor.getInt(idx) : cursor.getString(idx));
                        // Needed so that private fields of Member can be written.
                        field.setAccessible(true);
                        field.set(member, value);
                    }
                }
                XXLog.d(TAG, member.toString());
                PreferenceUtil.saveMemberInfo(member);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

}
