/*
 * Shrinks a photo file to fit within a given size and saves it as JPEG at quality 80. scaleImage
 * first reads only the image bounds, then picks a power-of-two sample size to decode a smaller
 * bitmap. It then scales that bitmap to fit, writes it out and recycles the bitmaps in its finally
 * block. recycleBitmap skips null or already recycled bitmaps.
 */
package com.ralsatix.dyd.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Photos taken for comments and complaints: scaled down before upload.
 */
public class BitmapUtil {

    private static final String TAG = BitmapUtil.class.getSimpleName();

    /**
     * Writes the photo at srcPath to destPath as JPEG, scaled so that it is no larger than
     * width x height (aspect ratio kept). Returns false when the photo can not be read or written.
     */
    public static boolean scaleImage(String srcPath, String destPath, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This decode reads only the size; no pixels are loaded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        // An unreadable file leaves outWidth or outHeight at zero or below; a non-positive target
        // size is rejected the same way.
        if (options.outWidth <= 0 || options.outHeight <= 0 || width <= 0 || height <= 0) {
            XXLog.w(TAG, "scaleImage: can not read " + srcPath);
            return false;
        }
        int sample = 1;
        // The sample doubles while half the current sampled size still covers the target. For
        // example, a 4000x3000 photo with an 800x600 target gives sample 4 and decodes to about
        // 1000x750.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap src = BitmapFactory.decodeFile(srcPath, options);
        if (src == null) {
            return false;
        }
        // Taking the minimum with 1 means the image is never enlarged. Continuing the example,
        // 1000x750 gives a scale of 0.8, so the output is 800x600.
        float scale = Math.min(1f, Math.min((float) width / src.getWidth(), (float) height / src.getHeight()));
        // Math.max keeps each side at least one pixel wide when scaling is very small.
        Bitmap dest = scale < 1f
                ? Bitmap.createScaledBitmap(src, Math.max(1, (int) (src.getWidth() * scale)),
                Math.max(1, (int) (src.getHeight() * scale)), true)
                : src;
        FileOutputStream out = null;
        try {
            File file = new File(destPath);
            // The result of mkdirs is ignored; if the directory is missing, the failure shows up
            // when the stream is opened and is caught below.
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file);
            // compress's own result becomes the method's return value.
            return dest.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (Exception e) {
            XXLog.e(TAG, "scaleImage", e);
            return false;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception ignored) {
            }
            // dest may be the same object as src; it is recycled separately only when it is a
            // distinct bitmap.
            if (dest != src) {
                recycleBitmap(dest);
            }
            recycleBitmap(src);
        }
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
