package com.ralsatix.dyd.util;

import android.view.animation.Animation;

/**
 * Empty Animation.AnimationListener, so callers override only the callbacks they need.
 */
public class AnimationListenerAapter implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
