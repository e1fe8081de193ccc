/*
 * Base of a chain of URL handlers: handleUrl asks accept, and on a match returns onUrlHandled's
 * result, otherwise it forwards to the next handler linked by setNextHandler.
 */
package com.ralsatix.dyd.webkit.func;

import android.content.Context;

/**
 * 关于处理url拦截，由于要处理的url种类过多，故需要考虑以下原则：
 * - 易于扩展
 * - 减少耦合
 */
abstract class LocalSchemeHandler {

    protected LocalSchemeHandler mNextHandler = null;

    protected final Context mContext;

    /**
     * @param url
     * @return true，截断，false，不截断
     */
    public boolean handleUrl(String url) {
        // A matching handler ends the walk even when it returns false; reaching the end of the
        // chain yields false.
        return accept(url) ? onUrlHandled(url) : (mNextHandler != null ? mNextHandler.handleUrl(url) : false);
    }

    protected abstract boolean accept(String url);

    protected abstract boolean onUrlHandled(String url);

    public LocalSchemeHandler(Context context) {
        mContext = context;
    }

    public void setNextHandler(LocalSchemeHandler nextHandler) {
        mNextHandler = nextHandler;
    }
}
