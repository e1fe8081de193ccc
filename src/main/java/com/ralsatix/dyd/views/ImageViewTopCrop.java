package com.ralsatix.dyd.views;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViewTopCrop extends ImageView {

    public ImageViewTopCrop(Context context) {
        super(context);
        // MATRIX is required so that the matrix set in setFrame takes effect.
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    public ImageViewTopCrop(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    public ImageViewTopCrop(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    /**
     * Scales the image uniformly about its top-left corner so it covers the view. Whatever extends
     * past the right or bottom edge is cut off.
     */
    @Override
    protected boolean setFrame(int frameLeft, int frameTop, int frameRight, int frameBottom) {

        Matrix matrix = getImageMatrix();

        if (getDrawable() == null) {
            return super.setFrame(frameLeft, frameTop, frameRight, frameBottom);
        }

        // We need to do the scaling ourself, so we have to go to the Drawable
        // Get height and width of the view
        int viewWidth = frameRight - frameLeft;
        // This is the size of the new frame; super.setFrame applies the frame only below.
        int viewHeight = frameBottom - frameTop;

        // Get height and width of the resource
       int resourceWidth = getDrawable().getIntrinsicWidth();
       int resourceHeight = getDrawable().getIntrinsicHeight();

        float widthScale = viewWidth / (float) resourceWidth;
        float heightScale = viewHeight / (float) resourceHeight;

        // The larger scale is used so that both sides are covered. For example, a 1080x600 view
        // with a 540x540 image gives scales 2 and about 1.11, so factor 2 makes 1080x1080 and 480
        // rows are cropped at the bottom.
        float factor = Math.max(heightScale, widthScale);
        matrix.setScale(factor, factor, 0, 0);

        setImageMatrix(matrix);

        return super.setFrame(frameLeft, frameTop, frameRight, frameBottom);
    }
}
