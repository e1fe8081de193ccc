package com.ralsatix.dyd.views.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

/**
 * Floating action button (e.g. "go to top") that hides and shows with a short fade.
 */
public class SimpleActionButton extends ImageButton {

    private static final long ANIM_DURATION = 200;

    private boolean mHidden;

    public SimpleActionButton(Context context) {
        this(context, null);
    }

    public SimpleActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.imageButtonStyle);
    }

    public SimpleActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A button laid out as gone or invisible starts hidden.
        mHidden = getVisibility() != View.VISIBLE;
    }

    public boolean isHidden() {
        return mHidden;
    }

    public void hide() {
        if (mHidden) {
            return;
        }
        mHidden = true;
        animate().cancel();
        animate().alpha(0f).setDuration(ANIM_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                // A show() during the fade keeps the button.
                if (mHidden) {
                    setVisibility(View.GONE);
                }
            }
        });
    }

    public void show() {
        if (!mHidden) {
            return;
        }
        mHidden = false;
        animate().cancel();
        setVisibility(View.VISIBLE);
        animate().alpha(1f).setDuration(ANIM_DURATION);
    }
}
