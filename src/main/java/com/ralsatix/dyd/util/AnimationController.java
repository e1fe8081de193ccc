package com.ralsatix.dyd.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

/**
 * View animations of the splash and introduction pages. Each one shows the view and starts on it.
 */
public class AnimationController {

    /** Directions a view slides in from. */
    public static final int FROM_LEFT = 0;
    public static final int FROM_TOP = 1;
    public static final int FROM_RIGHT = 2;
    public static final int FROM_BOTTOM = 3;

    /**
     * Fades the view in from transparent.
     *
     * @param repeatCount times the fade repeats (Animation.INFINITE, -1, for ever)
     */
    public static void fadeIn(View view, int repeatCount, int durationMillis, int delayMillis) {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setRepeatCount(repeatCount);
        start(view, animation, durationMillis, delayMillis, null);
    }

    /**
     * Slides the view in to its place.
     *
     * @param direction    FROM_LEFT, FROM_TOP, FROM_RIGHT or FROM_BOTTOM
     * @param relativeType what the start distance is measured against: one whole
     *                     Animation.RELATIVE_TO_SELF or Animation.RELATIVE_TO_PARENT
     */
    public static void slideIn(int direction, int relativeType, View view, int durationMillis, int delayMillis,
                               Animation.AnimationListener listener) {
        float fromX = 0f;
        float fromY = 0f;
        switch (direction) {
            case FROM_LEFT:
                fromX = -1f;
                break;
            case FROM_TOP:
                fromY = -1f;
                break;
            case FROM_RIGHT:
                fromX = 1f;
                break;
            case FROM_BOTTOM:
            default:
                fromY = 1f;
                break;
        }
        TranslateAnimation animation = new TranslateAnimation(relativeType, fromX, relativeType, 0f,
                relativeType, fromY, relativeType, 0f);
        start(view, animation, durationMillis, delayMillis, listener);
    }

    /**
     * Shakes the view by turning it a little to each side around its centre.
     *
     * @param repeatCount shakes in the animation
     */
    public static void rotateShake(View view, int repeatCount, int durationMillis, int delayMillis) {
        RotateAnimation animation = new RotateAnimation(0f, 10f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new CycleInterpolator(Math.max(1, repeatCount)));
        start(view, animation, durationMillis, delayMillis, null);
    }

    private static void start(View view, Animation animation, int durationMillis, int delayMillis,
                              Animation.AnimationListener listener) {
        if (view == null) {
            return;
        }
        animation.setDuration(durationMillis);
        animation.setStartOffset(delayMillis);
        if (listener != null) {
            animation.setAnimationListener(listener);
        }
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
    }
}
