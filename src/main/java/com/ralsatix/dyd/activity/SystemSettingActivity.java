/*
 * Hosts the settings screen, with handlers for each row: back, rate the app, user agreement,
 * logout, clear the image disk cache, check for a new version, and a hidden build-info screen
 * opened by tapping the version title quickly. One Volley request queue is created in onCreate,
 * shared by the update-check, logout and user-news requests, then cancelled and stopped in
 * onDestroy. A main-thread Handler carries two delayed messages that together count rapid taps on
 * the title. Logout goes through a confirm dialog, then a server call, and on success clears the
 * stored member and restarts the main screen in a fresh task.
 */
package com.ralsatix.dyd.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.cytetor.lib.base.entity.AppVersionModel;
import com.cytetor.lib.base.utils.download.XDownloadUtilV2;
import com.cytetor.personal.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralsatix.dyd.manager.IntentManager;
import com.ralsatix.dyd.net.response.VersionCheckResponse;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.CancelAllRequestFilter;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.JsonUtil;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.util.ProgressUtil;
import com.ralsatix.dyd.util.PublicUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.error.ErrCode;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SystemSettingActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = SystemSettingActivity.class.getSimpleName();
    private static final String UPDATE_USER_NEWS_API = "/Common/FUpdateUserNews";
    private static final String LOGOUT_API = "/OAuth/LoginOut";

    /**
     * Used only as a Handler message code. It must stay different from CLEAR_CLICK_COUNT, which is
     * also a message code.
     */
    private static final int SHOW_BUILD_INFO = 1;
    /**
     * Parameters sent with the update-check request. updateUserNews builds its own local map of
     * the same name instead of using this one.
     */
    private Map<String, Object> params = new HashMap<String, Object>();

    private TextView mTvReturn;

    private LinearLayout mLLtPingJia;
    private View mVCopyRight;
    private ViewGroup mVgClearCache;
    private ViewGroup mVgCheckNewVersion;
    private TextView mTvNewVersion;
    private Button mBtnLogout;

    private Dialog progressDialog;
    /**
     * Read once from the launching intent and used only to change the label text in
     * initCheckVersionView.
     */
    private boolean mHasNewVersion;

    private TextView mTvTitle;

    /**
     * Number of quick taps on the version title needed before the build-info screen opens.
     */
    private static final int MIN_CLICK_COUNT = 8;
    /**
     * Although named like a count, this is a Handler message code (2) that resets mClickCount. It
     * is not a number of clicks.
     */
    private static final int CLEAR_CLICK_COUNT = 2;
    /**
     * Value mClickCount goes back to after a pause in tapping.
     */
    private static final int CLICK_COUNT = 0;
    private int mClickCount = CLICK_COUNT;
    private LinearLayout mllSysSetingTitle;
    /**
     * Milliseconds of quiet after a tap before the tap count is reset. Each tap must come within
     * this window of the previous one to keep counting.
     */
    private static final long ACTIVITY_CLICK_INTERVAL = 300;
    private LinearLayout mLLtUserAggreement;
    private RequestQueue mRequestQueue;
    /**
     * Size threshold below which the clear-cache toast reports "0KB" instead of the measured
     * amount.
     */
    private static final int DEFAULT_CACHE_SIZE = 32;

    /**
     * Created in a field initializer on the main thread, so both messages run on the UI thread and
     * can start an activity or write mClickCount safely.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_BUILD_INFO:
                    Intent intent = new Intent(SystemSettingActivity.this, BuildInfoActivity.class);
                    startActivity(intent);
                    break;
                case CLEAR_CLICK_COUNT:
                    mClickCount = CLICK_COUNT;
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.a_system_setting);
        // Defaults to false when the launcher didn't pass the extra.
        mHasNewVersion = getIntent().getBooleanExtra("hasNewVersion", false);
        // Owned by this activity alone. Every request added later depends on it staying alive
        // until onDestroy stops it.
        mRequestQueue = Volley.newRequestQueue(this);
    	initView();
        // Fires a server call whose result is only logged; the screen doesn't wait for it.
        updateUserNews();
    }

    private void initView() {
        initTitleView();
        initPingJiaView();
        initLogoutView();
        initClearCacheView();
        initCheckVersionView();
        initVersionView();
        initAgreementView();
        initCopyRightView();

    }

    private void initCopyRightView() {
        mVCopyRight = findViewById(R.id.llyt_copyright);
        // Returning true consumes the long press, so the row does not also receive a normal click.
        mVCopyRight.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent(mContext, DownloadQRCodeActivity.class);
                mContext.startActivity(intent);
                return true;
            }
        });

    }

    private void initVersionView() {
        TextView version = (TextView) findViewById(R.id.tv_system_setting_version_name);
        // Fills the app_version format string with the installed version name.
        version.setText(getString(R.string.app_version,PublicUtil.getAppVersionName()));
        mllSysSetingTitle = (LinearLayout) findViewById(R.id.ll_sys_setting_title);
        mllSysSetingTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Example: eight taps, each less than 300 ms after the last, raise the count 1→8.
                // The eighth sends SHOW_BUILD_INFO. A pause of 300 ms at any point lets
                // CLEAR_CLICK_COUNT fire and the count restarts at 0.
                mClickCount++;
                mHandler.removeMessages(CLEAR_CLICK_COUNT);
                // Removing a pending SHOW_BUILD_INFO stops taps that arrive on the same pass from
                // stacking up several launches of the build-info screen.
                mHandler.removeMessages(SHOW_BUILD_INFO);

                // Re-arms the reset timer on every tap, so only a break in tapping clears the
                // count.
                mHandler.sendEmptyMessageDelayed(CLEAR_CLICK_COUNT, ACTIVITY_CLICK_INTERVAL);
                if (mClickCount >= MIN_CLICK_COUNT) {
                    mHandler.sendEmptyMessage(SHOW_BUILD_INFO);
                }

            }
        });

    }

    private void initTitleView() {
        mTvReturn = (TextView) findViewById(R.id.tv_common_title_back);
        mTvReturn.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_common_title_title);
        mTvTitle.setText(getResources().getString(R.string.system_setting));

    }

    private void initPingJiaView() {
        mLLtPingJia = (LinearLayout) findViewById(R.id.llt_ping_jia_dyd);
        mLLtPingJia.setOnClickListener(this);
    }

    private void initLogoutView() {
        mBtnLogout = (Button) findViewById(R.id.btn_member_logout);
        mBtnLogout.setOnClickListener(this);
        // the logout button is only shown to logged-in members
        if (PreferenceUtil.getMemberInfo() != null) {
            mBtnLogout.setVisibility(View.VISIBLE);
        }
    }

    private void initAgreementView() {
        mLLtUserAggreement = (LinearLayout) findViewById(R.id.llt_user_agreement);
        mLLtUserAggreement.setOnClickListener(this);
    }

    private void initClearCacheView() {
        mVgClearCache = (ViewGroup) findViewById(R.id.llt_clean_cache);
        mVgClearCache.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Measuring and deleting the cache directory is file I/O, so it runs off the UI
                // thread. Only the toast is posted back.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        File cacheDir = ImageLoader.getInstance().getDiskCache().getDirectory();
                        // If the image loader has no disk cache directory, nothing is cleared and
                        // no toast or statistics event is sent.
                        if (cacheDir != null) {
                            float folderSize = PublicUtil.folderSize(cacheDir);
                            String unit = "KB";
                            // The measured value is divided by 1024 at most twice, and only the
                            // second division switches the label to "M". For example, 3,000,000
                            // becomes about 2929.7, then about 2.86 "M".
                            if (folderSize > 1024) {
                                folderSize = folderSize / 1024;
                                unit = "KB";
                            }
                            if (folderSize > 1024) {
                                folderSize = folderSize / 1024;
                                unit = "M";
                            }
                            // Runs after the size is read, so the reported amount is what was just
                            // deleted.
                            ImageLoader.getInstance().clearDiskCache();
                            final float finalFolderSize = folderSize;
                            final String finalUnit = unit;
                            // Toasts must be shown on the UI thread, so the result is posted
                            // through the clicked view.
                            v.post(new Runnable() {
                                @Override
                                public void run() {
                                    String showFileSize = "0KB";
                                    // The comparison ignores the unit. For example, 20 "M" and 20
                                    // "KB" both show "0KB", while 40.5 of either shows its number
                                    // and unit.
                                    if (finalFolderSize > DEFAULT_CACHE_SIZE) {
                                        showFileSize = String.format(" %.2f %s", finalFolderSize, finalUnit);
                                    }
                                    ToastUtil.showMessage(SystemSettingActivity.this, getString(R.string.tip_have_clear_cache, showFileSize));

                                }
                            });
                            // Sent from the background thread, once per clear, and only when a
                            // cache directory exists.
                            StatisticsUtil.onEvent(SystemSettingActivity.this, R.string.dyd_event_clear_cash);
                        }
                    }
                }).start();

            }
        });

    }

    private void initCheckVersionView() {
        mTvNewVersion = (TextView) findViewById(R.id.tv_has_new_version_label);
        // Only the label text changes; the row stays clickable either way and always asks the
        // server.
        if (mHasNewVersion) {
            mTvNewVersion.setText(R.string.has_new_version_app);
        }
        mVgCheckNewVersion = (ViewGroup) findViewById(R.id.llt_check_new_version);
        mVgCheckNewVersion.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancelling the progress dialog also cancels the queued requests. That way a late
                // reply doesn't open the version dialogs after the user backed out.
                final ProgressDialog dialog = ProgressUtil.showProgressDialog(mContext, R.string.common_empty, R.string.common_empty,
                        new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                        mRequestQueue.cancelAll(new CancelAllRequestFilter());
                    }
                });
                // get the upgrade version from server
                CustomRequest updateAppRequest = new CustomRequest("/OAuth/UpdateApp", params,
                        new Response.Listener<String>() {
                            public void onResponse(String response) {
                                dialog.dismiss();
                                XXLog.d(TAG, "UpdateApp:: " + response);
                                Gson gson = new Gson();
                                try {
                                    JSONObject json = new JSONObject(response);
                                    int code = json.getInt("code");
                                    // For any other code the progress dialog is already dismissed
                                    // and nothing more is shown.
                                    if (code == ErrCode.ERR_SERVER_SUCCESS) {
                                        VersionCheckResponse versionCheckResponse = gson.fromJson(response, VersionCheckResponse.class);
                                        int currentVersionCode = PublicUtil.getCurrentAppVersion(mContext);
                                        final AppVersionModel versionModel = versionCheckResponse.data;

                                        // Only a strictly higher server versionCode offers the
                                        // upgrade; an equal code falls to the "already newest"
                                        // dialog.
                                        if (currentVersionCode < versionModel.versionCode) {
                                            new AlertDialog.Builder(mContext).setIcon(android.R.drawable.ic_dialog_info)
                                                    .setTitle(R.string.tip_get_upgrade_version).setMessage(versionModel.updateDesc)
                                                    .setPositiveButton(R.string.tip_upgread_now, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                            // Starts the APK download through XDownloadUtilV2
                                                            // with the server's version model.
                                                            downloadApk(versionModel);
                                                        }
                                                    }).setNegativeButton(R.string.tip_upgread_latter, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    }).create().show();
                                            XXLog.d(TAG, "Find new Version !!");
                                        } else {
                                            new AlertDialog.Builder(mContext).setIcon(android.R.drawable.ic_dialog_info)
                                                    .setCancelable(false).setTitle(R.string.tip_upgrade_title)
                                                    .setMessage(R.string.tip_current_is_newest)
                                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    }).setCancelable(true).create().show();
                                        }
                                    }
                                } catch (Exception e) {
                                    XXLog.e(TAG, "check upgrade failed!!", e);
                                    ToastUtil.showMessage(mContext, R.string.tip_check_upgrade_failed);
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                dialog.dismiss();
                                XXLog.e(TAG, "UpdateApp", error);
                                ToastUtil.showMessage(mContext, R.string.tip_check_upgrade_failed);
                                // The statistics event is recorded only on a network-level error,
                                // not on a bad response body.
                                StatisticsUtil.onEvent(SystemSettingActivity.this, R.string.dyd_event_update_version);
                            }
                        });
                mRequestQueue.add(updateAppRequest);
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_common_title_back:
                onBackPressed();
                break;
            case R.id.llt_user_agreement:
                //跳转到用户协议
                IntentManager.getInstance().gotoUserAgreementActivity(mContext);
                StatisticsUtil.onEvent(this, R.string.dyd_event_user_agreement);
                break;
            case R.id.llt_ping_jia_dyd:
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                StatisticsUtil.onEvent(this, R.string.dyd_event_user_evaluate);
                // startActivity throws when no installed app handles the market link. The
                // exception is swallowed, so the tap simply does nothing.
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    // DoNothing
                }
                break;
            case R.id.btn_member_logout:
                // Disabled until the confirm dialog is dismissed, so repeated taps cannot stack
                // several dialogs.
                mBtnLogout.setClickable(false);
                logoutDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Calling finish after super makes sure the activity closes even if a subclass or the base
        // changes the default back behaviour.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancelling before stop means Volley will not deliver responses to listeners of this
        // destroyed activity.
        mRequestQueue.cancelAll(new CancelAllRequestFilter());
        mRequestQueue.stop();
        super.onDestroy();
    }

    private void downloadApk(AppVersionModel versionModel) {
        XDownloadUtilV2.downloadApk(mContext, versionModel);
    }

    private void logoutDialog() {
        Dialog dialog = new AlertDialog.Builder(this).setTitle(R.string.dialog_title).setMessage(R.string.confirm_logout)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        }).setNegativeButton(R.string.dialog_cancel_button, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton(R.string.dialog_confirm_button, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                StatisticsUtil.onEvent(SystemSettingActivity.this, R.string.dyd_event_logout);
                logout();
                dialog.dismiss();
            }
        }).create();
        dialog.setCancelable(true);
        // Runs for every way the dialog closes: cancel, the negative button, or the positive
        // button after logout() starts. The button is re-enabled while the logout request may
        // still be running.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                mBtnLogout.setClickable(true);

            }
        });
        dialog.show();
    }

    private void logout() {
        // Kept in a field so both listeners of the logout request can dismiss it.
        progressDialog = ProgressUtil.showProgressDialog(this, R.string.is_logouting);

        // The auth parameters come from AuthUtil.convertAuth(null), so only authentication fields
        // are sent.
        CustomRequest request = new CustomRequest(LOGOUT_API, AuthUtil.convertAuth(null), new Response.Listener<String>() {

            public void onResponse(String response) {
                XXLog.d(TAG, "logout:: " + response);
                try {
                    JsonObject jsonObj = JsonUtil.parseStringtoJSON(response);
                    int code = JsonUtil.getCode(jsonObj);
                    // The stored member is removed only on a success code. Every code, success or
                    // not, is still passed to onHandleServerCode for the shared handling.
                    if (JsonUtil.isReqeustSuccess(code)) {
                        removeMemberInfo();
                    }
                    onHandleServerCode(code, jsonObj, LOGOUT_API);

                } catch (Exception e) {
                    XXLog.e(TAG, "LOGOUT_API", e);
                    ToastUtil.showMessage(mContext, R.string.logout_failure);
                } finally {
                    // Runs even after removeMemberInfo has finished the activity, and also after a
                    // parse exception, so the spinner never stays on screen.
                    progressDialog.dismiss();
                    mBtnLogout.setClickable(true);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                XXLog.e(TAG, "LOGOUT_API", error);
                progressDialog.dismiss();
                mBtnLogout.setClickable(true);
                ToastUtil.showMessage(mContext, R.string.tip_net_error);
            }
        });

        mRequestQueue.add(request);

    }

    private void removeMemberInfo() {
        PreferenceUtil.saveMemberInfo(null);
        Intent intent = IntentManager.getMainActivityIntent(this);
        // Clearing the task removes this screen and everything under it, so back navigation cannot
        // return to logged-in pages.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void updateUserNews() {
        mRequestQueue.cancelAll(mRequestQueue);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("vertype", "android");
        params.put("type", 4);

        // A copy is passed to AuthUtil.convertAuth, so the original two entries stay unchanged.
        Map<String, Object> mMapParams = new HashMap<String, Object>(params);
        AuthUtil.convertAuth(mMapParams);

        CustomRequest request = new CustomRequest(UPDATE_USER_NEWS_API, mMapParams, new Response.Listener<String>() {

            public void onResponse(String response) {
                XXLog.d(TAG, "UPDATE_USER_NEWS_API:: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                XXLog.e(TAG, "UPDATE_USER_NEWS_API", error);
            }
        });
        // Tagged with its endpoint path so it can be told apart from other requests in the shared
        // queue.
        request.setTag(UPDATE_USER_NEWS_API);
        mRequestQueue.add(request);

    }
}
