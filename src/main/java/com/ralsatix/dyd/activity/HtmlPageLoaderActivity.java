/*
 * Shows a web page in a DydWebView under a title bar with back and close controls, a progress bar
 * and an error view. The URL, optional ShareVO and title come from the launching intent, and
 * onCreate also sends a one-off user-news update request. doRefresh rebuilds the URL on every
 * call, adding the member token when the host matches the original one, plus a timestamp, version,
 * platform and version code. onCreate loads the page through doRefresh, and onResume calls it
 * again, unless login is required and no member is stored. XXWebViewClient reports back through
 * the HtmlLoaderPresenter methods at the end, and page scripts reach DYDJSInterface under the name
 * "DYD".
 */
package com.ralsatix.dyd.activity;

import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.lib.base.utils.Utils;
import com.cytetor.personal.R;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.applicationclass.Member;
import com.ralsatix.dyd.applicationclass.entity.ShareVO;
import com.ralsatix.dyd.config.Configuration;
import com.ralsatix.dyd.events.WechatSuccessCalledEvent;
import com.ralsatix.dyd.func.DYDJSInterface;
import com.ralsatix.dyd.func.HtmlLoaderPresenter;
import com.ralsatix.dyd.func.XXWebViewClient;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.util.ShareUtil;
import com.ralsatix.dyd.util.UrlUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.views.ErrorView;
import com.ralsatix.dyd.webkit.DydWebView;

import java.util.HashMap;
import java.util.Map;

public class HtmlPageLoaderActivity extends BaseActivity implements HtmlLoaderPresenter {
    /**
     * Passed both to XXWebViewClient and to ShareUtil.handleWechatSuccess, so the same flag
     * identifies shares from this screen.
     */
    private static final int FRIEND_SHARE_FLAG = 1;

    private static final String TAG = HtmlPageLoaderActivity.class.getSimpleName();

    private TextView mTvBack;
    private TextView mTvTitle;
    private View mVClose;

    private DydWebView mWvHtmlLoader;
    private ErrorView mErrorView;

    private String mUrl;

    String mActivityTitle;

    private ProgressBar mPbLoadingProgress;//网页加载的进度框

    /**
     * Serves as both the request path and the request tag, which lets updateUserNews cancel an
     * earlier call by the same value.
     */
    private static final String UPDATE_USER_NEWS_API = "/Common/FUpdateUserNews";

    private boolean isNeedLogin;

    private ShareVO mShareVO;

    private boolean isBackOrderList;

