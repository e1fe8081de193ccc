package com.cytetor.lib.base.utils.download;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.cytetor.lib.base.logger.XXLog;
import com.cytetor.lib.base.utils.IoUtil;
import com.cytetor.lib.base.utils.download.entityhandler.EntityCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 把 url 下载到文件：在后台线程下载，回调（{@link AjaxCallBack}）发到主线程。
 * isResume 为 true 且目标文件已有内容时，用 Range 请求续传；服务器回 416 表示文件已下载完整。
 */
public class FinalHttp {

    private static final String TAG = "FinalHttp";
    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;
    private static final int BUFFER_SIZE = 8192;
    /** onLoading 的最小间隔，下载完成的那次总会回调 */
    private static final long LOADING_INTERVAL = 1000;

    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public void download(final String url, final String target, final boolean isResume,
            final AjaxCallBack<File> callBack) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                doDownload(url, target, isResume, callBack);
            }
        });
    }

    private void doDownload(String url, String target, boolean isResume, final AjaxCallBack<File> callBack) {
        final File file = new File(target);
        HttpURLConnection conn = null;
        InputStream in = null;
        FileOutputStream out = null;
        try {
            long existing = isResume && file.isFile() ? file.length() : 0;
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            if (existing > 0) {
                conn.setRequestProperty("Range", "bytes=" + existing + "-");
            }
            int code = conn.getResponseCode();
            if (code >= 300) {
                postFailure(callBack, new IOException("HTTP " + code), code, conn.getResponseMessage());
                return;
            }
            boolean append = existing > 0 && code == HttpURLConnection.HTTP_PARTIAL;
            long start = append ? existing : 0;
            long length = conn.getContentLength();
            final long count = length >= 0 ? start + length : -1;

            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            in = conn.getInputStream();
            out = new FileOutputStream(file, append);
            copy(in, out, start, count, new EntityCallBack() {
                @Override
                public void callBack(final long total, final long current, boolean isUploading) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onLoading(total, current);
                        }
                    });
                }
            });
            out.flush();
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess(file);
                }
            });
        } catch (IOException e) {
            XXLog.w(TAG, "download failed: " + url, e);
            postFailure(callBack, e, 0, e.getMessage());
        } finally {
            IoUtil.closeSilently(in);
            IoUtil.closeSilently(out);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 复制并报告进度；总长度未知（count &lt;= 0）时不报告
     */
    private static void copy(InputStream in, FileOutputStream out, long start, long count,
            EntityCallBack progress) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        long current = start;
        long lastNotify = 0;
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
            current += len;
            long now = SystemClock.uptimeMillis();
            if (count > 0 && (now - lastNotify >= LOADING_INTERVAL || current >= count)) {
                lastNotify = now;
                progress.callBack(count, current, false);
            }
        }
    }

    private void postFailure(final AjaxCallBack<File> callBack, final Throwable t, final int errorNo,
            final String strMsg) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(t, errorNo, strMsg);
            }
        });
    }
}
