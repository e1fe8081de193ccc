package com.ralsatix.dyd.func;

import android.content.Context;
import android.graphics.Bitmap;

import com.cytetor.lib.base.logger.XXLog;
import com.ralsatix.dyd.webkit.func.UrlOverrideLoadingChecker;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Web view client of the in-app pages: the app's own schemes (ll://, dyd://, payment links) are
 * handled by UrlOverrideLoadingChecker instead of being loaded; page start and end drive the
 * page's progress bar, title and close button.
 */
public class XXWebViewClient extends WebViewClient {

    private static final String TAG = XXWebViewClient.class.getSimpleName();

    private final Context mContext;

    /** Which page shares from this web view (see ShareUtil.handleWechatSuccess). */
    private final int mShareFlag;

    private final UrlOverrideLoadingChecker mUrlChecker;

    private HtmlLoaderPresenter mHtmlLoaderPresenter;

    private OnLogStateAction mOnLogStateAction;

    public XXWebViewClient(Context context, int shareFlag) {
        mContext = context;
        mShareFlag = shareFlag;
        mUrlChecker = new UrlOverrideLoadingChecker(context);
    }

    public void setHtmlLoaderPresenter(HtmlLoaderPresenter presenter) {
        mHtmlLoaderPresenter = presenter;
    }

    public void setOnLogStateAction(OnLogStateAction action) {
        mOnLogStateAction = action;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        XXLog.d(TAG, "shouldOverrideUrlLoading(" + mShareFlag + "): " + url);
        // true: the app handled the link; false: the web view loads it.
        return mUrlChecker.shouldOverrideUrlLoading(url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (mHtmlLoaderPresenter != null) {
            mHtmlLoaderPresenter.showLoadingProgress();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (mHtmlLoaderPresenter != null) {
            mHtmlLoaderPresenter.dismissLoadingProgress();
            mHtmlLoaderPresenter.updatePageTitle(view.getTitle());
            // Once the user has gone deeper than the first page, back walks the page history, so
            // a close button is offered to leave at once.
            if (view.canGoBack()) {
                mHtmlLoaderPresenter.showCloseView();
            }
        }
        if (mOnLogStateAction != null) {
            mOnLogStateAction.onLogAction();
        }
    }

    /**
     * Told after each page load, so the page's holder can ask for login when nobody is logged in.
     */
    public static abstract class OnLogStateAction {
        public abstract void onLogAction();
    }
}
