/*
 * Downloads an update APK described by an AppVersionModel into the public "download" folder and
 * then hands it to the system installer. downloadApk checks the static isDownloading flag and
 * checks that the target path stays inside that folder. It then starts FinalHttp.download with a
 * FileAjaxCallBack, which drives the rest of the work. onLoading refreshes a progress notification
 * through notifyDownload. onSuccess and onFailure clear the flag, show a toast, launch installApk
 * for a finished file and remove the notification with cancelDownload. The notification manager
 * and builder are static: both are created on the first progress update and reused afterwards.
 */
package com.cytetor.lib.base.utils.download;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.cytetor.lib.base.R;
import com.cytetor.lib.base.entity.AppVersionModel;
import com.cytetor.lib.base.utils.ToastUtil;

import java.io.File;
import java.io.IOException;

public class XDownloadUtilV2 {

    private static final String TAG = XDownloadUtilV2.class.getSimpleName();
    /**
     * Keeps a second download from starting; it is set in downloadApk and onLoading and cleared
     * only by onSuccess and onFailure.
     */
    private static boolean isDownloading = false;
    /**
     * Shared by notifyDownload and cancelDownload, so that cancelling removes the same
     * notification that progress updates posted.
     */
    private static final int DOWNLOAD_NOTIFY_ID = 1;
    /**
     * Created together with notificationBuilder on the first notifyDownload call, and null until
     * then.
     */
    private static NotificationManager manager;
    private static NotificationCompat.Builder notificationBuilder;

    public static void downloadApk(Context context, AppVersionModel model) {
        if (isDownloading) {
            ToastUtil.showMessage("应用正在下载...");
        } else {
            String downloadFolder = getOrCreateFolderPath("download");
            // The doubled separator does no harm, because isInsideFolder compares canonical paths.
            String apkPath = downloadFolder + "//" + model.apkName;
            // Refuses names that leave the folder; for example, an apkName of "../x.apk"
            // canonicalises to a path outside it.
            if (!isInsideFolder(downloadFolder, apkPath)) {
                ToastUtil.showMessage("下载失败，请重试...");
                return;
            }
            FinalHttp fh = new FinalHttp();
            // Forced updates use ComUpUrl and all others use url; surrounding whitespace is
            // trimmed in both cases.
            String apkUrl = model.ForcedUpdate ? model.ComUpUrl.trim() : model.url.trim();
            // Set before the request starts, so that a repeated tap while the download is starting
            // up is refused.
            isDownloading = true;
            fh.download(apkUrl, apkPath, true, new FileAjaxCallBack(context, apkPath));
        }
    }

    private static boolean isInsideFolder(String folder, String path) {
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // Appending the separator keeps a sibling such as "download2/a.apk" from matching the
            // prefix "download"; an IOException during canonicalisation counts as outside.
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private static String getOrCreateFolderPath(String folderName) {
        // Uses the shared external storage directory named folderName; mkdirs runs only when that
        // path is missing or is not a directory.
        File folder = Environment.getExternalStoragePublicDirectory(folderName);
        if (!folder.exists() || !folder.isDirectory()) {
            folder.mkdirs();
        }
        return folder.getAbsolutePath();
    }

    private static void installApk(Context context, String apkPath) {
        Uri apkUri = Uri.fromFile(new File(apkPath));
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(apkUri, "application/vnd.android.package-archive");
        // NEW_TASK is required when an activity is started from a context that is not an Activity.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(install);
    }

    /**
     * Keeps the context and target path so that the callbacks for one download can update its
     * notification and install that file.
     */
    private static class FileAjaxCallBack extends AjaxCallBack<File> {

        private final Context mContext;
        private final String mApkPath;

        public FileAjaxCallBack(Context context, String apkPath) {
            mContext = context;
            mApkPath = apkPath;
        }

        @Override
        public void onStart() {
            super.onStart();
            ToastUtil.showMessage("开始下载...");
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            // Cleared first, so that the user can start a new download after any failure.
            isDownloading = false;
            // 416: the file has already been fully downloaded
            if (!TextUtils.isEmpty(errorNo + "") && errorNo == 416) {
                ToastUtil.showMessage("应用已下载，无需重新下载...");
                installApk(mContext, mApkPath);
            } else {
                ToastUtil.showMessage("下载失败，请重试...");
            }
            cancelDownload(mContext);
        }

        @Override
        public void onLoading(long count, long current) {
            super.onLoading(count, current);
            isDownloading = true;
            // Multiplying before dividing keeps the fraction: count 2000 and current 500 give
            // 100*500/2000 = 50, whereas 500/2000 in long arithmetic would already be 0.
            int progress = (int) (100 * current / count);
            notifyDownload(mContext, progress);
        }

        @Override
        public void onSuccess(File file) {
            super.onSuccess(file);
            isDownloading = false;
            ToastUtil.showMessage("下载完成");
            // Installs the path of the file that the download reports, rather than mApkPath.
            installApk(mContext, file.getAbsolutePath());
            cancelDownload(mContext);
        }
    }

    public static void notifyDownload(Context context, int progress) {
        // A null context or a negative progress value leaves the notification untouched.
        if (context == null || progress < 0) {
            return;
        }
        // The first call builds and caches the builder, with the app name as title; later calls
        // only update it.
        if (notificationBuilder == null) {
            manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String title = context.getString(R.string.app_name);
            String contentText = context.getString(R.string.tip_down_loading);
            notificationBuilder = new NotificationCompat.Builder(context);
            notificationBuilder.setSmallIcon(R.drawable.dyd);
            notificationBuilder.setContentTitle(title);
            notificationBuilder.setContentText(contentText);
        }

        notificationBuilder.setProgress(100, progress, false);
        // The text is reset on every call because the builder is reused, and an earlier call at
        // 100% replaced it with the completion text.
        notificationBuilder.setContentText(context.getString(R.string.tip_down_loading));
        // At 100 the progress bar is removed by setting max to 0, and the text switches to a
        // completion message.
        if (progress == 100) {
            notificationBuilder.setProgress(0, 0, false);
            notificationBuilder.setContentText("下载完毕！");
        }
        manager.notify(DOWNLOAD_NOTIFY_ID, notificationBuilder.build());
    }

    public static void cancelDownload(Context context) {
        // Looks up its own manager instead of using the static one, which stays null until
        // notifyDownload has run.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(DOWNLOAD_NOTIFY_ID);
    }
}
