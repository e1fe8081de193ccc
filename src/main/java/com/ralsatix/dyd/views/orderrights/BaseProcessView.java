/*
 * Base for the return-goods progress cards. Each subclass hands back the process it displays
 * through getViewModel. This class turns HTML into a TextView whose links call a registered
 * listener instead of opening their URLs. getLinkableTextView swaps each URLSpan for a MyURLSpan.
 * On a tap, MyURLSpan looks for two marker substrings in its stored URL and calls mListener, using
 * getStringNumbers to pull out the digits for the dial callback. Spans read mListener only when
 * clicked, so setOnLinkClickListener may be called before or after the TextView is built.
 */
package com.ralsatix.dyd.views.orderrights;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsatix.dyd.applicationclass.ReturnGoodsProcess;

/**
 * @描述 订单维权进度view基类
 */
public abstract class BaseProcessView extends LinearLayout {

    /**
     * Markers are matched anywhere in a link's URL, not as a prefix. A URL holding both triggers
     * both callbacks, dial first.
     */
    private final static String DIALER = "dialer";
    private final static String ADD_ALIPAY = "add_alipay";

    /**
     * 电话号码linkTextView的点击监听器
     */
    private OnLinkClickListener mListener;

    public BaseProcessView(Context context) {
        super(context);
    }

    public BaseProcessView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseProcessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 得到电话号码可响应的TextView
     *
     * @param context context
     * @param html    html
     * @return TextView
     */
    public TextView getLinkableTextView(Context context, String html) {
        TextView view = new TextView(context);
        view.setText(Html.fromHtml(html));
        // LinkMovementMethod routes taps to ClickableSpan.onClick. Without it, the rewritten spans
        // would show but never fire.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = view.getText();
        // Spans can only be read and replaced on a Spannable buffer. In any other case the view is
        // returned with the text as set.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) view.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            // HTML with no links leaves the text exactly as Html.fromHtml produced it.
            if (urls != null && urls.length > 0) {
                SpannableStringBuilder style = new SpannableStringBuilder(text);
                // The builder copies the text together with its spans, and clearSpans then drops
                // all of them. The result carries only the replacement link spans, so other HTML
                // styling such as bold is lost whenever a link is present.
                style.clearSpans();
                for (URLSpan url : urls) {
                    MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
                    // Ranges are read from sp, because style no longer has the old spans.
                    // EXCLUSIVE_INCLUSIVE lets text inserted at a span's end join that span.
                    style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                view.setText(style);
            }
        }
        return view;
    }

    /**
     * Non-static, so onClick reads the enclosing view's current mListener rather than one captured
     * at construction.
     */
    private class MyURLSpan extends ClickableSpan {

        private String mUrl;

        MyURLSpan(String url) {
            mUrl = url;
        }

        @Override
        public void onClick(View widget) {
            // With no listener set, a tap does nothing. Example: a URL containing "dialer" and the
            // digits 4, 0, 0 calls onCallListener("400").
            if (mUrl.contains(DIALER) && mListener != null) {
                mListener.onCallListener(getStringNumbers(mUrl));
            }
            if (mUrl.contains(ADD_ALIPAY) && mListener != null) {
                mListener.onAddAlipayClickListener();
            }
        }
    }

    /**
     * 获得字符串中的数字
     *
     * @param str 字符串
     * @return String 数字字符串
     */
    private String getStringNumbers(String str) {
        String num = "";
        if (str == null || "".equals(str)) {
            return num;
        } else {
            for (int i = 0; i < str.length(); i++) {
                // 48 to 57 are the char codes of '0' through '9', so only ASCII digits are kept,
                // in their original order; "a1b-2c3" gives "123". A null or empty input returns
                // "".
                if (str.charAt(i) >= 48 && str.charAt(i) <= 57) {
                    num += str.charAt(i);
                }
            }
            return num;
        }
    }

    /**
     * 设置电话号码响应监听器
     */
    public void setOnLinkClickListener(OnLinkClickListener listener) {
        // Replaces any earlier listener; passing null silences link taps.
        this.mListener = listener;
    }

    /**
     * 电话号码linkTextView的点击监听器
     */
    public interface OnLinkClickListener {
        void onCallListener(String phoneNumber);

        void onAddAlipayClickListener();
    }

    /**
     * 获取view model
     */
    public abstract ReturnGoodsProcess getViewModel();
}
