/*
 * Plays a fly-to-cart effect by adding a temporary ImageView to the window's decor view at the
 * tapped view's position. The copy moves to the cart icon while shrinking and is removed when the
 * animation ends. Positions are read in window coordinates and turned into margins relative to the
 * decor view.
 */
package com.ralsatix.dyd.util.animation;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Add-to-cart animation: a copy of the goods image flies from the tapped view to the cart icon.
 */
public class CartAnimation {

    private static final long DURATION = 500L;

    private final Activity mActivity;

    public CartAnimation(Activity activity) {
        mActivity = activity;
    }

    /**
     * @param startView the tapped view; its image (when it is an ImageView) is the one that flies
     * @param cartView  the cart icon the image flies to
     */
    public void playAnimation(View startView, ImageView cartView) {
        if (startView == null || cartView == null) {
            return;
        }
        final ViewGroup root = (ViewGroup) mActivity.getWindow().getDecorView();
        int[] start = new int[2];
        int[] end = new int[2];
        int[] rootPos = new int[2];
        startView.getLocationInWindow(start);
        cartView.getLocationInWindow(end);
        // All three positions are window coordinates, so subtracting root's gives margins inside
        // root. For example, a start of (300, 800) with root at (0, 50) gives margins 300 and 750.
        root.getLocationInWindow(rootPos);

        final ImageView flyView = new ImageView(mActivity);
        // A start view that is not an ImageView, or that has no drawable, flies the cart's own
        // drawable instead.
        Drawable drawable = startView instanceof ImageView ? ((ImageView) startView).getDrawable() : null;
        flyView.setImageDrawable(drawable != null ? drawable : cartView.getDrawable());
        // The copy takes the cart's width; max(1, ...) keeps it at least one pixel when the cart
        // has not been laid out yet.
        int size = Math.max(1, cartView.getWidth());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
        lp.leftMargin = start[0] - rootPos[0];
        lp.topMargin = start[1] - rootPos[1];
        root.addView(flyView, lp);

        // false lets each child keep its own interpolator, so only the translation accelerates.
        AnimationSet set = new AnimationSet(false);
        // The deltas move the copy's top-left onto the cart's top-left. For example, a start of
        // (300, 800) and a cart at (600, 100) give 300 right and 700 up.
        TranslateAnimation translate = new TranslateAnimation(0, end[0] - start[0], 0, end[1] - start[1]);
        translate.setInterpolator(new AccelerateInterpolator());
        // With no pivot arguments the scale shrinks toward the copy's top-left corner, ending at
        // half size.
        ScaleAnimation scale = new ScaleAnimation(1f, 0.5f, 1f, 0.5f);
        set.addAnimation(scale);
        set.addAnimation(translate);
        set.setDuration(DURATION);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removed after the current drawing pass.
                root.post(new Runnable() {
                    @Override
                    public void run() {
                        root.removeView(flyView);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        flyView.startAnimation(set);
    }
}
