/*
 * Static helpers that read app state and shared singletons, and build or send network requests for
 * the UI layer. Version data comes from the package manager. The upgrade check is a Volley request
 * that the caller must enqueue; its response decides between a forced dialog and an optional
 * dialog, and either can start the APK download. Coordinate strings parsed by getValidateScope
 * feed the point-in-polygon test in isInMap, and accept filters remote city codes against
 * DydApplication's static location. The province/city/area JSON is cached under the app cache
 * directory and counts as valid only when its MD5 matches the URL's md5 query value. Current-shop
 * lookups decode the JsonArray held by HomeShopContentCacheManager on every call.
 */
package com.ralsatix.dyd.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cytetor.lib.base.entity.AppVersionModel;
import com.cytetor.lib.base.utils.IoUtil;
import com.cytetor.lib.base.utils.MD5Code;
import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.lib.base.utils.download.XDownloadUtilV2;
import com.cytetor.lib.base.view.dialog.DialogFactory;
import com.cytetor.personal.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.sina.weibo.sdk.api.TextObject;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.applicationclass.HomeShopModel;
import com.ralsatix.dyd.applicationclass.XXLocation;
import com.ralsatix.dyd.applicationclass.share.ShareContent;
import com.ralsatix.dyd.applicationclass.type.EUriType;
import com.ralsatix.dyd.error.ErrCode;
import com.ralsatix.dyd.manager.SystemConfigManager;
import com.ralsatix.dyd.net.response.VersionCheckResponse;
import com.ralsatix.dyd.util.cache.HomeShopContentCacheManager;
import com.ralsatix.dyd.util.push.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicUtil {

    private static final String TAG = PublicUtil.class.getSimpleName();

    public static int getCurrentAppVersion(Context ctx) {
        // Stays -1 when the package manager cannot find this app's own package, so callers
        // comparing against a server version code treat the install as older than any real
        // version.
        int currentAppVersion = -1;
        try {
            PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            currentAppVersion = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException ex) {

        }
        return currentAppVersion;
    }

    /**
     * Recursively sums the byte lengths of plain files, descending into every subdirectory;
     * directory entries add nothing themselves.
     */
    public static long folderSize(File directory) {
        long length = 0;
        for (File file : directory.listFiles()) {
            if (file.isFile())
                length += file.length();
            else
                length += folderSize(file);
        }
        return length;
    }

    public static String getAppVersionName(){
        Context ctx = DydApplication.getDydApplicationContext();
        // Fallback name returned only when the package lookup throws NameNotFoundException.
        String versionName = "3.8.006";
        try {
            PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException ex) {

        }
        return versionName;
    }

    public static void printBundle(Bundle bundle) {
        // A null bundle logs nothing; otherwise every key is written as "key = value" on its own
        // line in a single info log entry.
        if (bundle != null) {
            StringBuilder sb = new StringBuilder();
            for (String key : bundle.keySet()) {
                sb.append(key).append(" = ").append(bundle.get(key)).append(System.getProperty("line.separator"));
            }
            XXLog.i(TAG, "printBundle:: " + sb);
        }
    }

    public static boolean isTestApp(Context context) {
        // Reads the channel meta-data value; only the three listed channel strings count as a test
        // build, and a missing value gives false.
        String umengChannel = Utils.getMetaValue(context, "UMENG_CHANNEL");
        return "TEST".equals(umengChannel) || "DEV-DGB".equals(umengChannel) || "DEV_BETA".equals(umengChannel);
    }

    public static EUriType getUriType(String uriStr){
        if(StringUtil.isNullorBlank(uriStr)){
            return EUriType.URI_TYPE_UNKNOWN;
        }else if(uriStr.startsWith("http://") || uriStr.startsWith("https://")){
            return EUriType.URI_TYPE_WEB_NORMAL;
        }else if(uriStr.startsWith("dyd://")){
            return EUriType.URI_TYPE_ACTION;
        }else if(uriStr.startsWith("url|")){
            return EUriType.URI_TYPE_WEB_PARAMS;
        }else{
            return EUriType.URI_TYPE_UNKNOWN;
        }
    }

    public static String formatAmount(long source) {
        String result = null;
        // 一百万及以上以万为单位显示
        if (source >= 1000000) {
            result = String.valueOf(source);
            result = result.substring(0, result.length() - "0000".length()) + "万";
        } else
            result = "" + source;

        return result;
    }

    /**
     * Null or blank input returns an empty string. Otherwise the full-width brackets and
     * punctuation are mapped to ASCII, then every 『 and 』 is removed and the result trimmed.
     */
    public static String stringFilter(String str) throws PatternSyntaxException {
        if(!StringUtil.isNullorBlank(str)){
            str = str.replaceAll("【", "[").replaceAll("】", "]")
                    .replaceAll("！", "!").replaceAll("？", "?").replaceAll("。", ".");
            String regEx = "[『』]";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(str);
            return m.replaceAll("").trim();
        }else{
            return "";
        }
    }

    /**
     * Maps full-width characters to half-width: 12288 becomes an ASCII space, and each char
     * strictly between 65280 and 65375 is shifted down by 65248, e.g. 65281 '！' becomes 33 '!'. A
     * null input throws NullPointerException.
     */
    public static String toDBC(String input) {
        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = ' ';
            } else if (c[i] > 65280 && c[i] < 65375) {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    public static String formatText(String source) {
        // stringFilter runs first, so a null or blank source becomes "" before toDBC, which would
        // otherwise throw on null.
        return toDBC(stringFilter(source));
    }

    public static boolean isOnWifi(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network this returns false rather than throwing; only the Wi-Fi type
        // counts, so other connection types give false.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null) {
            return activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
        }
        return false;
    }

    /**
     * Picks the payment result activity class by comparing this app's package name with two known
     * names; any other package uses the third class. Unlike the entry-activity helper, no package
     * is set on the intent.
     */
    public static Intent getWechatPayActivityIntent(Context context) {
        String packageName = context.getPackageName();
        Intent intent = null;
        if ("com.cytetor.consumer".equals(packageName)) {
            intent = new Intent(context, com.cytetor.consumer.wxapi.WXPayEntryActivity.class);
        } else if ("com.cytetor.personal".equals(packageName)) {
            intent = new Intent(context, com.cytetor.personal.wxapi.WXPayEntryActivity.class);
        } else {
            intent = new Intent(context, com.brivevel.dyd.shz.activity.wxapi.WXPayEntryActivity.class);
        }
        return intent;
    }

    public static Intent getWechatEntryActivityIntent(Context context) {
        String packageName = context.getPackageName();
        Intent intent = null;
        if ("com.cytetor.consumer".equals(packageName)) {
            intent = new Intent(context, com.cytetor.consumer.wxapi.WXEntryActivity.class);
        } else if ("com.cytetor.personal".equals(packageName)) {
            intent = new Intent(context, com.cytetor.personal.wxapi.WXEntryActivity.class);
        } else {
            intent = new Intent(context, com.brivevel.dyd.shz.activity.wxapi.WXEntryActivity.class);
        }
        // Restricts the intent to this app's own package.
        intent.setPackage(packageName);
        return intent;
    }

    public static TextObject getSinaWeiboTextObj(ShareContent message) {
        TextObject textObject = new TextObject();
        // Joins title, text and link into one string; the first break is "\n\r" and the second
        // "\r\n".
        textObject.text = message.title + "\n\r" + message.contentTxt + "\r\n" + message.contentUrl;
        return textObject;
    }

    public static boolean isRemoteLocation() {
        // Reads the static flag held by DydApplication; its value depends on whoever last set it.
        return DydApplication.sIsRemoteLocation;
    }

    public static String changeCharset(String str, String newCharset) throws UnsupportedEncodingException {
        // Returns "" for null or blank input instead of encoding; otherwise URL-encodes with the
        // named charset, which throws UnsupportedEncodingException if that charset is unknown.
        if (null != str && !StringUtil.isNullorBlank(str))
            return URLEncoder.encode(str, newCharset);
        return "";
    }

    public static String getStringIdOfView(View view) {
        // Returns the full resource name of the view's id; a view without an id makes
        // getResourceName throw Resources.NotFoundException.
        return view.getResources().getResourceName(view.getId());
    }

    public static String decodeCharset(String str, String newCharset) throws UnsupportedEncodingException {
        // Same guard as changeCharset: null or blank gives "", otherwise the string is URL-decoded
        // with the named charset.
        if (null != str && !StringUtil.isNullorBlank(str))
            return URLDecoder.decode(str, newCharset);
        return "";
    }

    public static String decodeUTF8Value(String encodedValue) {
        // Stays null only if UTF-8 is reported unsupported; blank input yields "" through
        // decodeCharset.
        String decodeValue = null;
        try {
            decodeValue = decodeCharset(encodedValue, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return decodeValue;
    }

    /**
     * Builds but does not enqueue the update-check request; the caller adds it to a request queue.
     * Both listeners touch the activity, so it should still be alive when the response arrives.
     */
    public static CustomRequest getUpgradeRequest(final Activity activity) {
        return new CustomRequest("/OAuth/UpdateApp", AuthUtil.convertAuth(null), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                XXLog.d(TAG, "UpdateApp:: " + response);
                Gson gson = new Gson();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The code field is read before full Gson parsing so that a non-success reply
                    // is reported as an error instead of being mapped to VersionCheckResponse.
                    int code = jsonObject.getInt("code");
                    if (code == ErrCode.ERR_SERVER_SUCCESS) {
                        VersionCheckResponse versionCheckResponse = gson.fromJson(response, VersionCheckResponse.class);
                        int currentAppVersion = getCurrentAppVersion(activity);
                        final AppVersionModel versionModel = versionCheckResponse.data;
                        XXLog.i(TAG, String.format("currentAppVersion: %s, versionModel.ForcedUpdate: %s, BuildConfig.DEBUG: %s",
                                currentAppVersion, versionModel.ForcedUpdate, false));
                        // force update
                        if (versionModel.ForcedUpdate) {
                            if (currentAppVersion < versionModel.ComUpVC) {
                                DialogFactory.getAlertAndForceDialog(activity, activity.getString(R.string.tip_upgrade_title), versionModel.updateDesc, activity.getString(R.string.tip_upgread_now)
                                        , new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        downloadApk(activity, versionModel);
                                    }
                                }).show();
                            }
                        } else {
                            if (currentAppVersion < versionModel.versionCode) {
                                DialogFactory.getTwoButtonDialog(activity, activity.getString(R.string.tip_upgrade_title), versionModel.updateDesc
                                        , activity.getString(R.string.tip_upgread_now),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                downloadApk(activity, versionModel);
                                            }
                                        }, activity.getString(R.string.tip_upgread_latter),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }
                                ).show();
                            }
                        }
                    } else {
                        String logMsg = "update app failed with response: " + response;
                        XXLog.e(TAG, logMsg);
                        // Non-success codes go to error reporting with the raw response but show
                        // no toast to the user.
                        StatisticsUtil.reportError(activity, new IllegalArgumentException(logMsg));
                    }
                } catch (Exception e) {
                    XXLog.e(TAG, "check upgreade failed!!");
                    ToastUtil.showMessage(activity, R.string.tip_check_upgrade_failed);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                XXLog.e(TAG, "UpdateApp", error);
                ToastUtil.showMessage(activity, R.string.tip_check_upgrade_failed);
            }
        });
    }

    private static void downloadApk(Activity activity, AppVersionModel versionModel) {
        // Hands the chosen version model to the shared download utility, which owns the actual
        // download.
        XDownloadUtilV2.downloadApk(activity, versionModel);
    }

    /**
     * Sends a fire-and-forget log request carrying shop id, good id and the hdxh value; both
     * listeners are empty, so success and failure are ignored.
     */
    public static void callShopGoodLog(String shopId, String goodId, String hdxh) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("shopid", shopId);
        param.put("sptm", goodId);
        param.put("hdxh", hdxh);
        CustomRequest shopGoodLogRequest = new CustomRequest("/Goods/ShopGoodLog", AuthUtil.convertAuth(param),
                new ResponseListenerWithParams() {
                    @Override
                    public void onResponse(String response) {

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }
        );
        DydApplication.getRequestQueue().add(shopGoodLogRequest);
    }

    /**
     * Parses "lat,lng;lat,lng;..." into points. Blank input returns null, segments with fewer than
     * two comma parts are skipped, and a non-numeric part throws NumberFormatException. Example:
     * "30.1,120.2;30.3,120.4" gives two points.
     */
    public static List<XXLocation> getValidateScope(String mapArrayStr) {
        List<XXLocation> result = null;
        if (StringUtil.isNullorBlank(mapArrayStr)) {
            result = null;
        } else {
            result = new ArrayList<XXLocation>();
            String[] positionArr = mapArrayStr.split(";");
            for (int i = 0; i < positionArr.length; i++) {
                String[] locations = positionArr[i].split(",");
                XXLocation each = new XXLocation();
                if (locations.length >= 2) {
                    each.setLatitude(Double.parseDouble(locations[0]));
                    each.setLongitude(Double.parseDouble(locations[1]));
                    result.add(each);
                }
            }
        }
        return result;
    }

    /**
     * A null or empty polygon returns true, so a missing scope never blocks a location. Otherwise
     * this is an even-odd ray test: latitude is the vertical axis and longitude the horizontal
     * one.
     */
    public static boolean isInMap(List<XXLocation> positionList, double latitude, double longitude) {
        boolean result = false;
        if (positionList == null || positionList.isEmpty()) {
            return true;
        } else {
            // j trails i as the previous vertex and starts at the last one, so the closing edge
            // from the last point back to the first is also tested.
            int j = positionList.size() - 1;
            for (int i = 0; i < positionList.size(); i++) {
                XXLocation mPoint = positionList.get(i);
                // Only edges that straddle the point's latitude qualify; the half-open comparison
                // counts a vertex lying exactly on that latitude once, not twice.
                if (((mPoint.getLatitude() < latitude && positionList.get(j).getLatitude() >= latitude)
                        || (positionList.get(j).getLatitude() < latitude && mPoint.getLatitude() >= latitude))
                        && (mPoint.getLongitude() <= longitude || positionList.get(j).getLongitude() <= longitude)) {
                    // Interpolates the edge's longitude at the point's latitude; each crossing on
                    // the lower-longitude side flips the result, so an odd number of crossings
                    // means inside.
                    if (mPoint.getLongitude()
                            + (latitude - mPoint.getLatitude()) / (positionList.get(j).getLatitude() - mPoint.getLatitude())
                            * (positionList.get(j).getLongitude() - mPoint.getLongitude()) < longitude) {
                        result = !result;
                    }
                }
                j = i;
            }
            return result;
        }
    }

    public static boolean accept(String remoteLocation) { // the first four digits of both city codes must match
        boolean result = true;
        // When filtering is off every location is accepted.
        if(DydApplication.shouldFilterRemoteLocation()) {
            String sourceCity = (DydApplication.sAppLogicLocation != null) ? DydApplication.sAppLogicLocation.originCityCode: "";
            // Without a source city code nothing can be matched, so every remote location is
            // rejected.
            if(TextUtils.isEmpty(sourceCity)) {
                XXLog.e(TAG, "DydApplication.sAppLogicLocation.originCityCode is empty!!");
                result = false;
            }else if(TextUtils.isEmpty(remoteLocation)) {
                // An empty remote code is accepted or rejected depending on the configured map
                // provider flag.
                result = SystemConfigManager.getInstance().isTencentMap();
            }else if(remoteLocation.length() < 4) {
                result = false;
            }else {
                if(sourceCity.length() < 4) {
                    result = false;
                }else {
                    // Example: source "330100" and remote "330106" match on "3301" and are
                    // accepted; "320100" differs at index 1 and is rejected.
                    for(int i =0; i < 4; i ++) {
                        if(sourceCity.charAt(i) != remoteLocation.charAt(i)) {
                            result = false;
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    public static void showPermissionDialog(final Activity act) {
        // The local starts as null on every call, so the dismiss step below never runs, and each
        // call shows a new dialog.
        AlertDialog mLocationSetDialog = null;
        if (mLocationSetDialog != null
                && mLocationSetDialog.isShowing()) {
            mLocationSetDialog.dismiss();
        }
        // On a device where DeviceUtil.isMiUIV6() is true, the button opens this app's detail
        // settings page; elsewhere it only closes the dialog.
        if (DeviceUtil.isMiUIV6()) {
            mLocationSetDialog = DialogFactory.getAlertAndForceDialog(act, R.string.tip_not_allow_location_ops_title, R.string.tip_how_to_allow_location_ops, R.string.tip_set_allow_ops, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    // open the app detail page so the user can allow location access
                    com.cytetor.lib.base.utils.Utils.startUnInstallDetailPage(act, act.getPackageName());
                }
            });
        } else {
            mLocationSetDialog = DialogFactory.getAlertAndForceDialog(act, R.string.tip_not_allow_location_ops_title, R.string.miuiv6_tips_not_allow_location_ops_tip1_2,
                    R.string.tip_set_allow_ops, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
        }
        mLocationSetDialog.show();
    }

    public static void asynchDownLoadProvinceCityAreaJson() {

        // Checks the cache and downloads in the background so file and network I/O stay off the
        // main thread.
        new AsyncTask<Void, Integer, Boolean>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                com.cytetor.lib.base.logger.XXLog.d(TAG, "asynchDownLoadProvinceCityAreaJson");
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                // The config value is a URL whose query must carry an md5 parameter; both helpers
                // called below bail out without it.
                String provinceCityAreaConfig = SystemConfigManager.getInstance().getProvinceCityAreaConfig();
                if (isProvinceJsonFileCached(provinceCityAreaConfig)) {
                    com.cytetor.lib.base.logger.XXLog.d(TAG, "JsonFile has been cached.");
                } else {
                    downloadProvinceJsonFile(provinceCityAreaConfig);
                }
                // Always returns true, even when the download failed or was skipped, so the
                // success log in onPostExecute appears every time.
                return true;
            }

            @Override
            protected void onPostExecute(Boolean isSuccessful) {
                if (isSuccessful) {
                    XXLog.i(PublicUtil.TAG, "province city area json download successful");
                }
            }

        }.execute();

    }

    /**
     * True only when the URL has an md5 query value, the cached file exists and is readable, and
     * its MD5 matches that value ignoring case. Every other case returns false, which makes the
     * caller download again.
     */
    public static boolean isProvinceJsonFileCached(String jsonFilePathUrl) {
        boolean result = false;
        if (!StringUtil.isNullorBlank(jsonFilePathUrl)) {
            Map<String, String> params = getUrlQuery(jsonFilePathUrl);
            if (params != null && !params.isEmpty() && params.containsKey("md5")) {
                int idx = jsonFilePathUrl.lastIndexOf("/");
                if (idx >= 0) {
                    String fileName = jsonFilePathUrl.substring(idx + 1);
                    Context ctx = DydApplication.getDydApplicationContext();
                    File jsonFile = new File(ctx.getCacheDir(), fileName);
                    if (jsonFile.exists()) {
                        byte[] conTent = IoUtil.readBytesFromFile(jsonFile.getAbsolutePath());
                        if (conTent != null) {
                            String conTentMd5 = MD5Code.getMD5(conTent);
                            String expectMd5 = params.get("md5");
                            if (!expectMd5.equalsIgnoreCase(conTentMd5)) {
                                com.cytetor.lib.base.logger.XXLog.d(TAG, String.format("expect %s while we got %s", expectMd5, conTentMd5));
                            } else {
                                result = true;
                            }
                        }
                    }
                }
            }

        }
        return result;
    }

    public static String getCachedProvinceJsonFile(String jsonFilePathUrl) {
        // Returns the last path segment of the URL, query included, or null when it has no slash;
        // it gives a name relative to the cache directory, not a full path.
        int idx = jsonFilePathUrl.lastIndexOf('/');
        if (idx < 0) {
            return null;
        }

        return jsonFilePathUrl.substring(idx + 1);
    }

    /**
     * Writes the stream straight to the cache file under the same name that
     * isProvinceJsonFileCached checks. IOExceptions are only logged, and the MD5 is not checked
     * here, only on the next cache check.
     */
    private static void downloadProvinceJsonFile(String jsonFilePathUrl) {
        if (!StringUtil.isNullorBlank(jsonFilePathUrl)) {
            Map<String, String> params = getUrlQuery(jsonFilePathUrl);
            if (params != null && !params.isEmpty() && params.containsKey("md5")) {
                String fileName = getCachedProvinceJsonFile(jsonFilePathUrl);
                if (fileName != null) {
                    Context ctx = DydApplication.getDydApplicationContext();
                    File jsonFile = new File(ctx.getCacheDir(), fileName);
                    try {
                        URL u = new URL(jsonFilePathUrl);
                        final InputStream inputStream = u.openStream();
                        IoUtil.copyStream(inputStream, new FileOutputStream(jsonFile));
                    } catch (IOException e) {
                        com.cytetor.lib.base.logger.XXLog.w(TAG, "downloadProvinceJsonFile", e);
                    }
                }
            }

        }
    }

    /**
     * Returns the absolute path of the cached file named after the URL's last segment, or null for
     * blank input, no slash, or a file that does not exist yet.
     */
    private static String getCacheProvinceJsonFilePath(String jsonFilePath) {
        String result = null;
        if (!StringUtil.isNullorBlank(jsonFilePath)) {
            int idx = jsonFilePath.lastIndexOf("/");
            if (idx >= 0) {
                String fileName = jsonFilePath.substring(idx + 1);
                Context ctx = DydApplication.getDydApplicationContext();
                File jsonFile = new File(ctx.getCacheDir(), fileName);
                if (jsonFile.exists()) {
                    result = jsonFile.getAbsolutePath();
                }
            }
        }
        return result;
    }

    /**
     * Returns null for blank input, a malformed URL or an empty query. Otherwise each "&" piece is
     * split at its first "=", so "md5=a=b" maps md5 to "a=b", and a repeated name keeps the last
     * value.
     */
    private static Map<String, String> getUrlQuery(String urlStr) {
        Map<String, String> params = null;
        if (StringUtil.isNullorBlank(urlStr)) {
            // nothing
        } else {
            try {
                URL u = new URL(urlStr);
                String q = u.getQuery();
                if (!StringUtil.isNullorBlank(q)) {
                    String[] paramArr = q.split("&");
                    if (!com.cytetor.lib.base.utils.ObjectUtil.isNull(paramArr)) {
                        params = new HashMap<String, String>();
                        for (String p : paramArr) {
                            int idx = p.indexOf("=");
                            String name = p.substring(0, idx);
                            String value = p.substring(idx + 1);
                            params.put(name, value);
                        }
                    }
                }
            } catch (MalformedURLException e) {
                // nothing
            }
        }
        return params;
    }

    public static void throwNullException(){
        // Always throws, with a fixed message.
        throw new NullPointerException("test mapping file right");
    }

    /**
     * Decodes the cached JsonArray into shop models on every call; the cache must hold a JsonArray
     * or the cast throws ClassCastException. Returns null when nothing is cached or the list is
     * empty.
     */
    public static HomeShopModel getCurrentShopModel() {
        HomeShopModel currentShopModel = null;
        HomeShopContentCacheManager homeContentCacheManager = HomeShopContentCacheManager.getInstance();
        if (!ObjectUtil.isNull(homeContentCacheManager.getCachedShopListData())) {
            String currentShopAccount = homeContentCacheManager.getCurrentShopAccount();
            JsonArray jsonArray = (JsonArray) homeContentCacheManager.getCachedShopListData();
            Type listType = new TypeToken<List<HomeShopModel>>() {
            }.getType();
            Gson gson = new Gson();

            List<HomeShopModel> shopModels = gson.fromJson(jsonArray, listType);
            if (!ObjectUtil.isEmpty(shopModels)) {

                if (!TextUtils.isEmpty(currentShopAccount)) {
                    // The first shop whose account equals the current account wins, so duplicates
                    // after it are never returned.
                    for (int i = 0; i < shopModels.size(); i++) {
                        HomeShopModel curr = shopModels.get(i);
                        if (!ObjectUtil.isNull(currentShopAccount)
                                && currentShopAccount.equals(curr.getShopAccount())) {
                            currentShopModel = curr;
                            return currentShopModel;
                        }
                    }
                    // No shop matched the current account, so the first shop is used as the
                    // default.
                    if(shopModels.size() > 0) {
                        currentShopModel = shopModels.get(0);
                    }
                } else {
                    currentShopModel = shopModels.get(0);
                }
            }
        }
        return currentShopModel;
    }

    public static int getCurrentShopAccountIndex() {
        // -1 means no cached list, no current account, an empty array, or no matching shop, so
        // callers cannot tell these cases apart.
        int currentIndex = -1;
        HomeShopContentCacheManager homeContentCacheManager = HomeShopContentCacheManager.getInstance();
        if (!ObjectUtil.isNull(homeContentCacheManager.getCachedShopListData())) {
            String currentShopAccount = homeContentCacheManager.getCurrentShopAccount();
            if( TextUtils.isEmpty(currentShopAccount)){
                currentIndex = -1;
            }else {
                JsonArray jsonArray = (JsonArray) homeContentCacheManager.getCachedShopListData();
                if (ObjectUtil.isNull(jsonArray) || jsonArray.size() == 0) {
                    currentIndex = -1;
                } else {
                    Type listType = new TypeToken<List<HomeShopModel>>() {
                    }.getType();
                    Gson gson = new Gson();

                    List<HomeShopModel> shopModels = gson.fromJson(jsonArray, listType);

                    if (!ObjectUtil.isEmpty(shopModels)) {
                        for (int i = 0; i < shopModels.size(); i++) {
                            HomeShopModel shopModel = shopModels.get(i);
                            // Compares from the model's side, so a model with a null shop account
                            // throws NullPointerException.
                            if (shopModel.getShopAccount().equals(currentShopAccount)) {
                                return i;
                            }
                        }
                    }
                }
            }
        }
        return currentIndex;
    }

    public static List<HomeShopModel> getCurrentShopModelList() {
        List<HomeShopModel> shopModels = null;
        HomeShopContentCacheManager homeContentCacheManager = HomeShopContentCacheManager.getInstance();
        if (!ObjectUtil.isNull(homeContentCacheManager.getCachedShopListData())) {
            JsonArray jsonArray = (JsonArray) homeContentCacheManager.getCachedShopListData();
            Type listType = new TypeToken<List<HomeShopModel>>() {
            }.getType();
            Gson gson = new Gson();

            // An empty decoded list is turned into null, so callers need only a null check.
            shopModels = gson.fromJson(jsonArray, listType);
            if (ObjectUtil.isEmpty(shopModels)) {
                shopModels = null;
            }
        }
        return shopModels;
    }
    /**
     * Builds a JSON array of view centre points for a guide overlay; null views are skipped, so
     * array positions do not line up with argument positions once any view is null.
     */
    public static String guidePoints(Activity activity, View... views){
        int size = views.length;
        JSONArray pointArray = new JSONArray();
        for(int i = 0; i < size; i++){
            if(views[i] != null){
                pointArray.put(viewPoint(activity, views[i]));
            }
        }
        return pointArray.toString();
    }

    private static JSONObject viewPoint(Activity activity, View v){
        JSONObject pointObj = new JSONObject();
        int[] location = new int[2];
        // Screen coordinates are used, so views must already be laid out; before layout the width,
        // height and location are all zero.
        v.getLocationOnScreen(location);
        try {
            pointObj.put("x", location[0] + v.getWidth()/2);
            // Example: a view at (100, 300), 200 by 80 in size, with a content top of 75 gives x =
            // 100 + 100 = 200 and y = 300 + 40 - 75 = 265.
            pointObj.put("y", location[1] + v.getHeight()/2 - getTitleHeight(activity));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pointObj;
    }

    private static int getTitleHeight(Activity activity){
        // Returns the top offset of the window's content view within its parent, so that the y
        // value is measured from the top of the content area rather than the top of the screen.
        return activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
    }
}
