package com.cytetor.lib.base.utils;

import android.content.Context;

/**
 * 保存应用的 Context，供库内没有 Context 的地方（如 ToastUtil）使用
 */
public class ContextProvider {

    private static Context sApplicationContext;

    public static void init(Context context) {
        if (context != null) {
            sApplicationContext = context.getApplicationContext() != null
                    ? context.getApplicationContext() : context;
        }
    }

    public static Context getApplicationContext() {
        return sApplicationContext;
    }
}
