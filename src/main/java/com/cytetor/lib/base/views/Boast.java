package com.cytetor.lib.base.views;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 的包装：show(true) 会先取消上一条仍在显示的 Boast，避免提示排队
 */
public class Boast {

    private static volatile Boast sGlobalBoast;

    private final Toast mToast;

    private Boast(Toast toast) {
        mToast = toast;
    }

    public static Boast makeText(Context context, CharSequence text, int duration) {
        return new Boast(Toast.makeText(context, text, duration));
    }

    public static Boast makeText(Context context, int resId, int duration) {
        return new Boast(Toast.makeText(context, resId, duration));
    }

    public void cancel() {
        mToast.cancel();
    }

    public void show() {
        show(true);
    }

    public void show(boolean cancelCurrent) {
        if (cancelCurrent && sGlobalBoast != null) {
            sGlobalBoast.cancel();
        }
        sGlobalBoast = this;
        mToast.show();
    }
}
