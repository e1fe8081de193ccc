/*
 * Handles a DownloadManager broadcast and acts only when its download id equals the one
 * PreferenceUtil holds as the last APK download. It queries that download's status by id; on
 * success it opens the downloaded file with the APK MIME type, otherwise it shows a failure toast.
 * Broadcasts for any other id do nothing.
 */
package com.ralsatix.dyd.func;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.cytetor.personal.R;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.XXLog;

public class ApkDownloadReceiver extends BroadcastReceiver {

    private final static String TAG = ApkDownloadReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {

        // -1 is used when the extra is absent, so such a broadcast matches only if the stored id
        // is also -1.
        long myDwonloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        XXLog.i(TAG, "myDwonloadID:: " + myDwonloadID);
        XXLog.i(TAG, "lastDownloadId:: " + PreferenceUtil.getLastDownloadApkId());

        if(myDwonloadID == PreferenceUtil.getLastDownloadApkId()) {
            ToastUtil.showMessage(context, R.string.tip_download_complete);
            DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uriForDownloadedFile = dm.getUriForDownloadedFile(myDwonloadID);

            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(myDwonloadID);
            Cursor c = dm.query(query);
            // Starts as failed, so a query that returns no row for this id takes the failure
            // branch below.
            int status = DownloadManager.STATUS_FAILED;
            try {
                if (c.moveToFirst()) {
                    int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    //columnIndex有可能为-1
                    status = c.getInt(columnIndex);
                }
            } finally {
                // Closing in finally releases the cursor even if reading the status throws.
                c.close();
            }

            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                XXLog.i(TAG, "uriForDownloadedFile:: " + uriForDownloadedFile);

                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(uriForDownloadedFile, "application/vnd.android.package-archive");
                // The context of a receiver is not an Activity, so starting an activity from it
                // needs a new task.
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(install);
            } else {
                XXLog.e(TAG, "download failed!!");
                ToastUtil.showMessage(context, R.string.tip_download_file_failed);
            }
            XXLog.i(TAG, "status:: " + status);
        }
    }
}
