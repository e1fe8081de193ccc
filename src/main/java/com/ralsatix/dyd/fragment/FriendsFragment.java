/*
 * Shows a web page in a WebView, appending the member token to its address when member info is
 * stored and loading the bare address when it is not. The title-bar action opens a second page in
 * HtmlPageLoaderActivity. Both addresses come from SystemConfigManager, and when the needed one is
 * empty the fragment first fetches the config list from API_GET_INVITE_PAGE through a Volley
 * queue, stores it in the manager, then loads. The host activity must implement LoginAble, which
 * onAttach enforces and which the page and the action button use to show login. A network failure
 * swaps the WebView for an ErrorView whose reload button repeats the same choice.
 */
package com.ralsatix.dyd.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.manager.SystemConfigManager;
import com.ralsatix.dyd.activity.HtmlPageLoaderActivity;
import com.ralsatix.dyd.applicationclass.ServerConfig;
import com.ralsatix.dyd.func.LoginAble;
import com.ralsatix.dyd.func.XXWebViewClient;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.EventBusUtil;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.util.ProgressUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.views.ErrorView;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FriendsFragment extends BaseFragment {

    /**
     * All three fetches use this endpoint; its data field is a JSON array of ServerConfig entries
     * that replace the manager's configs when non-empty.
     */
    private final static String API_GET_INVITE_PAGE = "/Common/FGetSystemConfig";

    private static final int FRIEND_SHARE_FLAG = 1;
    private View mMyFriends;
    private TextView mtvTitle ;
    /**
     * Set in onAttach and used without null checks, so every caller assumes the fragment is
     * attached.
     */
    private LoginAble mLoginAble;
    private static String TAG = FriendsFragment.class.getSimpleName();

    private WebView mWebView;
    /**
     * Holds only the latest progress dialog; each fetch overwrites it, and both onPause and the
     * request callbacks dismiss whatever it points to.
     */
    private Dialog progressDialog;
    /**
     * Created in onViewCreated and stopped in onDestroyView; a recreated view gets a fresh queue.
     */
    private RequestQueue mQueue;
    private ErrorView mErrorView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_point_shop, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The queue must exist before onResume starts a fetch, and onViewCreated runs before
        // onResume in the fragment lifecycle.
        mQueue = Volley.newRequestQueue(getActivity());
        initView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mQueue != null) mQueue.stop();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop, so the handler below is reachable only while
        // the fragment is started.
        EventBusUtil.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBusUtil.unregister(this);
    }

    /**
     * Accepts any event type and does nothing with it.
     */
    public void onEventMainThread(Object event) {
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticsUtil.onPageStart(getActivity(), R.string.page_title_invite_friend);
        XXLog.i(TAG, "onResume");
        // Resetting to the WebView first clears an error view left from an earlier failure each
        // time the page resumes.
        showContentView();
        // No stored member info means logged out: the untokened page is loaded; otherwise the
        // token is appended.
        if (PreferenceUtil.getMemberInfo() == null) {
            loadNoTokenHtmlPage();
        } else {
            loadHtmlPage();
        }
        // Runs on every resume, after the page load has started or its config request has been
        // queued.
        mLoginAble.saveClickedTabInvitation();
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticsUtil.onPageEnd(getActivity(), R.string.page_title_invite_friend);
        // A response arriving after pause calls dismiss again on the same dialog.
        if (progressDialog != null) progressDialog.dismiss();
    }

    private void showContentView() {
        mErrorView.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the inviting page with the token as a query string, for example a base address
     * followed by ?token=abc. If the manager has no address yet, it fetches configs first and
     * loads from the response callback; otherwise it loads at once. Requires non-null member info,
     * since getToken is called without a check.
     */
    private void loadHtmlPage() {
        XXLog.d(TAG, "inviting_page:: " + SystemConfigManager.getInstance().getInvitingPage());
        if (TextUtils.isEmpty(SystemConfigManager.getInstance().getInvitingPage())) {
            progressDialog = ProgressUtil.showProgressDialog(getActivity(), R.string.is_loading);
            Map<String, Object> param = new HashMap<>();
            mQueue.add(new CustomRequest(API_GET_INVITE_PAGE, AuthUtil.convertAuth(param), new Response.Listener<String>() {
                public void onResponse(String response) {
                    // Dismissed before parsing so the dialog closes on success, on a non-success
                    // code and on a parse error alike.
                    progressDialog.dismiss();
                    try {
                        JSONObject js = new JSONObject(response);
                        // Only code 1 counts as success; any other code shows the server's msg and
                        // leaves the view as it is.
                        if (1 == js.getInt("code")) {
                            showContentView();
                            Type type = new TypeToken<List<ServerConfig>>(){}.getType();
                            List<ServerConfig> items =  new Gson().fromJson(js.getString("data"),type);
                            // A null or empty list leaves the manager's configs untouched, and the
                            // address below is read from whatever the manager already holds.
                            if ((items != null) && !items.isEmpty()) {
                                SystemConfigManager.getInstance().setConfigs(items);
                            }
                            String url = SystemConfigManager.getInstance().getInvitingPage() + "?token=" + PreferenceUtil.getMemberInfo().getToken();
                            XXLog.i(TAG, "URL: " + url);
                            mWebView.loadUrl(url);
                        } else {
                            ToastUtil.showMessage(getActivity(), "" + js.getString("msg"));
                        }
                    } catch (Exception e) {
                        XXLog.e(TAG, "FGetIntegralmallUrl", e);
                    }
                }
            }, new Response.ErrorListener() {
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    XXLog.e(TAG, "API_GET_INVITE_PAGE", error);
                    // Network failures swap the WebView for the error view, whose reload button
                    // retries this flow.
                    showNetErrorView();
                }
            }));
        } else {
            mWebView.loadUrl(SystemConfigManager.getInstance().getInvitingPage() + "?token=" + PreferenceUtil.getMemberInfo().getToken());
        }
    }

    /**
     * Same flow as loadHtmlPage but loads the inviting address without a token, so it needs no
     * member info.
     */
    private void loadNoTokenHtmlPage() {
        if (TextUtils.isEmpty(SystemConfigManager.getInstance().getInvitingPage())) {
            progressDialog = ProgressUtil.showProgressDialog(getActivity(), R.string.is_loading);
            Map<String, Object> param = new HashMap<>();
            mQueue.add(new CustomRequest(API_GET_INVITE_PAGE, AuthUtil.convertAuth(param), new Response.Listener<String>() {
                public void onResponse(String response) {
                    progressDialog.dismiss();
                    try {
                        JSONObject js = new JSONObject(response);
                        if (1 == js.getInt("code")) {
                            showContentView();
                            Type type = new TypeToken<List<ServerConfig>>(){}.getType();
                            List<ServerConfig> items =  new Gson().fromJson(js.getString("data"),type);
                            if ((items != null) && !items.isEmpty()) {
                                SystemConfigManager.getInstance().setConfigs(items);
                            }
                            XXLog.d(TAG, "All server config:: " + items);
                            mWebView.loadUrl(SystemConfigManager.getInstance().getInvitingPage());
                        } else {
                            // Only the server message is shown here; the WebView keeps whatever it
                            // last displayed.
                            ToastUtil.showMessage(getActivity(), "" + js.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        XXLog.e(TAG, "FGetIntegralmallUrl", e);
                    }
                }
            }, new Response.ErrorListener() {
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    XXLog.e(TAG, "API_GET_INVITE_PAGE", error);
                    showNetErrorView();
                }
            }));
        } else {
            mWebView.loadUrl(SystemConfigManager.getInstance().getInvitingPage());
        }
    }

    /**
     * The reload listener rechecks member info at click time, so a login made while the error
     * shows switches the retry to the tokened load.
     */
    private void showNetErrorView() {
        mErrorView.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.GONE);
        mErrorView.setErrorType(ErrorView.ErrorType.NETWORK);
        mErrorView.setReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PreferenceUtil.getMemberInfo() == null) {
                    loadNoTokenHtmlPage();
                } else {
                    loadHtmlPage();
                }
            }
        });
    }

    /**
     * initTitle must run before initWebView, because the chrome client set up there writes
     * received titles into mtvTitle.
     */
    private void initView() {
        initTitle();
        initWebView();
    }

    private void initTitle() {
        // getView is non-null here because initView is called from onViewCreated.
        mtvTitle = (TextView)getView().findViewById(R.id.tv_common_title_title);
        mtvTitle.setText(getResources().getString(R.string.invite_friends));

        getView().findViewById(R.id.tv_common_title_back).setVisibility(View.INVISIBLE);
        mMyFriends = getView().findViewById(R.id.btn_common_action);
        mMyFriends.setVisibility(View.VISIBLE);
        mMyFriends.setBackgroundResource(R.drawable.ico_more);
        mMyFriends.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatisticsUtil.onEvent(getActivity(), R.string.dyd_event_share_show_result);
                // Logged-out users are sent to login instead, since the friends page address
                // always carries a token.
                if (PreferenceUtil.getMemberInfo() == null) {
                    mLoginAble.showLoginView();
                } else {
                    gotoMyFriendsPage();
                }
            }
        });
    }

    /**
     * Opens the invited page in HtmlPageLoaderActivity with title and url extras, the url carrying
     * the member token, and fetches configs first when that address is empty. Unlike the two
     * loaders, a failed request here only logs and shows no error view.
     */
    private void gotoMyFriendsPage() {
        if (TextUtils.isEmpty(SystemConfigManager.getInstance().getInvitedPage())) {
            progressDialog = ProgressUtil.showProgressDialog(getActivity(), R.string.is_loading);
            Map<String, Object> param = new HashMap<>();
            mQueue.add(new CustomRequest(API_GET_INVITE_PAGE, AuthUtil.convertAuth(param), new Response.Listener<String>() {
                public void onResponse(String response) {
                    progressDialog.dismiss();
                    try {
                        JSONObject js = new JSONObject(response);
                        if (1 == js.getInt("code")) {
                            Type type = new TypeToken<List<ServerConfig>>(){}.getType();
                            List<ServerConfig> items =  new Gson().fromJson(js.getString("data"),type);
                            if ((items != null) && !items.isEmpty()) {
                                SystemConfigManager.getInstance().setConfigs(items);
                            }
                            XXLog.d(TAG, "All server config:: " + items);
                            // Read after setConfigs so a freshly fetched address is used.
                            String webUrl = SystemConfigManager.getInstance().getInvitedPage();
                            Intent intent = new Intent(getActivity(), HtmlPageLoaderActivity.class);
                            intent.putExtra("title", getString(R.string.title_my_friends));
                            webUrl = webUrl + "?token=" + PreferenceUtil.getMemberInfo().getToken();
                            intent.putExtra("url", webUrl);
                            startActivity(intent);
                        } else {
                            ToastUtil.showMessage(getActivity(), "" + js.getString("msg"));
                        }
                    } catch (Exception e) {
                        XXLog.e(TAG, "FGetIntegralmallUrl", e);
                    }
                }
            }, new Response.ErrorListener() {
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    XXLog.e(TAG, "API_GET_INVITE_PAGE", error);
                }
            }));
        } else {
            Intent intent = new Intent(getActivity(), HtmlPageLoaderActivity.class);
            intent.putExtra("title", getString(R.string.title_my_friends));
            intent.putExtra("url", SystemConfigManager.getInstance().getInvitedPage() + "?token=" + PreferenceUtil.getMemberInfo().getToken());
            startActivity(intent);
        }
    }

    /**
     * Passed to XXWebViewClient; it shows login only when no member info is stored and does
     * nothing for a logged-in member.
     */
    private XXWebViewClient.OnLogStateAction mOnLogStateAction=new XXWebViewClient.OnLogStateAction() {

        @Override
        public void onLogAction() {
            if(PreferenceUtil.getMemberInfo()==null) {
                mLoginAble.showLoginView();
            };
        }
    };

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        mErrorView = (ErrorView) getView().findViewById(R.id.error_view);
        mWebView = (WebView)getView().findViewById(R.id.wv_credite_exchange);

        //允许加载javascript脚本
        mWebView.setEnabled(true);
        // JavaScript is needed for the web page's own scripts and for the client's login callback
        // to be triggered from the page.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);

        // Forces software rendering for this WebView.
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        XXWebViewClient webViewClient = new XXWebViewClient(getActivity(), 1);
        // Attached before setWebViewClient so the client already holds the login callback when the
        // first page loads.
        webViewClient.setOnLogStateAction(mOnLogStateAction);
        mWebView.setWebViewClient(webViewClient);

        mWebView.setWebChromeClient(new WebChromeClient() {
           @Override
            public void onReceivedTitle(WebView view, final String title) {
               super.onReceivedTitle(view, title);
               // Blank or null titles are ignored, keeping the title set in initTitle until the
               // page reports a real one.
               if (!StringUtil.isNullorBlank(title)) {
                   mtvTitle.setText(title);
               }
           }

           @Override
           public void onProgressChanged(WebView view, int newProgress) {
               super.onProgressChanged(view, newProgress);
           }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement LoginAble fails at attach time with
            // IllegalArgumentException instead of a ClassCastException later.
            mLoginAble = (LoginAble) activity;
        } catch (Exception e) {
            throw new IllegalArgumentException("No implement LoginAble ");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Showing or hiding the fragment only logs; pages reload in onResume, not here.
        super.onHiddenChanged(hidden);
        XXLog.d(TAG, String.format("onHiddenChanged(%s)", hidden));

    }
}
