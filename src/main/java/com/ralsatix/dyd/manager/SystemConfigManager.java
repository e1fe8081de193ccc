/*
 * Holds the server-supplied configuration as a list of key/value entries plus tab-bar settings,
 * fetches them over HTTP and answers typed lookups from them. Each public init variant builds a
 * request and funnels into the private init, whose listener stores the lists on success and posts
 * a SystemConfigEvent, tagged when the caller gives a tag, to the default EventBus. Most getters
 * go through searchConfigByKey, a linear scan of the stored list, and return a default when the
 * key is absent, so before a list is stored or after clear they all give defaults. getSplashAd is
 * a separate fetch that caches the splash ad.
 */
package com.ralsatix.dyd.manager;

import android.content.Context;
import android.text.TextUtils;

import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.applicationclass.ServerConfig;
import com.ralsatix.dyd.applicationclass.SplashAd;
import com.ralsatix.dyd.applicationclass.entity.MainTabBarVO;
import com.ralsatix.dyd.applicationclass.entity.SearchPOIKeyWordsVO;
import com.ralsatix.dyd.events.SystemConfigEvent;
import com.ralsatix.dyd.events.base.ExceptionEvent;
import com.ralsatix.dyd.net.handler.SplashAdHandler;
import com.ralsatix.dyd.net.handler.SystemConfigHandler;
import com.ralsatix.dyd.net.http.BaseRequest;
import com.ralsatix.dyd.net.http.HttpLoader;
import com.ralsatix.dyd.net.http.HttpResponseListener;
import com.ralsatix.dyd.net.request.DefaultMapReq;
import com.ralsatix.dyd.net.request.SplashAdReq;
import com.ralsatix.dyd.net.request.SystemConfigReq;
import com.ralsatix.dyd.net.response.SystemConfigResp;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.util.PublicUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.util.cache.ImageCacheUtil;

