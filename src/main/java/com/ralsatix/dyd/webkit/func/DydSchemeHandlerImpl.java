/*
 * Scheme handler whose accept check gates onUrlHandled, which passes each matching URL with the
 * inherited mContext to IntentManager.
 */
package com.ralsatix.dyd.webkit.func;

import android.content.Context;

import com.ralsatix.dyd.manager.IntentManager;

/**
 * dyd:// links of a page open the app's own screens (IntentManager.handleUriAction).
 */
class DydSchemeHandlerImpl extends LocalSchemeHandler {

    private static final String DYD_SCHEME = "dyd://";

    public DydSchemeHandlerImpl(Context context) {
        super(context);
    }

    @Override
    protected boolean accept(String url) {
        return url != null && url.startsWith(DYD_SCHEME);
    }

    @Override
    protected boolean onUrlHandled(String url) {
        IntentManager.getInstance().handleUriAction(mContext, url);
        return true;
    }
}
