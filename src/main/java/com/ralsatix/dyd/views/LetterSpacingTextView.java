package com.ralsatix.dyd.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose letter spacing is given in pixels (a dimension) rather than in ems.
 */
public class LetterSpacingTextView extends TextView {

    public LetterSpacingTextView(Context context) {
        super(context);
    }

    public LetterSpacingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LetterSpacingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param spacing space between letters in pixels
     */
    @Override
    public void setLetterSpacing(float spacing) {
        float textSize = getTextSize();
        super.setLetterSpacing(textSize > 0 ? spacing / textSize : 0f);
    }
}
