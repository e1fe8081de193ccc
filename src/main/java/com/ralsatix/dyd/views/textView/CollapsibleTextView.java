package com.ralsatix.dyd.views.textView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A long text shown folded to a few lines; a tap unfolds it and a second tap folds it again.
 */
public class CollapsibleTextView extends TextView implements View.OnClickListener {
    private static final String TAG = "CollapsibleTextView";
    /** 折叠时显示的行数 */
    private static final int COLLAPSED_MAX_LINES = 5;

    private boolean mIsCollapsed = true;

    public CollapsibleTextView(Context context) {
        super(context);
        init();
    }

    public CollapsibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CollapsibleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnClickListener(this);
    }

    /**
     * Sets the text, folded; a recycled row therefore always starts folded.
     */
    public void setDesc(String desc, BufferType bufferType) {
        setText(desc, bufferType);
        setCollapsed(true);
    }

    private void setCollapsed(boolean collapsed) {
        mIsCollapsed = collapsed;
        if (collapsed) {
            setMaxLines(COLLAPSED_MAX_LINES);
            setEllipsize(TextUtils.TruncateAt.END);
        } else {
            setMaxLines(Integer.MAX_VALUE);
            setEllipsize(null);
        }
    }

    @Override
    public void onClick(View v) {
        setCollapsed(!mIsCollapsed);
    }
}
