package com.ralsatix.dyd.util.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.cytetor.lib.base.logger.XXLog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

/**
 * Images kept in the image loader's disk cache (splash ad, tab icons, home function icons):
 * fetched ahead of time, read back when the page shows.
 */
public class ImageCacheUtil {

    private static final String TAG = ImageCacheUtil.class.getSimpleName();

    private static File getCachedFile(String url) {
        if (TextUtils.isEmpty(url) || !ImageLoader.getInstance().isInited()) {
            return null;
        }
        File file = ImageLoader.getInstance().getDiskCache().get(url);
        return file != null && file.exists() ? file : null;
    }

    public static boolean hasCacheUrl(String url) {
        return getCachedFile(url) != null;
    }

    /**
     * @return the cached image, or null when it is not cached or can not be decoded
     */
    public static Bitmap getCachedImage(String url) {
        File file = getCachedFile(url);
        return file == null ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /**
     * Fetches the image into the disk cache.
     */
    public static void downLoadImageFile(final String url) {
        if (TextUtils.isEmpty(url) || !ImageLoader.getInstance().isInited()) {
            return;
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().loadImage(url, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, android.view.View view, Bitmap loadedImage) {
                XXLog.d(TAG, "image cached: " + imageUri);
            }
        });
    }
}