import de.greenrobot.event.EventBus;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemConfigManager {
    private final static String TAG                        = SystemConfigManager.class.getSimpleName();

    private final static String KEY_INVITED_PAGES          = "Invitecallbackforfriends";

    private static final String KEY_INVITING_PAGE          = "Invitecallback";

    private static final String KEY_CONFIGURATION          = "RegisterHelpUrl";

    private static final String KEY_OBTAIN_AUDIO_TEL       = "ValidateCodeDisplayPhone";

    /**
     * Floor for the cart cache lifetime: one hour, 3,600,000 ms.
     */
    private static final long   S_CACHE_VALIDATE_DURATIONS = TimeUnit.HOURS
                                                                   .toMillis(1);

    /**
     * Replaced wholesale by each successful fetch; the getters hand out these same list objects,
     * so clear also empties lists that callers still hold.
     */
    private List<ServerConfig>  mConfigs;
    private List<MainTabBarVO>  mTabBarConfigs;

    /**
     * Application context taken once when the singleton is built; used for resource strings and
     * error reporting.
     */
    private Context             mContext                   = DydApplication
                                                                   .getDydApplicationContext();

    private SystemConfigManager() {
    }

    public static SystemConfigManager getInstance() {
        return SystemConfigManagerHolder.instance;
    }

    public List<ServerConfig> getConfigs() {
        return mConfigs;
    }

    public void setConfigs(List<ServerConfig> configs) {
        this.mConfigs = configs;
    }

    public List<MainTabBarVO> getTabBarConfigs() {
        return mTabBarConfigs;
    }

    public void setTabBarConfigs(List<MainTabBarVO> tabBarConfigs) {
        this.mTabBarConfigs = tabBarConfigs;
    }

    /**
     * Attaches the app-wide location coordinates when one is known; the resulting
     * SystemConfigEvent carries no tag, so LocationEngineImpl's TAG check ignores it.
     */
    public void init(String cityCode) {
        SystemConfigReq req = new SystemConfigReq(cityCode);
        if (DydApplication.sAppLogicLocation != null) {
            req.setLatitude(DydApplication.sAppLogicLocation.getLatitude());
            req.setLongitude(DydApplication.sAppLogicLocation.getLongitude());
        }

        init(req, null);
    }

    public void init(String cityCode, double lat, double lng, Object eventTag) {
        init(new SystemConfigReq(cityCode, lat, lng), eventTag);
    }

    /**
     * Shares the private init path; the listener tells this request apart only by its
     * DefaultMapReq type.
     */
    public void getDefaultMap(Object eventTag) {
        init(new DefaultMapReq(), eventTag);
    }

    /**
     * Empties the lists in place rather than dropping them, so later lookups fall back to their
     * defaults until the next successful fetch.
     */
    public void clear() {
        if (mTabBarConfigs != null && mTabBarConfigs.size() > 0) {
            mTabBarConfigs.clear();
        }

        if (mConfigs != null && mConfigs.size() > 0) {
            mConfigs.clear();
        }
    }

    /**
     * Every variant is sent through HttpLoader.getDefaultMap with a SystemConfigHandler. The
     * listener maps the request code to the event code: 0 stays 0, 1 becomes success 1 after
     * storing both lists, 2 and 3 both become failure 2 carrying the response text, and 4 becomes
     * 3; any other code posts the event with its code as constructed.
     */
    private void init(final BaseRequest req, final Object eventTag) {
        HttpLoader.getInstance().getDefaultMap(
                new SystemConfigHandler(req, new HttpResponseListener() {

                    @Override
                    public void onResponse(int requestCode, Object jsonObject,
                            int what) {
                        SystemConfigEvent sce;
                        if (req instanceof DefaultMapReq) {
                            sce = new SystemConfigEvent(1);
                        } else {
                            sce = new SystemConfigEvent();
                        }
                        
                        if (eventTag != null) {
                            sce.setTag(eventTag);
                        }
                        switch (requestCode) {
                        case 0:
                            sce.setCode(0);
                            break;
                        case 1:
                            XXLog.d(TAG, req instanceof DefaultMapReq ? "===req default map success===" : "===req config success===");
                            SystemConfigResp systemConfigResp = (SystemConfigResp) jsonObject;
                            // Both lists are overwritten before the event is posted, so
                            // subscribers reading the getters see the new values; PublicUtil then
                            // starts the province/city/area JSON download.
                            mConfigs = systemConfigResp.getServerConfig();
                            mTabBarConfigs = systemConfigResp.getTabBar().getMainTabBarVOs();

                            sce.setCode(1);
                            sce.setMainTabBarVOs(mTabBarConfigs);
                            sce.setServerConfigs(mConfigs);

                            PublicUtil.asynchDownLoadProvinceCityAreaJson();
                            break;
                        case 2:
                        case 3:
                            sce.setCode(2);
                            // The error payload's toString becomes the ExceptionEvent message.
                            sce.setException(new ExceptionEvent(jsonObject.toString()));
                            break;
                        case 4:
                            sce.setCode(3);
                            break;
                        }
                        EventBus.getDefault().post(sce);
                    }
                }, 0));
    }

    /**
     * Only request code 1 with a non-null body is handled: the ad is saved to preferences and its
     * image is downloaded when shouldShowCurrentTime allows. Other outcomes are ignored and post
     * no event.
     */
    public void getSplashAd() {
        HttpLoader.getInstance().getSplashAd(
                new SplashAdHandler(new SplashAdReq(),
                        new HttpResponseListener() {
                            @Override
                            public void onResponse(int requestCode,
                                    Object jsonObject, int what) {
                                switch (requestCode) {
                                case 1:
                                    XXLog.d(TAG, "===req splash ad success===");
                                    if (jsonObject != null) {
                                        SplashAd ad = (SplashAd) jsonObject;
                                        PreferenceUtil.saveSplashAd(ad);
                                        if (ad.shouldShowCurrentTime()) {
                                            ImageCacheUtil
                                                    .downLoadImageFile(ad
                                                            .getAdImageUrl());
                                        }
                                    }
                                    break;
                                }
                            }
                        }, 0));
    }

    /**
     * finds the relevant configuration information by key
     * 
     * @param key   the keyword for search an entry in the configs
     * @return      if entry was found, otherwise null will return.
     */
    private ServerConfig searchConfigByKey(String key) {
        // Returns the first entry whose f_key equals the key exactly, case-sensitive; the key must
        // be non-null. A null or empty list gives null.
        if (mConfigs != null && !mConfigs.isEmpty()) {
            for (ServerConfig at : mConfigs) {
                if (key.equals(at.f_key)) {
                    return at;
                }
            }
        }

        return null;
    }

    /**
     * whether the rendering with Tencent map
     */
    public boolean isTencentMap() {
        // True only when MapUser parses to 1; a missing or non-numeric value gives 0 and so false.
        if (getServerMapUser() == 1) {
            return true;
        }

        return false;
    }

    /**
     *  邀请好友获得的奖励
     */
    public String getInviteAward() {
        ServerConfig serverConfig = searchConfigByKey("InvitationCodeReward");
        return serverConfig == null ? "" : serverConfig.f_value;
    }

    //获取积分
    public String getCommentScore() {
        ServerConfig serverConfig = searchConfigByKey("IntegralEvaluationValue");
        return serverConfig == null ? "" : serverConfig.f_value;
    }

    //获取优惠券
    public String getRedeemCoupon() {
        ServerConfig serverConfig = searchConfigByKey("ShowRedeemFunction");
        return serverConfig == null ? "" : serverConfig.f_value;
    }

    /**
     * 获取加盟热线
     *
     * @return 加盟热线
     */
    public String getJoinHotLine() {
        ServerConfig serverConfig = searchConfigByKey("JoinHotline");
        return serverConfig == null ? "" : serverConfig.f_value;
    }

    /**
     * @return true if the config exists and its value is not "1"
     */
    public boolean shouldFilterRemoteLocation() {
        // A missing key gives false; a present value other than "1", such as "0" or "", gives
        // true.
        ServerConfig serverConfig = searchConfigByKey("IsOpenAreaSearchFunction");

        return serverConfig != null && !"1".equals(serverConfig.f_value);
    }

    /**
     * tencent get the json data and processing
     * 
     * @return result
     */
    public String getTencentDefaultKeyWords() {
        String defaultKeyWords = "";
        // Falls back to the bundled resource string in three cases: key missing, JSON that Gson
        // rejects, or a blank Tencent field. The same NearBuildingsJson entry also feeds
        // getALiDefaultKeyWords, which reads its other field.
        ServerConfig serverConfig = searchConfigByKey("NearBuildingsJson");
        if (serverConfig == null) {
            defaultKeyWords = mContext
                    .getString(R.string.tencent_default_keyWords);
        } else {
            String json = serverConfig.f_value;
            SearchPOIKeyWordsVO keywordsVO = null;
            try {
                keywordsVO = new Gson().fromJson(json,
                        SearchPOIKeyWordsVO.class);
            } catch (JsonParseException e) {
                XXLog.e(TAG, "getTencentDefaultKeyWords:: " + e);
            }
            defaultKeyWords = keywordsVO == null ? null : keywordsVO.getTencentKeyWords();
            if (StringUtil.isNullorBlank(defaultKeyWords)) {
                defaultKeyWords = mContext
                        .getString(R.string.tencent_default_keyWords);
            }
        }

        return defaultKeyWords;
    }

    /**
     * get the map user setting from the server config, 0 if missing or invalid
     *
     * @return mapuser
     */
    public int getServerMapUser() {
        // Parse failures are logged and reported to statistics, and 0 is returned.
        int mapUser = 0;
        ServerConfig serverConfig = searchConfigByKey("MapUser");
        if (serverConfig != null) {
            String user = serverConfig.f_value;
            try {
                mapUser = Integer.parseInt(user);
            } catch (Exception e) {
                com.cytetor.lib.base.logger.XXLog.e("getServerMapUser", "NumberFormatException", e);
                StatisticsUtil.reportError(mContext, e);
            }
        }

        return mapUser;
    }

    /**
     * @return mobile phone number
     */
    public String getServerAudioPhone() {
        ServerConfig serverConfig = searchConfigByKey(KEY_OBTAIN_AUDIO_TEL);
        return serverConfig == null ? "" : serverConfig.f_value;
    }

    /**
     * @return user agreement address
     */
    public String getAgreementPage() {
        ServerConfig serverConfig = searchConfigByKey(KEY_CONFIGURATION);
        return serverConfig == null ? "" : serverConfig.f_value;
    }

    /**
     * @return the invited users activity page.
     */
    public String getInvitedPage() {
        ServerConfig serverConfig = searchConfigByKey(KEY_INVITED_PAGES);
        return serverConfig == null ? "" : serverConfig.f_value;
    }

    /**
     * @return the inviting users activity page.
     */
    public String getInvitingPage() {
        ServerConfig serverConfig = searchConfigByKey(KEY_INVITING_PAGE);
        return serverConfig == null ? "" : serverConfig.f_value;
    }

    public String getCustomerServicePhone() {
        ServerConfig serverConfig = searchConfigByKey("customerPhone");
        return serverConfig == null ? "" : serverConfig.f_value;

    }

    public String getCustomerServiceQQ() {
        ServerConfig serverConfig = searchConfigByKey("customerQQ");
        return serverConfig == null ? "" : serverConfig.f_value;

    }

    public String getCustomerServiceWeiChat() {
        ServerConfig serverConfig = searchConfigByKey("customerWX");
        return serverConfig == null ? "" : serverConfig.f_value;

    }

    /**
     * 获取订单的支付时限
     */
    public String getPayExpireTime() {
        ServerConfig serverConfig = searchConfigByKey("ArefundTotalTimes");
        // Unlike most string getters, a missing key falls back to a resource string rather than
        // "".
        return serverConfig == null ? mContext
                .getString(R.string.defalut_order_expire_time)
                : serverConfig.f_value;

    }

    /**
     * 获取红包开关，未配置或无法解析时为0
     * 
     * @return 配置的开关值
     */
    public int getSendCouponSwitch() {
        // Example: "1" gives 1; a missing key gives 0, and "on" gives 0 after the parse error is
        // reported.
        int sendCoffSwitch = 0;
        ServerConfig serverConfig = searchConfigByKey("RedEnvelopesSwitch");
        if (serverConfig != null) {
            try {
                sendCoffSwitch = Integer.parseInt(serverConfig.f_value);
            } catch (Exception e) {
                StatisticsUtil.reportError(mContext, e);
                com.cytetor.lib.base.logger.XXLog.e(TAG, "getSendCouponSwitch", e);
            }
        }

        return sendCoffSwitch;
    }

    public int getGoodsListPageSize() {
        // Default page size 10 when the key is missing or not an int; for example "20" gives 20.
        int pageSize = 10;
        ServerConfig serverConfig = searchConfigByKey("GetShopGooDsNum");
        if (serverConfig != null) {
            try {
                pageSize = Integer.parseInt(serverConfig.f_value);
            } catch (Exception e) {
                StatisticsUtil.reportError(mContext, e);
                com.cytetor.lib.base.logger.XXLog.e(TAG, "getGoodsListPageSize", e);
            }
        }

        return pageSize;
    }

    /**
     * AMap get the json data and processing
     *
     * @return result
     */
    public String getALiDefaultKeyWords() {
        String defaultKeyWords = "";
        ServerConfig serverConfig = searchConfigByKey("NearBuildingsJson");
        if (serverConfig == null) {
            defaultKeyWords = mContext
                    .getString(R.string.aLi_default_keyWords);
        } else {
            String json = serverConfig.f_value;
            SearchPOIKeyWordsVO keywordsVO = null;
            try {
                keywordsVO = new Gson().fromJson(json,
                        SearchPOIKeyWordsVO.class);
            } catch (JsonParseException e) {
                XXLog.e(TAG, "getALiDefaultKeyWords:: " + e);
            }
            // Same fallback rules as the Tencent variant, reading the AMap field.
            defaultKeyWords = keywordsVO == null ? null : keywordsVO.getALiKeyWords();
            if (StringUtil.isNullorBlank(defaultKeyWords)) {
                defaultKeyWords = mContext.getString(R.string.aLi_default_keyWords);
            }
        }

        return defaultKeyWords;
    }
    public String getConfirmOrderText() {
        ServerConfig serverConfig = searchConfigByKey("ConfirmOrderText");
        return serverConfig == null ? "" : serverConfig.f_value;

    }

    /**
     * 获取加购物车之后, 被缓存的时效
     * 
     * @return 被缓存的时效
     */
    public long getCachedCartValidateLifeTime() {
        // The server value is in seconds and converted to milliseconds. A missing key leaves
        // serverConfig null; the generic catch absorbs the resulting exception, leaving -1.
        // Example: "7200" gives 7,200,000 ms, above the floor, and is returned; "600" gives
        // 600,000 ms, so the one-hour floor of 3,600,000 is returned instead.
        ServerConfig serverConfig = searchConfigByKey("client_cart_validate_timeout");
        long serverCachedTime = -1;
        try {
            serverCachedTime = Long.parseLong(serverConfig.f_value) * 1000;
        } catch (NumberFormatException nfe) {
            com.cytetor.lib.base.logger.XXLog.e(TAG, "getCachedCartValidateLifeTime", nfe);
        } catch (Exception e) {
            XXLog.e(TAG, "getCachedCartValidateLifeTime:: " + e);
        }

        if (serverCachedTime > S_CACHE_VALIDATE_DURATIONS) {
            return serverCachedTime;
        } else {
            return S_CACHE_VALIDATE_DURATIONS;
        }
    }

    public int getServerPushConfig() {
        // Constant, not read from the server config.
        return 1;
    }

    /**
     * 是否使用新老用户优惠劵
     */
    public boolean getCouponsUseJson(boolean isNewUser) {
        // Returns true unless the JSON explicitly holds false for the chosen field. Example:
        // {"newusercouponsuse":false} gives false for a new user, but for an old user getBoolean
        // throws on the absent field and the result is true; a missing or empty entry also gives
        // true.
        ServerConfig serverConfig = searchConfigByKey("CouponsUseJson");
        String json = (serverConfig == null) ? "" : serverConfig.f_value;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                return isNewUser ? jsonObject
                        .getBoolean("newusercouponsuse") : jsonObject
                        .getBoolean("oldusercouponsuse");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * 获取省市区数据的地址
     */
    public String getProvinceCityAreaConfig() {
    	ServerConfig serverConfig = searchConfigByKey("ProvinceCityConfig");
    	// Returns null, not "", when the key is missing.
    	return serverConfig == null ? null : serverConfig.f_value;
    }
    
    /**
     * 是否开启地址非配送范围弹窗
     */
    public boolean isOpenAddrOutSideDialog() {
        ServerConfig serverConfig = searchConfigByKey("IsOpenAddressAreaLimit");
        boolean isOpen = false;
        // Only a trimmed value of "true", in any case, opens the dialog; any other value,
        // including "false" or blank, leaves it false.
        if (serverConfig != null && !StringUtil.isNullorBlank(serverConfig.f_value)) {
            if ("true".equalsIgnoreCase(serverConfig.f_value.trim())) {
                isOpen = true;
            } else if ("false".equalsIgnoreCase(serverConfig.f_value.trim())) {

            }
        }
        return isOpen;
    }

    /**
     * 是否显示加盟热线提示
     *
     * @return 是否显示加盟热线提示
     */

    public boolean shouldShowJoinHotLine() {
        ServerConfig serverConfig = searchConfigByKey("JoinHotlineShow");

        // True only for an exact "1"; a missing key or any other value gives false.
        return serverConfig != null && "1".equals(serverConfig.f_value);
    }

    /**
     * 获取默认的总的低库存标准，当商品库存小于这个值时，提示低库存
     */
    public int getLowStockQuantity() {
        ServerConfig serverConfig = searchConfigByKey("LowStockQuantity");
        // -1 when the key is missing; the value is parsed without a catch, so a non-numeric entry
        // throws NumberFormatException to the caller.
        return serverConfig == null ? -1 : Integer.parseInt(serverConfig.f_value);
    }

    /**
     * 获取积分商城的跳转链接
     */
    public String getIntegralMallUrl() {
        ServerConfig serverConfig = searchConfigByKey("IntegralMallUrl");
        return serverConfig == null ? "" : serverConfig.f_value;
    }

    /**
     * 获取优惠提示的弹窗
     */
    public String getVipPreferentialHint() {
        ServerConfig serverConfig = searchConfigByKey("VIPOpenHintConfig");
        return serverConfig == null ? "" : serverConfig.f_value;
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, under the JVM's
     * class-initialisation locking.
     */
    private static final class SystemConfigManagerHolder {
        private static final SystemConfigManager instance = new SystemConfigManager();
    }
}
