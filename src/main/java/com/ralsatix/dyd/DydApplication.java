/*
 * Holds the process-wide state of the app and wires up its libraries when the process starts.
 * Static fields and helpers keep a per-shop shopping cart in memory, an ad hoc key/value cache,
 * device info, a server-corrected clock and one-shot reload flags, and most system settings are
 * read through from SystemConfigManager. The host lookup and splash-ad requests share one lazily
 * created Volley queue. onCreate registers this object with EventBus, so the onEvent* handlers
 * below receive cart, cache, home and location events. Under EventBus naming, the BackgroundThread
 * handlers run off the main thread and the MainThread handler runs on it.
 */
package com.ralsatix.dyd;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.cytetor.lib.base.config.BaseLibConfig;
import com.cytetor.lib.base.logger.XXLog;
import com.cytetor.lib.base.utils.ContextProvider;
import com.cytetor.lib.base.utils.ObjectUtil;
import com.cytetor.lib.base.utils.StringUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.L;
import com.tencent.bugly.crashreport.CrashReport;
import com.ralsatix.dyd.applicationclass.Member;
import com.ralsatix.dyd.applicationclass.ServerConfig;
import com.ralsatix.dyd.applicationclass.ShopGoods;
import com.ralsatix.dyd.applicationclass.SplashAd;
import com.ralsatix.dyd.applicationclass.XXLocation;
import com.ralsatix.dyd.error.ErrCode;
import com.ralsatix.dyd.error.ErrorHandler;
import com.ralsatix.dyd.events.APIHomeCalledEvent;
import com.ralsatix.dyd.events.ClearAppCartEvent;
import com.ralsatix.dyd.events.ClearAppImageCacheEvent;
import com.ralsatix.dyd.events.ClearAppWebCacheEvent;
import com.ralsatix.dyd.events.CreateCommonOrderSuccessEvent;
import com.ralsatix.dyd.events.RefreshHomeEvent;
import com.ralsatix.dyd.events.ReqLocationEvent;
import com.ralsatix.dyd.events.SplashAdLoadedEvent;
import com.ralsatix.dyd.manager.SystemConfigManager;
import com.ralsatix.dyd.manager.engine.MapLocationEngine;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.DeviceInfo;
import com.ralsatix.dyd.util.DeviceUtil;
import com.ralsatix.dyd.util.JsonUtil;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.util.PublicUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.XXPushMessageHandler;
import com.ralsatix.dyd.util.activity.DydActivityLifecycleCallbacks;
import com.ralsatix.dyd.util.loadblance.HostItem;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DydApplication extends MultiDexApplication {

    private static final String TAG                               = "DydApplication";
    /**
     * Relative path of the host-lookup call; CustomRequest resolves it against whatever host it
     * uses.
     */
    private static final String API_UPDATE_HOST                   = "/Performance/RedirectHost";
    private static       Context sContext                         = null;
    public static        boolean sIsRemoteLocation                = false;
    private static       DeviceInfo          sDeviceInfo          = null; // 终端信息
    private static RequestQueue sRequestQueue = null;  // 用于整个应用程序生命周期，子模块不需要手动停止队列
    /**
     * Insertion-ordered store behind cache() and getCachedValue(); nothing in this class ever
     * evicts or clears it.
     */
    private static final Map<String, Object> sShortCachedData = new LinkedHashMap<>();
    public static XXLocation      sAppLogicLocation      = null;
    public static String          sMobileDeviceCityCode  = "";
    public static String          sPushClientId   = null;
    /**
     * 系统参数
     */
    public static          List<ServerConfig>       sConfigs                     = new ArrayList<>();
    /**
     * Busy flag for loadHostAction: set once the request is queued, and cleared by either Volley
     * callback, so overlapping host lookups are dropped.
     */
    public static volatile boolean                  mIsLoading                   = false;
    public static          boolean                  sApiHomeCalledSuccess        = false;
    public static          boolean                  sMainActivityOn              = false;    // main activity是否在运行中
    public static          Member                   sGlobalMember                = null;       // 登录用户
    /**
     * Keyed by the id passed to getCachedCartInMemory. Entries are created lazily there, emptied
     * in part by clearCacheByFilter, and dropped all together on ClearAppCartEvent.
     */
    private static         Map<String, CacheCartEntry> sCartInfoCache               = new LinkedHashMap<>();// 购物车信息缓存 shopid -> cartEntry
    private static         boolean                  sIsLoadingSplashAd           = false;  // true表示正在请求服务器广告
    /**
     * This field and the next form one pair: the last server time seen and the local time it
     * arrived. getLocalTimeClock adds elapsed local time to the server value.
     */
    private static         long                     sLastServerTime              = -1; // 上次请求服务登录返回的服务器时间
    private static         long                     sLastLocalResponseTime       = -1; // 上次请求服务登录本地响应时间
    /**
     * These two flags are set together by setShouldHomePageReload, and each is read-and-cleared by
     * its own getter.
     */
    private static         boolean                  sShouldHomePageReload        = false; // 首页数据是否需要重新加载（登录时）
    private static         boolean                  sShouldSelectPageReload      = false; // 选购页是否需要重新加载（登录时）
    private                DydActivityLifecycleCallbacks mDydActivityLifecycleCallbacks;

    /**
     * One shop's cart, split into spot goods (goodsType 0) and booking goods, each with its gift
     * map, plus the full-amount gift state. mLastUpdateTime drives expiry in
     * getCachedCartInMemory.
     */
    public static final class CacheCartEntry {
        List<ShopGoods> mSpotGoodsList = new ArrayList<ShopGoods>();
        List<ShopGoods> mBookingGoodsList = new ArrayList<>();
        /**
         * Gift goods grouped under string keys; subMapGoods removes whole keys, never single goods
         * inside a list.
         */
        Map<String, LinkedList<ShopGoods>> mSpotGiftGoods = new HashMap<>();
        Map<String, LinkedList<ShopGoods>> mBookingGiftGoods = new HashMap<>();
        /**
         * Never emptied by clear(), so it outlives a cart reset.
         */
        Map<String, ShopGoods> mFullGiftHistory = new HashMap<>();
        ShopGoods mFullGiftGoods = null;  //当前正在选择的满额赠品
        long mLastUpdateTime = -1;  //最后一次修改信息的更新时间


        public List<ShopGoods> getSpotGoodsList() {
            return mSpotGoodsList;
        }

        public void setSpotGoodsList(List<ShopGoods> spotGoodsList) {
            mSpotGoodsList = spotGoodsList;
        }

        public List<ShopGoods> getBookingGoodsList() {
            return mBookingGoodsList;
        }

        public void setBookingGoodsList(List<ShopGoods> bookingGoodsList) {
            mBookingGoodsList = bookingGoodsList;
        }

        public Map<String, LinkedList<ShopGoods>> getSpotGiftGoods() {
            return mSpotGiftGoods;
        }

        public Map<String, LinkedList<ShopGoods>> getBookingGiftGoods() {
            return mBookingGiftGoods;
        }

        public Map<String, ShopGoods> getFullGiftHistory() {
            return mFullGiftHistory;
        }

        public ShopGoods getFullGiftGoods() {
            return mFullGiftGoods;
        }

        public void setFullGiftGoods(ShopGoods fullGiftGoods) {
            mFullGiftGoods = fullGiftGoods;
        }

        /**
         * Resets the goods lists, gift maps and current full gift, but leaves mFullGiftHistory and
         * mLastUpdateTime as they were.
         */
        public void clear() {
            mSpotGoodsList.clear();
            mBookingGoodsList.clear();

            mSpotGiftGoods.clear();
            mBookingGiftGoods.clear();

            mFullGiftGoods = null;
        }
        /**
         * Gives back a fresh entry and does not touch this one.
         */
        public Object newEmptyEntry() {
            return new CacheCartEntry();
        }
    }

    /**
     * 初始化UniverSalImageLoader类
     */
    public static void initImageLoader(Context context) {
        final int maxMemory = (int) Runtime.getRuntime().maxMemory();
        final int cacheSize = maxMemory / 8;

        // Disk cache files are named by MD5 of the URI, and only one decoded size per image is
        // kept in memory. LIFO means the newest queued image loads first, which favours rows that
        // have just scrolled into view. Threads run at NORM_PRIORITY - 2, that is 3.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .memoryCacheSizePercentage(30)
                // 100 MiB
                .diskCacheSize(100 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .memoryCache(new WeakMemoryCache()).build();
        // Must run before any ImageLoader display call, or the loader has no configuration.
        // L.writeLogs(false) then silences the library's logging.
        ImageLoader.getInstance().init(config);
        L.writeLogs(false);
    }

    public static Context getDydApplicationContext() {
        return sContext;
    }

    /**
     * 获取当前终端的推送ID
     *
     * @return
     */
    public static String getCurrentPushClientId() {
        // Push type 1 reads the JPush registration id. Every other type falls to default and
        // returns null.
        int type = DeviceUtil.getDevicePushType();
        String id = null;

        switch (type) {
            case 1:
                id = JPushInterface.getRegistrationID(sContext);
                break;
            default:
                break;
        }

        return id;
    }

    /**
     * 获取后台系统参数
     */
    public static String getServerAudioPhone() {
        return SystemConfigManager.getInstance().getServerAudioPhone();
    }
    public static String getCustomerServicePhone() {
        return SystemConfigManager.getInstance().getCustomerServicePhone();
    }
    public static String getCustomerServiceQQ() {
        return SystemConfigManager.getInstance().getCustomerServiceQQ();
    }
    public static String getCustomerServiceWeiChat() {
        return SystemConfigManager.getInstance().getCustomerServiceWeiChat();
    }
    public static String getPayExpireTime() {
        return SystemConfigManager.getInstance().getPayExpireTime();
    }
    public static int getSendCouponSwitch() {
        return SystemConfigManager.getInstance().getSendCouponSwitch();
    }
    public static int getGoodsListPageSize() {
        return SystemConfigManager.getInstance().getGoodsListPageSize();
    }
    public static String getInviteAward() {
        return SystemConfigManager.getInstance().getInviteAward();
    }
    public static String getCommentScore() {
        return SystemConfigManager.getInstance().getCommentScore();
    }
    public static String getRedeemCoupon() {
        return SystemConfigManager.getInstance().getRedeemCoupon();
    }
    public static String getJoinHotLine() {
        return SystemConfigManager.getInstance().getJoinHotLine();
    }
    public static int getLowStockQuantity() {
        return SystemConfigManager.getInstance().getLowStockQuantity();
    }
    public static boolean shouldFilterRemoteLocation() {
        return SystemConfigManager.getInstance().shouldFilterRemoteLocation();
    }
    public static String getTencentDefaultKeyWords() {
        return SystemConfigManager.getInstance().getTencentDefaultKeyWords();
    }
    public static String getALiDefaultKeyWords() {
        return SystemConfigManager.getInstance().getALiDefaultKeyWords();
    }
    public static String getConfirmOrderText() {
        return SystemConfigManager.getInstance().getConfirmOrderText();
    }


    /**
     * 获取终端信息
     *
     * @return
     */
    public static DeviceInfo getDeviceInfo() {
        // The static parts (version, device id, model) are built once and reused.
        if (sDeviceInfo == null) {
            sDeviceInfo = new DeviceInfo();

            sDeviceInfo.appVersionCode = PublicUtil.getCurrentAppVersion(getDydApplicationContext());   // 程序版本信息
            sDeviceInfo.deviceId = DeviceUtil.id();
            sDeviceInfo.deviceInfo = DeviceUtil.getDeviceDescription(); // 手机厂家和机型
        }

        // The token is refreshed on every call from the saved member, so after logout it becomes
        // "" and not the old token.
        Member member = PreferenceUtil.getMemberInfo();
        sDeviceInfo.userToken = member == null ? "" : member.getToken();
        return sDeviceInfo;
    }

    /**
     * Synchronized so that concurrent first callers share one queue rather than each creating one.
     */
    public static synchronized RequestQueue getRequestQueue() {
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(getDydApplicationContext());
        }
        return sRequestQueue;
    }

    /**
     * 查询服务器获取最新Host信息
     *
     * @param init 是否应用程序第一次启动
     */
    public static synchronized void loadHostAction(boolean init) {
        // Only one host lookup may be in flight; a second call while mIsLoading is true returns at
        // once, even with init set.
        if (mIsLoading) {
            XXLog.w(TAG, " now is loading ,this request will be ignored!!");
            return;
        }

        // With a cached host, the check is due once its frequency (seconds) has passed since the
        // last check. For example, frequency 600 gives 600 * 1000 = 600000 ms. With no cached host
        // the gap is only 3000 ms, so a missing host is retried almost at once.
        boolean outOfDate = false;
        HostItem item = PreferenceUtil.getCachedHost();
        if (item != null) {
            outOfDate = PreferenceUtil.getLastHostCheckTime() + item.frequency * 1000L < System.currentTimeMillis();
        } else {
            // 如果没有缓存host地址，可以认为是第一次启动
            outOfDate = PreferenceUtil.getLastHostCheckTime() + 3 * 1000 < System.currentTimeMillis();
            XXLog.w(TAG, "cache host is empty!!");
        }
        // 超过间隔时间 或者第一次启动应用程序 拉取最新的host列表
        if (outOfDate || init) {

            // When a location is known it goes along with the request; otherwise only the marker
            // key is sent.
            XXLog.d(TAG, "prepare params for LB. ");
            Map<String, Object> params = new HashMap<String, Object>();

            if (sAppLogicLocation != null) {
                params.put("province", sAppLogicLocation.province);
                params.put("city", sAppLogicLocation.city);
                params.put("area", sAppLogicLocation.district);
                params.put("dqbm", sAppLogicLocation.cityCode);
                params.put("longitude", sAppLogicLocation.getLongitude());
                params.put("latitude", sAppLogicLocation.getLatitude());
            }

            // Marker entry added to every host-lookup request; it has an empty value.
            params.put("key_is_lb_api", "");

            // During a normal check the time is stamped before the request, so calls that arrive
            // while it runs see it as fresh. At startup the stamp is left to the callbacks.
            if (!init) {    // 如果不是第一次启动，也就是应用程序运行中调用
                PreferenceUtil.saveLastHostCheckTime();
            }

            // Volley delivers both callbacks on the main thread. Each callback clears mIsLoading
            // and re-stamps the check time, so a failure still waits a full interval.
            CustomRequest request = new CustomRequest(API_UPDATE_HOST, AuthUtil.convertAuth(params),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            XXLog.d(TAG, "API_UPDATE_HOST::-> " + response);
                            try {
                                JSONObject json = new JSONObject(response);
                                // Only the success code yields a host; any other code just logs
                                // the server's msg field.
                                int code = json.getInt("code");

                                if (code == ErrCode.ERR_SERVER_SUCCESS) { // success
                                    Gson gson = new Gson();
                                    HostItem item = gson.fromJson(json.getString("response"), HostItem.class);

                                    // A null parse result returns early, but the finally block
                                    // still clears the busy flag and the check time.
                                    if (ObjectUtil.isNull(item)) {
                                        return;
                                    }
                                    // 如果host地址以"/"结尾
                                    if (item.host.endsWith("/")) {
                                        item.host = item.host.substring(0, item.host.length() - 1);
                                    }
                                    // 保存当前cache的地址
                                    PreferenceUtil.saveCachedHost(item);

                                    // 保存获取host地址的时间
                                    PreferenceUtil.saveLastUpdateHostCacheTime();
                                } else {
                                    XXLog.w(TAG, "API_UPDATE_HOST" + json.getString("msg"));
                                }
                            } catch (Exception e) {
                                XXLog.e(TAG, "API_UPDATE_HOST", e);
                                StatisticsUtil.reportError(getDydApplicationContext(), e);
                            }
                            finally {
                                // Runs on success, on parse errors and on the early return alike.
                                mIsLoading = false;
                                PreferenceUtil.saveLastHostCheckTime();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On network or HTTP failure the cached host is left as it was.
                    XXLog.e(TAG, "API_UPDATE_HOST", error);
                    StatisticsUtil.reportError(getDydApplicationContext(), error);
                    PreferenceUtil.saveLastHostCheckTime();
                    mIsLoading = false;
                }
            });
            getRequestQueue().add(request);
            // The flag is set after the request is queued.
            mIsLoading = true;
        }
    }

    /**
     * 缓存全局信息
     *
     * @param key
     * @param object
     */
    public static void cache(String key, Object object) {
        // An existing key is overwritten, and its place in the insertion order stays as it was.
        sShortCachedData.put(key, object);
    }

    public static Object getCachedValue(String key) {
        // Gives null both for a missing key and for a key stored with a null value.
        return sShortCachedData.containsKey(key) ? sShortCachedData.get(key) : null;
    }

    /**
     * 获取购物车列表的缓存时长
     *
     * @return
     */
    private static long getCachedCartValidateLifeTime() {
        return SystemConfigManager.getInstance().getCachedCartValidateLifeTime();
    }

    /**
     * 从服务器获取的参数
     *
     * @return
     */
    public static int getServerPushConfig() {
        return SystemConfigManager.getInstance().getServerPushConfig();
    }

    private static boolean validateCacheTimeOut(long lastUpdateTime) {
        // True while the entry is still valid. With a lifetime of 1800000 ms, an entry updated
        // 1799999 ms ago is valid and one updated 1800001 ms ago has expired.
        return System.currentTimeMillis() - lastUpdateTime <= getCachedCartValidateLifeTime();
    }

    @Deprecated
    public static void updateShopCart(String posAccountId, ShopGoods shopGoods) {
        // Treats the goods as spot goods (type 0).
        updateShopCart(posAccountId, shopGoods, 0);
    }
    /**
     * 购物车更新有缓存功能，通过系统时间判断
     *
     * @param posAccountId 当前pos机的posAccountId
     * @param shopGoods 新加入购物车的商品
     * @param goodsType 商品类型（0 为即送，其他为预订）
     */
    public static void updateShopCart(String posAccountId, ShopGoods shopGoods, int goodsType) {
        // Fetching the entry can itself create it or empty an expired spot list, before the goods
        // are merged in.
        CacheCartEntry cacheEntry = getCachedCartInMemory(posAccountId);

        List<ShopGoods> spotGoods = cacheEntry.mSpotGoodsList;
        List<ShopGoods> bookingGoods = cacheEntry.getBookingGoodsList();

        // Only 0 selects the spot list; any other value, negative ones included, goes to booking.
        if (goodsType == 0) {
            updateGoodsInCart(shopGoods, spotGoods);
        } else {
            updateGoodsInCart(shopGoods, bookingGoods);
        }

        // Every update renews the expiry window for the whole entry.
        cacheEntry.mLastUpdateTime = System.currentTimeMillis();
    }

    private static void updateGoodsInCart(ShopGoods shopGoods, List<ShopGoods> listToAdd) {
        // Matching uses ShopGoods.equals, so the incoming object is merged into the stored one
        // rather than stored itself.
        if (listToAdd.contains(shopGoods)) {
            int index = listToAdd.indexOf(shopGoods);
            ShopGoods oldGoods = listToAdd.get(index);

            // A count of zero or less removes the line. Otherwise the stored copy takes the new
            // count, and its other fields stay as they were first copied.
            if (shopGoods.getSelectedCount() <= 0) {
                listToAdd.remove(oldGoods); // 从购物车删除
            }
            else {
                oldGoods.setSelectedCount(shopGoods.getSelectedCount());
            }
        } else {
            // New lines are copies made with updateFromSrc, so later changes to the caller's
            // object do not reach the cart.
            ShopGoods cartGoods = new ShopGoods();
            cartGoods.updateFromSrc(shopGoods);
            cartGoods.setSelectedCount(shopGoods.getSelectedCount());
            listToAdd.add(cartGoods);
        }
    }

    public static void removeGoodsFromCart(String shopAccount, ShopGoods shopGoods) {

        // A null goods is ignored; only the spot list is searched, so booking goods are never
        // removed here.
        if (shopGoods != null) {
            CacheCartEntry cacheEntry = getCachedCartInMemory(shopAccount);

            List<ShopGoods> goodsList = cacheEntry.mSpotGoodsList;

            // The first entry equal to the given goods is removed.
            if (goodsList.contains(shopGoods)) {
                ShopGoods oldGoods = goodsList.get(goodsList.indexOf(shopGoods));
                goodsList.remove(oldGoods);
            }
        }
    }

    public static void addJustOneGoods2Cart(String shopAccount, ShopGoods shopGoods) {

        if (shopGoods != null) {
            CacheCartEntry cacheEntry = getCachedCartInMemory(shopAccount);

            List<ShopGoods> goodsList = cacheEntry.mSpotGoodsList;

            // Unlike updateShopCart, the caller's own object is added, with no copy and no
            // duplicate check.
            goodsList.add(shopGoods);
        }
    }
    /**
     * 获取该商店的缓存购物车数据
     *
     * @param posAccountId
     * @return
     */
    private static CacheCartEntry getCachedCartInMemory(String posAccountId) {
        CacheCartEntry cacheEntry;

        // An entry that is found but expired keeps its booking goods, gift maps and full gift.
        // Only its spot list is emptied, and its clock restarts.
        if (sCartInfoCache.containsKey(posAccountId)) {
            cacheEntry = sCartInfoCache.get(posAccountId);

            if (!validateCacheTimeOut(cacheEntry.mLastUpdateTime)) {
                cacheEntry.mSpotGoodsList.clear();
                cacheEntry.mLastUpdateTime = System.currentTimeMillis();
            }
        } else {
            //缓存结构处理
            /**
             * 购物车分为两个列表，
             * {@link CacheCartEntry#mSpotGoodsList}与
             * {@link CacheCartEntry#mBookingGoodsList}，分别用来记录即送与预订的商品列表信息
             * */

            cacheEntry = new CacheCartEntry();
            // A new entry starts its expiry window now.
            cacheEntry.mLastUpdateTime = System.currentTimeMillis();

            sCartInfoCache.put(posAccountId, cacheEntry);
        }

        return cacheEntry;
    }

    public static List<ShopGoods> getCachedCart(String posAccountId) {
        CacheCartEntry cacheEntry = getCachedCartInMemory(posAccountId);

        // The live spot list is returned, so a caller that changes it changes the cache.
        return cacheEntry.mSpotGoodsList;
    }
    public static CacheCartEntry getCachedEntry(String shopId) {
        // Same lookup as the private helper, so it too may create an entry or empty an expired
        // spot list.
        return getCachedCartInMemory(shopId);
    }

    /**
     * 加载闪屏广告
     */
    @Deprecated
    public static void loadSplashAd() {
        // No code in this class sets sIsLoadingSplashAd to true; the callbacks only set it to
        // false.
        if (sIsLoadingSplashAd) {
            return;
        }

        getRequestQueue().add(getSplashAdRequest());
    }


    private static CustomRequest getSplashAdRequest() {

        Map<String, Object> params = new HashMap<String, Object>();

        // The parameter map is empty, so only what AuthUtil.convertAuth adds is sent.
        CustomRequest splashAdRequest = new CustomRequest("/Home/GetAppAdvert", AuthUtil.convertAuth(params), new Response.Listener<String>() {

            @Override
            public void onResponse(String jsonResult) {

                // Cleared before parsing, so the flag drops even when parsing throws.
                sIsLoadingSplashAd = false;

                JsonParser jsonParser = new JsonParser();

                try {
                    JsonObject jsonObject = jsonParser.parse(jsonResult).getAsJsonObject();

                    // A successful reply is parsed into a SplashAd and posted on EventBus for
                    // subscribers. Any other code is logged and reported, and no event is posted.
                    if (JsonUtil.getCode(jsonObject) == ErrCode.ERR_SERVER_SUCCESS) {
                                SplashAd splashAd = JsonUtil.parseJson2ModelByDataKey(jsonObject, SplashAd.class);
                                SplashAdLoadedEvent splashAdLoadedEvent = new SplashAdLoadedEvent(splashAd);
                               EventBus.getDefault().post(splashAdLoadedEvent);
                            }
                    else {
                        String msg = JsonUtil.getMsg(jsonObject);
                        String message = "/Home/GetAppAdvert -> " + msg;
                        XXLog.w(TAG, message);
                        StatisticsUtil.reportError(getDydApplicationContext(),message);
                    }
                }
                catch (Exception e) {
                    XXLog.e(TAG, "getSplashAdRequest", e);
                    StatisticsUtil.reportError(getDydApplicationContext(), e);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network failures are reported and give no ad event.
                sIsLoadingSplashAd = false;
                XXLog.e(TAG, "getSplashAdRequest", volleyError);
                StatisticsUtil.reportError(getDydApplicationContext(), volleyError);
            }
        });

        // The tag lets pending ad requests be found, for example to cancel them through the queue.
        splashAdRequest.setTag("/Home/GetAppAdvert");

        return splashAdRequest;
    }

    /**
     * 校正本地时间
     */
    public static void updateLocalTimeClock(long serverLocalTime) {
        // A repeated server time keeps the first local anchor. With no repeat, the clock would be
        // re-anchored each time and would drift later by each response's delay.
        if (serverLocalTime != sLastServerTime) {
            sLastServerTime = serverLocalTime;
            sLastLocalResponseTime = System.currentTimeMillis();
        }
    }

    public static long getsLastServerTime() {
        return sLastServerTime;
    }

    public static long getLocalTimeClock() {
        // Example: a server time of 1000000 anchored at local 5000 gives 1003000 at local 8000.
        // Before any update both fields are -1, so the result is -1 + (now + 1), which is just the
        // local time.
        return sLastServerTime + (System.currentTimeMillis() - sLastLocalResponseTime);
    }

    public static boolean getCouponsUseJson(boolean isNew){
        return SystemConfigManager.getInstance().getCouponsUseJson(isNew);
    }

    /**
     * 首页数据是否需要重新加载（登录时）
     *
     * @return
     */
    public static boolean isHomePageDataShouldReload() {
        // Read-and-clear: only the first caller after setShouldHomePageReload gets true.
        boolean lastStatus = sShouldHomePageReload;

        sShouldHomePageReload = false;  // 首页数据已经重新加载，所以把状态置为不需要刷新
        return lastStatus;
    }

    /**
     * 选购页是否需要重新加载（登录时）
     *
     * @return
     */
    public static boolean isSelectGoodsPageShouldReload() {
        // Read-and-clear, set by setShouldHomePageReload together with the home flag.
        boolean lastStatus = sShouldSelectPageReload;

        sShouldSelectPageReload = false;
        return lastStatus;
    }

    /**
     * 首页数据需要重新加载（登录时）
     */
    public static void setShouldHomePageReload() {
        // Sets both flags, so the home page and the goods page each reload once.
        sShouldHomePageReload = true;
        sShouldSelectPageReload = true;
    }

    private static void subCollection(List<ShopGoods> bigList, List<ShopGoods> removeList) {
        // An empty or null removal list leaves bigList as it is.
        if (ObjectUtil.isEmpty(removeList)) {
            return;
        }
        Iterator<ShopGoods> iterator = bigList.iterator();
        while (iterator.hasNext()) {
            ShopGoods shg = iterator.next();
            // The iterator's remove is used, so elements can be dropped while looping with no
            // ConcurrentModificationException.
            if (removeList.contains(shg)) {
                iterator.remove();
            }
        }
    }


    /**
     * Removes every key of bigMap that also appears in removeMap, whatever lists either map holds
     * under that key.
     */
    private static void subMapGoods(Map<String, LinkedList<ShopGoods>> bigMap, Map<String, LinkedList<ShopGoods>> removeMap) {
        Iterator<String> iterator = bigMap.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (removeMap.containsKey(key)) {
                iterator.remove();
            }
        }
    }


    /**
     * 应用程序入口
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Static getters such as getDeviceInfo and getRequestQueue use sContext, so it is set
        // first.
        sContext = this;
        // 初始化必须在context赋值之后才可以
        PreferenceUtil.initContext(this);
        // 初始化图片加载配置
        initImageLoader(getApplicationContext());
        // The error handler is set up before the remaining libraries.
        initErrorHandler();
        //注册EventBus
        EventBus.getDefault().register(this);
        // After registration, EventBus sends the events below to their onEvent* methods by event
        // type.
        BaseLibConfig.init(this, false);
        ContextProvider.init(this);
        StatisticsUtil.init(this);
        mDydActivityLifecycleCallbacks = new DydActivityLifecycleCallbacks();
        // Activity lifecycle events go to this single callbacks object; onTerminate unregisters
        // that same instance.
        registerActivityLifecycleCallbacks(mDydActivityLifecycleCallbacks);
        // init crashReport
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", PublicUtil.isTestApp(this));
        // If a saved member has a non-blank phone number, crash reports are tagged with it as the
        // user id.
        Member member = PreferenceUtil.getMemberInfo();
        if (member != null) {
            String phone = member.getPhoneNumber();
            if (!StringUtil.isNullorBlank(phone)) {
                CrashReport.setUserId(phone);
            }
        }
        // Fresco
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setDownsampleEnabled(true)
                .build();
        // Fresco is set up with downsampling enabled, alongside ImageLoader, so both image
        // libraries are ready.
        Fresco.initialize(this, config);
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
        // Undoes the registrations made in onCreate and clears SystemConfigManager's state.
        EventBus.getDefault().unregister(this);
        unregisterActivityLifecycleCallbacks(mDydActivityLifecycleCallbacks);
        SystemConfigManager.getInstance().clear();

    }

    @Override
    protected void attachBaseContext(Context base) {
        // 安装多dex
        super.attachBaseContext(base);
        // Installs secondary dex files right after the base context is attached, before onCreate
        // runs.
        MultiDex.install(this);
    }

    private void initErrorHandler() {
        ErrorHandler errorHandler = ErrorHandler.getInstance();
        errorHandler.init(this);
    }

    /**
     * 本地后台线程订阅创建订单成功事件（删除我们的本地缓存）
     *
     * @param event 创建订单成功事件
     */
    public void onEventBackgroundThread(CreateCommonOrderSuccessEvent event) {
        // When an order is created, the ordered goods are subtracted from that shop's cached cart
        // on a background thread.
        XXLog.d(TAG, "onEventBackgroundThread: " + event);
        String posId = event.getPosId();
        CacheCartEntry entry = event.getCartEntry();
        clearCacheByFilter(posId, entry);
    }

    /**
     * 本地后台线程订阅
     *
     * @param event 销毁购物车事件
     */
    public void onEventBackgroundThread(ClearAppCartEvent event) {
        // Drops every shop's entry, so the next access rebuilds empty carts.
        sCartInfoCache.clear();
    }

    /**
     * 本地后台线程订阅
     *
     * @param event 刷新首页的event
     */
    public void onEventBackgroundThread(RefreshHomeEvent event) {
        // With no saved member nothing happens. Otherwise the member is marked for a home refresh
        // and saved back.
        Member member = PreferenceUtil.getMemberInfo();
        if (member != null) { // 登录成功则通知首页刷新
            member.setHomeRefresh(1);
            PreferenceUtil.saveMemberInfo(member);
        }
    }

    /**
     * 本地后台线程订阅  android-universal-image-loader
     *
     * @param event 清除缓存的event
     */
    public void onEventBackgroundThread(ClearAppImageCacheEvent event) {
       try {
           // Disk and memory caches of the image loader are both cleared; any failure is reported
           // and logged, not thrown.
           final ImageLoader instance = ImageLoader.getInstance();
           instance.clearDiskCache();
           instance.clearMemoryCache();
       } catch (Exception e) {
           StatisticsUtil.reportError(this, e);
           XXLog.d(TAG, "ClearAppImageCacheEvent");
       }
    }

    /**
     * 本地后台线程订阅
     *
     * @param event 清除web缓存
     */
    public void onEventBackgroundThread(ClearAppWebCacheEvent event) {
        try {
            // Deletes the two named WebView databases. If either call throws, the rest of the
            // block is skipped.
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            StatisticsUtil.reportError(this, e);
            XXLog.d(TAG, "ClearAppWebCacheEvent");
        }
    }

    /**
     * 本地后台线程订阅 调用首页api之后调用
     *
     * @param event 调用首页api成功事件
     */
    public void onEventBackgroundThread(APIHomeCalledEvent event) {
        // Marks the home API as done, then binds the stored push id if one exists.
        sApiHomeCalledSuccess = true;
        if (!StringUtil.isNullorBlank(sPushClientId)) {
            XXPushMessageHandler.bindUserPushId(sPushClientId);
        }
    }

    /**
     * 根据商品列表对内存中缓存的购物车进行相应更新
     * @param posId
     * @param entry
     */
    private void clearCacheByFilter(String posId, CacheCartEntry entry) {
        // A null order entry leaves the cache alone.
        if (!ObjectUtil.isNull(entry)) {

            // Assumes an entry exists for posId. Spot and booking goods in the order are removed
            // by equality, the current full gift is dropped, and gift groups whose keys appear in
            // the order are removed whole.
            CacheCartEntry cartEntry = sCartInfoCache.get(posId);

            List<ShopGoods> bookings = entry.getBookingGoodsList();

            List<ShopGoods> bookingInner = cartEntry.getSpotGoodsList();
            //移除普通商品
            subCollection(cartEntry.getSpotGoodsList(), entry.getSpotGoodsList());
            //移除预订商品
            subCollection(cartEntry.getBookingGoodsList(), entry.getBookingGoodsList());
            //移除满赠商品
            cartEntry.setFullGiftGoods(null);

            //移除即送赠品
            subMapGoods(cartEntry.getSpotGiftGoods(), entry.getSpotGiftGoods());
            subMapGoods(cartEntry.getBookingGiftGoods(), entry.getBookingGiftGoods());


        }
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Only ImageLoader's memory cache is cleared; the disk cache and Fresco's caches are not
        // touched.
        ImageLoader.getInstance().clearMemoryCache();
    }


    /**
     * 主线程订阅，发起定位
     */
    public void onEventMainThread(ReqLocationEvent event) {
        // A null event or tag is rejected with IllegalArgumentException, thrown on the main
        // thread.
        if (event == null) {
            throw new IllegalArgumentException("req location event cannot be null");
        }
        if (event.getTag() == null) {
            throw new IllegalArgumentException("req location event tag cannot be null");
        }

        // Each request creates its own engine for the event's tag.
        MapLocationEngine locationEngine = new MapLocationEngine(event.getTag());
        locationEngine.requestLocation();

    }
}
