/*
 * Shows a goods status as text: either a special text from the caller, or a fixed text chosen by a
 * numeric status code. setStatus applies the special text together with its background and colour.
 * When that text is blank, it only sets the default text and leaves background and colour as they
 * were.
 */
package com.ralsatix.dyd.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cytetor.lib.base.utils.StringUtil;

public class GoodsStatusTextView extends TextView {

    /**
     * 默认 包括未开始   已结束   已售完
     * 已购买
     * 特殊商品
     *
     */

    public GoodsStatusTextView(Context context) {
        this(context, null);
    }

    public GoodsStatusTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoodsStatusTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setStatus(int status, String statusText, int backgroundResId, int colorResId) {
        if (StringUtil.isNullorBlank(statusText)) {
            setStatusText(status);
        } else {
            setStatusText(status, statusText);
            setStatusBackGround(backgroundResId);
            setStatusTextColor(colorResId);
        }
    }

    /**
     * 特殊状态文字用特殊状态 否则用默认状态
     *
     * @param status     商品状态
     * @param statusText 特殊状态的文字
     */
    public void setStatusText(int status, String statusText) {
        if (StringUtil.isNullorBlank(statusText)) {
            setStatusText(status);
        } else {
            this.setText(statusText);
        }
    }

    /**
     * 默认状态 包括未开始   已结束   已售完  已购买
     */
    public void setStatusText(int status) {
        // Codes 1 to 4 each pick a fixed text. Code 0 and any other code, such as -1 or 9, leave
        // the text empty.
        String statusText = "";
        switch (status) {
            case 0:
                statusText = "";
                break;
            case 1:
                statusText = "\u5df2\u552e\u5b8c";
                break;
            case 2:
                statusText = "\u5df2\u4e70\u8fc7";
                break;
            case 3:
                statusText = "\u672a\u5f00\u59cb";
                break;
            case 4:
                statusText = "\u5df2\u7ed3\u675f";
                break;
        }
        setText(statusText);
    }

    public void setStatusBackGround(int backgroundResId) {
        // A value of 0 removes the background.
        this.setBackgroundResource(backgroundResId);
    }

    public void setStatusTextColor(int colorResId) {
        // A colorResId of 0 or less keeps the current text colour, so callers can pass 0 to skip
        // it.
        if (colorResId > 0) {
            this.setTextColor(getResources().getColor(colorResId));
        }
    }
}
