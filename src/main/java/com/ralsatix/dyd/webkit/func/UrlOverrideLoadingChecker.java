/*
 * Builds the top-level handler chain and asks it whether a URL loading in a page should be
 * intercepted.
 */
package com.ralsatix.dyd.webkit.func;

import android.content.Context;

public class UrlOverrideLoadingChecker {

    private static final String TAG = "OverChecker";

    private Context mContext;

    public UrlOverrideLoadingChecker(Context context) {
        mContext = context;
        setupHandleChain();
    }

    private void setupHandleChain() {
        mLocalSchemeHandler = new LittleLittleSchemeHandlerImpl(mContext);
        DydSchemeHandlerImpl h2 = new DydSchemeHandlerImpl(mContext);
        mLocalSchemeHandler.setNextHandler(h2);
        LocalHttpSchemaHandlerImpl h3 = new LocalHttpSchemaHandlerImpl(mContext);
        h2.setNextHandler(h3);
    }

    public boolean shouldOverrideUrlLoading(String url) {
        // True means a handler consumed the URL; false means no handler accepted it, or the one
        // that accepted returned false.
        return mLocalSchemeHandler.handleUrl(url);
    }


    // 分层：
    // 1. 截获本地协议的位置
    // 2. 讲处理的Activity和具体的Url Scheme串连起来
    // 3. 具体处理每个Scheme，串成链或者多叉树
    //
    // layer level 1：处理大类，dyd://[method]和http
    // layer level 2：处理具体的Scheme，从上面结构化很多scheme，然后继续处理
    // layer level 3：具体处理Scheme

    LocalSchemeHandler mLocalSchemeHandler;
}