    /**
     * Host of the intent URL, fixed at parse time; doRefresh adds the token only while the page
     * stays on this host.
     */
    private String mHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.a_html_page);
        parseIntent();
        updateUserNews();
        XXLog.d(TAG, String.format("url: %s , title: %s", mUrl, mActivityTitle));
        if (TextUtils.isEmpty(mActivityTitle)) {
            mActivityTitle = getString(R.string.promotion_activity_default_title);
        }
        initViews();
        initActions();
    }

    private void parseIntent() {
        Bundle bundles = getIntent().getExtras();
        // Expects the intent to carry extras; a missing "url" gives an empty string, whose parsed
        // host is null.
        mUrl = bundles.getString("url", "");
        mHost = Uri.parse(mUrl).getHost();
        mShareVO = (ShareVO) bundles.getSerializable("share_data");
        // Login is required only when share data is present and says so.
        isNeedLogin = mShareVO == null ? false : mShareVO.isNeedLogin();
        mActivityTitle = bundles.getString("title", "");
        isBackOrderList = getIntent().getBooleanExtra("backOrderList", false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backPressHandler();
        }
        return false;
    }

    private void backPressHandler() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back always returns RESULT_OK with no data to the caller.
        setResult(RESULT_OK, null);
        super.onBackPressed();
        finish();
    }

    private void initViews() {
        initTitleViews();
        mErrorView = (ErrorView) findViewById(R.id.ev_html_page_error_view);
        mPbLoadingProgress = (ProgressBar) findViewById(R.id.pb_html_load_progress);
        initWebContent();
    }

    private void initWebContent() {
        mWvHtmlLoader = (DydWebView) findViewById(R.id.wv_html_loader);
        mWvHtmlLoader.setEnabled(true);
        XXWebViewClient xxWebViewClient = new XXWebViewClient(HtmlPageLoaderActivity.this, FRIEND_SHARE_FLAG);
        xxWebViewClient.setHtmlLoaderPresenter(this);
        mWvHtmlLoader.setWebViewClient(xxWebViewClient);
        mWvHtmlLoader.setWebChromeClient(mWebChromeClient);
        mWvHtmlLoader.addJavascriptInterface(new DYDJSInterface(HtmlPageLoaderActivity.this), "DYD");
        doRefresh();
    }

    private void doRefresh() {
        // On later refreshes the web view's current URL replaces mUrl, so in-page navigation is
        // kept; before the first load it is blank and the intent URL is used.
        String currentUrl = mWvHtmlLoader.getUrl();
        if (!StringUtil.isNullorBlank(currentUrl)) {
            mUrl = currentUrl;
        }
        // A page on another host gets no token, e.g. intent host a.com and current host b.com
        // skips this step.
        if (PreferenceUtil.getMemberInfo() != null && TextUtils.equals(Uri.parse(mUrl).getHost(), mHost)) {
            mUrl = UrlUtil.addParam(mUrl, "token", PreferenceUtil.getMemberInfo().getToken());
        }
        // The "t" timestamp changes on every call, so each reload requests a distinct URL.
        mUrl = UrlUtil.addParam(mUrl, "t", String.valueOf(System.currentTimeMillis()));
        mUrl = UrlUtil.addParam(mUrl, "version", Configuration.VERSION);
        mUrl = UrlUtil.addParam(mUrl, "p", "Android");
        mUrl = UrlUtil.addParam(mUrl, "vc", String.valueOf(Utils.getVersionCode(this)));
        mWvHtmlLoader.loadUrl(mUrl);
    }

    private void initActions() {
        initTitleActions();
    }

    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            XXLog.d(TAG, consoleMessage.message() + " -- From line "
                    + consoleMessage.lineNumber() + " of "
                    + consoleMessage.sourceId());
            // Returning true marks the console message as handled after logging it.
            return true;
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        }

        //设置网页加载的标题
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Page titles replace the intent title, and the 15-character LengthFilter set in
            // initTitleViews also trims these.
            mTvTitle.setText(title);
        }

        //设置网页加载的进度条
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            XXLog.d(TAG, String.format("progress: %s", newProgress));
            // Only full progress hides the bar; showing it again goes through showLoadingProgress.
            if (newProgress == 100) {
                dismissLoadingProgress();
            }
        }
    };


    private void initTitleViews() {
        mTvBack = (TextView) findViewById(R.id.tv_common_title_back);
        mTvTitle = (TextView) findViewById(R.id.tv_common_title_title);
        // Caps the title at 15 characters for both the intent title and later page titles.
        mTvTitle.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(15)});
        mTvTitle.setText(mActivityTitle);
        mVClose = findViewById(R.id.tv_close);
        // Close finishes directly, skipping the setResult that the back path performs.
        mVClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initTitleActions() {
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backPressHandler();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Member member = PreferenceUtil.getMemberInfo();
            // Without a member on a login-only page, the error view shows the login state and
            // nothing reloads; otherwise the error view is hidden and the page reloads.
            if (member == null && isNeedLogin) {
                showLoginView();
            } else {
                mErrorView.setVisibility(View.GONE);
                doRefresh();
            }

    }
    private void showLoginView() {
        mErrorView.setVisibility(View.VISIBLE);
        mErrorView.setErrorType(ErrorView.ErrorType.LOGIN);
    }

    /**
     * Reacts to WechatSuccessCalledEvent by passing this screen's share flag to ShareUtil.
     */
    public void onEventMainThread(WechatSuccessCalledEvent event) {
        ShareUtil.handleWechatSuccess(mContext, FRIEND_SHARE_FLAG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy releases the web view.
        mWvHtmlLoader.removeAllViews();
        mWvHtmlLoader.destroy();
    }

    /**
     * 更新用户信息
     */
    private void updateUserNews() {
        // Cancelling by tag first leaves at most one pending update from this screen in the queue.
        DydApplication.getRequestQueue().cancelAll(UPDATE_USER_NEWS_API);

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("vertype", "android");
        params.put("type", 2);

        // The request sends the map after AuthUtil.convertAuth has processed it; params is only
        // the source of the copy.
        Map<String, Object> auths = new HashMap<String, Object>(params);
        AuthUtil.convertAuth(auths);

        CustomRequest request = new CustomRequest(UPDATE_USER_NEWS_API,
                auths, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Both the response and any error are only logged, and the page load does not wait
                // for either.
                XXLog.d(TAG, "UPDATE_USER_NEWS_API:: " + s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                XXLog.e(TAG, "UPDATE_USER_NEWS_API", volleyError);
            }
        });
        request.setTag(UPDATE_USER_NEWS_API);
        DydApplication.getRequestQueue().add(request);
    }

    @Override
    public void showLoadingProgress() {
        mPbLoadingProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissLoadingProgress() {
        mPbLoadingProgress.setVisibility(View.GONE);
    }

    @Override
    public void updatePageTitle(String pageTitle) {
        // Blank titles are ignored so the current title stays.
        if(!StringUtil.isNullorBlank(pageTitle)){
            mTvTitle.setText(pageTitle);
        }
    }

    @Override
    public void showCloseView() {
        // Lets the web view client reveal the close control.
        mVClose.setVisibility(View.VISIBLE);
    }

}
