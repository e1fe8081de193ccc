package com.ralsatix.dyd.views.textView;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose plain String text is read as HTML (the server's return-goods tips carry
 * tags such as &lt;font&gt; and &lt;br/&gt;). Text that is already styled (a Spanned) is shown as it is.
 */
public class ParseHtmlTextView extends TextView {

    public ParseHtmlTextView(Context context) {
        super(context);
    }

    public ParseHtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParseHtmlTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text instanceof String) {
            text = Html.fromHtml((String) text);
        }
        super.setText(text, type);
    }
}
