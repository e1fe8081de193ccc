/*
 * ImageView that clips its drawing to the largest circle centred in the view. A single path object
 * is reused and rebuilt from the current size on each onDraw.
 */
package com.ralsatix.dyd.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its image cut to a circle (member photos).
 */
public class CircularImage extends ImageView {

    /**
     * Kept as a field so onDraw does not allocate a new Path on every frame.
     */
    private final Path mClipPath = new Path();

    public CircularImage(Context context) {
        super(context);
    }

    public CircularImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // A view with zero width or height draws without clipping.
        if (w > 0 && h > 0) {
            mClipPath.reset();
            // For example, a 200x120 view gets centre (100, 60) and radius 60, so the left and
            // right edges are cut off.
            mClipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
            // save and restore confine the clip to this image, so later drawing on the same canvas
            // is not clipped.
            canvas.save();
            canvas.clipPath(mClipPath);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
