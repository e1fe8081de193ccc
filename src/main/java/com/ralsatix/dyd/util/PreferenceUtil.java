/*
 * Keeps app state in one private SharedPreferences file named data.cache through static getters
 * and setters, covering guide flags, the logged-in member, shop model, download info, host cache,
 * timestamps, splash ad and push ID. Objects are saved as JSON with Gson or JsonUtil and parsed
 * back on read. The member and the host item also have in-memory copies that their save methods
 * clear, so the next read reloads what was just committed. initContext must run before any other
 * call, because every read and write goes through sContext. getCachedHostAPI combines the cached
 * host, its update time and its expiry to choose a base URL, falling back to Configuration.APPURL
 * and posting a refresh message.
 */
package com.ralsatix.dyd.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cytetor.lib.base.entity.AppVersionModel;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.applicationclass.Member;
import com.ralsatix.dyd.applicationclass.SearchInput;
import com.ralsatix.dyd.applicationclass.ShopModeV3;
import com.ralsatix.dyd.applicationclass.SplashAd;
import com.ralsatix.dyd.config.Configuration;
import com.ralsatix.dyd.util.loadblance.HostItem;
import com.ralsatix.dyd.util.loadblance.MsgUtil;
import com.ralsatix.dyd.views.GuideView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PreferenceUtil  {

    private static final String KEY_CACHED_HOST_ITEM = "key_cache_host_item";
    private static final String KEY_LAST_OLD_APP_ERROR_TIME = "key_last_old_app_error_time";

    /**
     * Context behind every preference access; until initContext sets it, any read or write throws
     * a NullPointerException.
     */
    private static Context sContext;

    private static String KEY_LAST_DOWNLOAD_VERSION = "key_last_download_version";

    /* 上一次缓存的host */
    private static HostItem sCachedHostItem = null;
    /**
     * Time in milliseconds of the last empty-host report; the start value of -1 makes the first
     * empty read always report.
     */
    private static long sLastEmptyTime = -1;

    /**
     * 前台初始化
     * @param context
     */
    public static void initContext(Context context) {
        // Kept in a static field until replaced, so later calls from any thread use this context.
        sContext = context;
    }

    /**
     * 第一次启动项目的引导页面
     * @param context
     * @return 是否需要显示引导页
     */
    public static boolean isShowIntroduceView(Context context){
        SharedPreferences preferences = getSharedPreference();
        // Holds the version saved by setShowIntroduceView, or UN_RUN_VERSION when nothing was
        // saved.
        int lastRunAppVersion = preferences.getInt(KEY_LAST_RUN_VERSION,PreferenceUtil.UN_RUN_VERSION);
        int curAppVersion = PublicUtil.getCurrentAppVersion(context);
        // True only when the saved version equals the running one, e.g. saved 12 and current 12
        // gives true, while after an upgrade to 13 it is false until set again.
        return lastRunAppVersion == curAppVersion;
    }

    /**
     * 设置引导页显示状态
     * @param context
     * @param isShow
     */
    public static void setShowIntroduceView(Context context,boolean isShow){
        // true stores the current version, so the flag applies to this app version only; false
        // stores UN_RUN_VERSION.
        getEditor().putInt(KEY_LAST_RUN_VERSION, isShow ? PublicUtil.getCurrentAppVersion(context) : UN_RUN_VERSION).commit();
    }

    private static final String KEY_LAST_RUN_VERSION = "key_last_run_version";
    /**
     * Sentinel meaning no version has been recorded.
     */
    private static final int UN_RUN_VERSION = -1;

    private static SharedPreferences getSharedPreference(){
        // Opens the file by name on every call; the platform returns the same instance for the
        // same name.
        return sContext.getSharedPreferences("data.cache",Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditor(){
        SharedPreferences preferences = getSharedPreference();
        // Each call returns a new Editor, so a put and its commit must be chained on the same
        // call, as every writer here does.
        return preferences.edit();
    }

    /**
     * 加载搜索历史记录
     * @return
     */
    public static List<SearchInput> loadHistoryInput(){
        List<SearchInput> inputs = new ArrayList<>();
        inputs.add(new SearchInput("dddd",0l));
        inputs.add(new SearchInput("333",0l));
        inputs.add(new SearchInput("qqwwafsdf",0l));
        inputs.add(new SearchInput("asdgafdfgadfb",0l));
        return inputs;
    }


    private static final String KEY_LOGIN_MEMBER_INFO = "key_login_member_info";

    /**
     * 保存登陆用户的个人信息
     * @param member
     */
    public static void saveMemberInfo(Member member){
        // Clears the shared in-memory member so the next getMemberInfo reloads and sees this
        // value.
        DydApplication.sGlobalMember = null;
        if(member == null){
            // A null member is stored as an empty string, which Gson parses back to null.
            getEditor().putString(KEY_LOGIN_MEMBER_INFO,"").commit();
        }else {
            getEditor().putString(KEY_LOGIN_MEMBER_INFO, new Gson().toJson(member)).commit();
        }
    }

    /**
     * 获得登陆用户的信息
     * @return
     */
    public static Member getMemberInfo(){
        try {
            // Reads storage only when no member is cached in DydApplication.sGlobalMember; a null
            // result is not remembered, so each call reads again until a member is saved.
            if(DydApplication.sGlobalMember == null) {
                // Gson returns null for a missing key or an empty string, so no saved member
                // yields null.
                String json = getSharedPreference().getString(KEY_LOGIN_MEMBER_INFO, null);
                DydApplication.sGlobalMember = new Gson().fromJson(json, Member.class);
            }
        }catch (JsonSyntaxException e){
            // Malformed JSON is treated as no logged-in member instead of being thrown.
            DydApplication.sGlobalMember = null;
        }
        return DydApplication.sGlobalMember;
    }

    public static boolean isMemberUser(){
        Member member = getMemberInfo();
        // Status 1 counts as a member; a null member or any other status gives false.
        if (member != null && member.getMemberStatus() == 1) {
            return true;
        }
        return false;
    }

    public static boolean isExpiredMemberUser(){
        Member member = getMemberInfo();
        // Status -1 counts as expired; a null member or any other status gives false.
        if (member != null && member.getMemberStatus() == -1) {
            return true;
        }
        return false;
    }

    private static final String KEY_SHOP_MODEL_INFO = "key_shop_model_info";

    public static void saveShopModel(ShopModeV3 shopModel){
        if(shopModel == null){
            // Stored as an empty string so getShopModel reads it back as null.
            getEditor().putString(KEY_SHOP_MODEL_INFO,"").commit();
        }else {
            getEditor().putString(KEY_SHOP_MODEL_INFO, new Gson().toJson(shopModel)).commit();
        }
    }

    public static ShopModeV3 getShopModel(){
        String shopModel = getSharedPreference().getString(KEY_SHOP_MODEL_INFO, null);
        // No catch here, so malformed JSON reaches the caller as JsonSyntaxException.
        return new Gson().fromJson(shopModel,ShopModeV3.class);
    }

    /**
     * Valid while now is not after the member's expiry, parsed as yyyy-MM-dd HH:mm:ss in the
     * default time zone; an unparseable date gives false.
     */
    private static boolean checkTokenValid(Member member){
        boolean isValid = false;
        try{
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date now = Calendar.getInstance().getTime();
            Date expireDate = formatter.parse(member.getExpireDate());
            // "Not after" counts the exact expiry instant as still valid.
            if(!now.after(expireDate))
                isValid = true;
        }catch (ParseException e){

        }
        return isValid;
    }

    public static String doubleTrans(double d) {
        // Whole numbers lose the decimal part: 3.0 gives "3", while 3.5 gives "3.5".
        if (d % 1.0 == 0.0) {
            return String.valueOf((long)d);
        }
        return d + "";
    }

    private static final String KEY_DOWNLOAD_APK_ID = "key_download_apk_id";
    public static void saveLastDownloadApkId(long downloadId){
        getEditor().putLong(KEY_DOWNLOAD_APK_ID, downloadId).commit();
    }

    public static long getLastDownloadApkId(){
        // -1 means no download id was saved.
        return getSharedPreference().getLong(KEY_DOWNLOAD_APK_ID, -1L);
    }

    public static void saveLastDownloadAppVersion(AppVersionModel model){
        getEditor().putString(KEY_LAST_DOWNLOAD_VERSION, new Gson().toJson(model)).commit();
    }

    public static AppVersionModel getLastDownloadAppVersion(){
        String json = getSharedPreference().getString(KEY_LAST_DOWNLOAD_VERSION, "");
        // With nothing saved, the empty default parses to null.
        return new Gson().fromJson(json, AppVersionModel.class);
    }

    private static final String KEY_DOWNLOADING = "key_downloading";

    public void saveDownloading(boolean isDownloading) {
        getEditor().putBoolean(KEY_DOWNLOADING, isDownloading).commit();
    }

    private static final String KEY_LAST_COUPON_PAGE_ENTER_IN = "key_last_coupon_page_enter_in";

    public static long getLastCouponPageEnterIn() {
        // -1 means the page has never been entered.
        return getSharedPreference().getLong(KEY_LAST_COUPON_PAGE_ENTER_IN, -1);
    }

    public static void saveLastCouponPageEnterIn(long time) {
        getEditor().putLong(KEY_LAST_COUPON_PAGE_ENTER_IN, time).commit();
    }

    private static final String KEY_INVITATION = "key_invitation";

    public static boolean isClickedInvitationTab() {
        // Stays false until saveClickedInvitationTab; nothing here sets it back.
        return getSharedPreference().getBoolean(KEY_INVITATION, false);
    }

    public static void saveClickedInvitationTab() {
        getEditor().putBoolean(KEY_INVITATION, true).commit();
    }

    private static final String KEY_LAST_HOST_CHECK = "key_last_host_check";
    public static long getLastHostCheckTime(){
        return getSharedPreference().getLong(KEY_LAST_HOST_CHECK, -1);
    }

    public static void saveLastHostCheckTime(){
        // Stores the current wall-clock time, not a value from the caller.
        getEditor().putLong(KEY_LAST_HOST_CHECK, System.currentTimeMillis()).commit();
    }

    public static HostItem getCachedHost(){
        // Loaded once and kept until saveCachedHost clears it; an empty or missing entry parses to
        // null, which is not kept, so reads repeat.
        if (sCachedHostItem == null) {
            String jsonString = getSharedPreference().getString(KEY_CACHED_HOST_ITEM, "");
            Gson gson = new Gson();
            sCachedHostItem = gson.fromJson(jsonString, HostItem.class);
        }
        return sCachedHostItem;
    }

    public static void saveCachedHost(HostItem hostItem){
        // Drops the cached copy so the next getCachedHost reads the value committed below.
        sCachedHostItem = null;
        Gson gson = new Gson();
        getEditor().putString(KEY_CACHED_HOST_ITEM, gson.toJson(hostItem)).commit();
    }

    private static final String KEY_LAST_UPDATE_HOST_TIME = "key_last_update_host_time";

    public static long getLastUpdateHostCacheTime() {
        return getSharedPreference().getLong(KEY_LAST_UPDATE_HOST_TIME, -1L);
    }

    public static void saveLastUpdateHostCacheTime() {
        getEditor().putLong(KEY_LAST_UPDATE_HOST_TIME, System.currentTimeMillis()).commit();
    }

    public static String getCachedHostAPI() {
        String host;
        HostItem cachedHost = PreferenceUtil.getCachedHost();
        if (cachedHost != null && !TextUtils.isEmpty(cachedHost.host)) {
            // expired is in seconds: updated at 1,000,000 ms with expired 60 gives a deadline of
            // 1,060,000 ms, after which the default URL is used; with no update time (-1) the
            // deadline is almost always past.
            if (PreferenceUtil.getLastUpdateHostCacheTime() + cachedHost.expired * 1000L <
                    System.currentTimeMillis()) {
                XXLog.d("getCachedHostAPI", "expired");
                // Unlike the empty-cache branch, this refresh request is sent on every call while
                // the host stays expired.
                sendUpdateCacheHostMsg(true);
                host = Configuration.APPURL;
            } else {
                host = cachedHost.host;
            }
        } else {
            // Limits report and refresh to once per 1500 ms: after a report at 0 ms, a call at 800
            // ms skips it and one at 1600 ms reports again.
            if (System.currentTimeMillis() - sLastEmptyTime > 1500) {
                sLastEmptyTime = System.currentTimeMillis();
                sendUpdateCacheHostMsg(true);
                StatisticsUtil.reportError(sContext, "host cache empty");
                XXLog.e("getCachedHostAPI", "host cache empty");
            }
            // The default URL is returned whether or not a report was sent.
            host = Configuration.APPURL;
        }
        return host;
    }

    private static void sendUpdateCacheHostMsg(boolean isFromAPI) {
        // Both callers here pass true.
        MsgUtil.sendUpdateCacheHostMsg(sContext, isFromAPI);
    }

    private static String KEY_SPLASH_AD = "key_splash_ad";

    public static void saveSplashAd(SplashAd splashAd) {
        String strJson = JsonUtil.toJson(splashAd);
        getEditor().putString(KEY_SPLASH_AD, strJson).commit();
    }

    public static SplashAd getCachedSplashAd() {
        SplashAd splashAd = null;
        String strJson = getSharedPreference().getString(KEY_SPLASH_AD, "");
        splashAd = JsonUtil.fromJson(strJson, SplashAd.class);
        if (splashAd != null) {
            // An ad that shouldShowCurrentTime rejects is dropped, so callers only get an ad meant
            // for now.
            if (!splashAd.shouldShowCurrentTime()) {
                splashAd = null;
            }
        }
        return splashAd;
    }

    private static final String KEY_USER_FLOAT_GUIDE = "key_user_float_guide";

    public static boolean shouldShowFloatUserGuide() {
        SharedPreferences preferences = getSharedPreference();
        int lastRunAppVersion = preferences.getInt(KEY_USER_FLOAT_GUIDE, -1);
        int curAppVersion = PublicUtil.getCurrentAppVersion(DydApplication.getDydApplicationContext());
        // Unlike isShowGuideView, a mismatch means show: the guide appears once per app version
        // until saveFloatUserGuideShown stores the current version.
        return lastRunAppVersion != curAppVersion;
    }

    public static void saveFloatUserGuideShown() {
        int curAppVersion = PublicUtil.getCurrentAppVersion(DydApplication.getDydApplicationContext());
        getEditor().putInt(KEY_USER_FLOAT_GUIDE, curAppVersion).commit();
    }

    public static boolean shouldCheckAppVersion() {
        long lastErrorTime = getSharedPreference().getLong(KEY_LAST_OLD_APP_ERROR_TIME, 0L);
        // True when more than one minute has passed since saveLastCheckAppVersion; with nothing
        // saved, the default 0 makes it true.
        return TimeUnit.MINUTES.toMillis(1L) < System.currentTimeMillis() - lastErrorTime;
    }

    public static void saveLastCheckAppVersion() {
        getEditor().putLong(KEY_LAST_OLD_APP_ERROR_TIME, System.currentTimeMillis()).commit();
    }

    private static final String KEY_PUSH_ID = "key_push_id";

    public static String getLastPushId() {
        // null when no push id was saved.
        return getSharedPreference().getString(KEY_PUSH_ID, null);
    }

    public static void savePushId(String pushId) {
        getEditor().putString(KEY_PUSH_ID, pushId).commit();
    }

    private static final String LOADING_ACT_URL = "loading_act_url";

    public static void saveLoadingActionUrl(String url){
        getEditor().putString(LOADING_ACT_URL, url).commit();
    }

    public static String getLoadingActUrl(){
        // Empty string when no URL was saved.
        return getSharedPreference().getString(LOADING_ACT_URL, "");
    }

    private static final String SHOW_OUTSIDE_DIALOG = "show_outside_dialog";
    public static void saveOutsideDialogSetting(boolean isShow) {
        getEditor().putBoolean(SHOW_OUTSIDE_DIALOG, isShow).commit();
    }

    public static boolean isNeedShowOutsideDialog() {
        // Defaults to true, so the dialog shows until a caller turns it off.
        return getSharedPreference().getBoolean(SHOW_OUTSIDE_DIALOG, true);
    }

    /**
     * shop page 标签index
     */
    private static String KEY_LAST_SHOP_TAB_INDEX = "key_last_shop_tab_index";
    public static int getLastShopTabIndex(){
        // -1 means no tab index was saved.
        return getSharedPreference().getInt(KEY_LAST_SHOP_TAB_INDEX, -1);
    }

    public static void saveLastShopTabIndex(int index){
        getEditor().putInt(KEY_LAST_SHOP_TAB_INDEX, index).commit();
    }

    private static final String KEY_LAST_RESUME = "key_last_resume";
    public static long getLastResumeTime(){
        // -1 means no resume time was saved.
        return getSharedPreference().getLong(KEY_LAST_RESUME, -1);
    }

    public static void saveLastResumeTime(){
        getEditor().putLong(KEY_LAST_RESUME, System.currentTimeMillis()).commit();
    }

    /**
     * 设置引导视图显示状态
     * @param eGuideViewType
     */
    public static void setShowGuideView(GuideView.EGuideViewType eGuideViewType, boolean isShow){
        // The enum's getValue() is the key, so each guide type has its own entry; show stores the
        // current version, hide stores -1.
        getEditor().putInt(eGuideViewType.getValue(),
                isShow ? PublicUtil.getCurrentAppVersion(DydApplication.getDydApplicationContext()) : -1).commit();
    }

    /**
     * 查询引导视图是否显示
     * @param eGuideViewType
     * @return 是否需要显示引导视图
     */
    public static boolean isShowGuideView(GuideView.EGuideViewType eGuideViewType){
        SharedPreferences preferences = getSharedPreference();
        int lastRunAppVersion = preferences.getInt(eGuideViewType.getValue(),-1);
        int curAppVersion = PublicUtil.getCurrentAppVersion(DydApplication.getDydApplicationContext());
        // True only when the saved version equals the running one, so after an upgrade it is false
        // until set again.
        return lastRunAppVersion == curAppVersion;
    }
}
