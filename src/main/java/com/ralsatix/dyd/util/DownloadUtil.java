/*
 * Starts or resumes an APK update download through the system DownloadManager, and opens the
 * installer once that download has finished. downloadApk first checks that the system downloads
 * provider is not disabled. It then asks checkLastDownload whether the download id saved in
 * PreferenceUtil still points at the same URL and has not failed. If it does, the user is told a
 * download has already started and checkDownloadStatus opens the install screen when that download
 * has succeeded. Otherwise a new request is enqueued and its id is saved, which is the only state
 * these calls share.
 */
package com.ralsatix.dyd.util;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.cytetor.lib.base.entity.AppVersionModel;
import com.cytetor.personal.R;

public class DownloadUtil {

    private static final String TAG = DownloadUtil.class.getSimpleName();

    public static void downloadApk(Context context, AppVersionModel versionModel) {
        // When the downloads provider is disabled, nothing is enqueued and the version model is
        // not logged.
        if (checkDownloadManagerState(context)) {
            if (checkLastDownload(context, versionModel)) {
                ToastUtil.showMessage(context, R.string.tip_have_already_started_download);
                // A finished download goes straight to installation; for a pending, paused or
                // running one this call does nothing further.
                checkDownloadStatus(context);
            } else {
                DownloadManager dm = (DownloadManager) context
                        .getSystemService(Context.DOWNLOAD_SERVICE);

                // The URL is trimmed here just as in checkLastDownload, so the comparison there
                // matches what was enqueued.
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(versionModel.url.trim()));
                request.setVisibleInDownloadsUi(true);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                request.setTitle(context.getString(R.string.app_name));
                // The file goes under the public "download" directory, named by the version
                // model's apkName.
                request.setDestinationInExternalPublicDir("download", versionModel.apkName);
                long id = dm.enqueue(request);
                // Saving the id is what lets a later call recognise this download instead of
                // enqueuing another one.
                PreferenceUtil.saveLastDownloadApkId(id);
            }
            XXLog.i(TAG, "AppVersionModel:" + versionModel);
        }
    }

    /**
     * 检查上次升级是否在下载中
     *
     * @param context
     * @param versionModel
     * @return 如果正在下载中，返回true，否则返回false
     */
    private static boolean checkLastDownload(Context context, AppVersionModel versionModel) {
        boolean isDownloading = false;
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        DownloadManager.Query query = new DownloadManager.Query();
        long id = PreferenceUtil.getLastDownloadApkId();
        // An id of -1 is treated as no earlier download, so nothing is queried and false is
        // returned.
        if (id != -1) {
            query.setFilterById(id);
            Cursor cursor = dm.query(query);
            cursor.moveToFirst();
            // An id that DownloadManager no longer knows gives an empty cursor, which also yields
            // false.
            if (!cursor.isAfterLast()) {
                int index = cursor.getColumnIndex(DownloadManager.COLUMN_URI);
                String lastDownloadUri = cursor.getString(index);
                XXLog.i(TAG, "lastDownloadUri: " + lastDownloadUri + ", AppVersionModel:  "
                        + versionModel);
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                // The URI match ignores case, and every status except STATUS_FAILED counts as in
                // progress. For example, a successful earlier download of the same URL returns
                // true, which sends downloadApk to the install path.
                if (!TextUtils.isEmpty(lastDownloadUri)
                        && lastDownloadUri.equalsIgnoreCase(versionModel.url.trim())
                        && status != DownloadManager.STATUS_FAILED)
                    isDownloading = true;
            }
            cursor.close();
        }

        return isDownloading;
    }

    private static void checkDownloadStatus(Context context) {
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        long id = PreferenceUtil.getLastDownloadApkId();
        query.setFilterById(id);
        // The content URI of the downloaded file is fetched before the status is read; it is used
        // only when the status is STATUS_SUCCESSFUL.
        Uri downloadApkUI = dm.getUriForDownloadedFile(id);
        Cursor cursor = dm.query(query);
        cursor.moveToFirst();
        int cIdx = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
        int downloadStatus = cursor.getInt(cIdx);
        cursor.close();
        // Only STATUS_SUCCESSFUL has a case; every other status leaves the method without any
        // action.
        switch (downloadStatus) {
            case DownloadManager.STATUS_SUCCESSFUL:
                Intent installIntent = new Intent(Intent.ACTION_VIEW);
                installIntent.setDataAndType(downloadApkUI,
                        "application/vnd.android.package-archive");
                // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a context that
                // may not be an Activity.
                installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(installIntent);
                break;
        }

    }

    private static boolean checkDownloadManagerState(Context context) {
        // Reads the enabled setting of the system downloads provider package. Only the two
        // disabled states return false, so the default and enabled states allow the download.
        int enabledSetting = context.getPackageManager().getApplicationEnabledSetting(
                "com.android.providers.downloads");
        XXLog.d(TAG, String.format("enabledSetting:: %s", enabledSetting));
        if (enabledSetting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                || enabledSetting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) {
            XXLog.e(TAG, "checkDownloadManagerState:: COMPONENT_ENABLED_STATE_DISABLED");
            return false;
        } else {
            return true;
        }
    }
}
