package com.cytetor.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cytetor.stubserver.State;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.ralsatix.dyd.activity.CashCouponActivity;
import com.ralsatix.dyd.activity.CommentDetailActivity;
import com.ralsatix.dyd.activity.H5SupportPayActivity;
import com.ralsatix.dyd.activity.HtmlPageLoaderActivity;
import com.ralsatix.dyd.activity.InputValidationCodeActivity;
import com.ralsatix.dyd.activity.ItemDetailActivity;
import com.ralsatix.dyd.activity.ItemViewPagerActivity;
import com.ralsatix.dyd.activity.LoadingActivity;
import com.ralsatix.dyd.activity.LoginActivity;
import com.ralsatix.dyd.activity.MainActivity32;
import com.ralsatix.dyd.activity.MessageCenterActivity;
import com.ralsatix.dyd.activity.MyBalanceActivity;
import com.ralsatix.dyd.activity.OrderDetailActivity;
import com.ralsatix.dyd.activity.ShopCommentListActivity;
import com.ralsatix.dyd.applicationclass.Member;
import com.ralsatix.dyd.config.UpgradeContentProvider;
import com.ralsatix.dyd.manager.IntentManager;
import com.ralsatix.dyd.manager.SystemConfigManager;
import com.ralsatix.dyd.util.InstallUninstallReceiver;
import com.ralsatix.dyd.util.PreferenceUtil;

import cn.jpush.android.api.JPushInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Jobs 7-11 and 48: push, package migration, web pages, full-screen images, share, customer service. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ServiceJobsTest {
    private static final String PHONE = "13800138022";
    private State mState;
    private Application mApp;

    @Before
    public void setUp() {
        mState = TestServer.start();
        mApp = RuntimeEnvironment.getApplication();
        PreferenceUtil.saveMemberInfo(null);
    }

    private Member loggedIn() {
        Member m = new Member();
        m.setPhoneNumber(PHONE);
        m.setUsername("小王");
        m.setToken(mState.login(PHONE));
        PreferenceUtil.saveMemberInfo(m);
        return m;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String toast() {
        idle();
        CharSequence t = ShadowToast.getTextOfLatestToast();
        return t == null ? null : t.toString();
    }

    private Intent appStarted() {
        idle();
        return shadowOf(mApp).getNextStartedActivity();
    }

    private static String cls(Intent i) {
        return i == null ? null : i.getComponent() == null ? i.getAction() : i.getComponent().getClassName();
    }

    // ---- 7 push ----

    /** A JPush broadcast as the SDK sends it to the receiver the manifest declares. */
    private void push(String action, String key, String value) {
        Intent i = new Intent(action).addCategory(mApp.getPackageName()).putExtra(key, value);
        mApp.sendBroadcast(i);
        idle();
    }

    @Test
    public void job7_openedNotificationOpensItsScreen() throws Exception {
        loggedIn();
        String[] screens = {MessageCenterActivity.class.getName(), OrderDetailActivity.class.getName(),
                CashCouponActivity.class.getName(), HtmlPageLoaderActivity.class.getName(),
                MyBalanceActivity.class.getName(), CommentDetailActivity.class.getName(),
                MQConversationActivity.class.getName()};
        for (int act = 0; act < screens.length; act++) {
            push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA,
                    "{\"ACT\":" + act + ",\"PARAMS\":\"P" + act + "\"}");
            Intent next = appStarted();
            assertEquals("ACT " + act, screens[act], cls(next));
        }
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA, "{\"ACT\":1,\"PARAMS\":\"T1001\"}");
        assertEquals("T1001", appStarted().getStringExtra("orderNo"));
    }

    @Test
    public void job7_registrationBindsTheDeviceOfALoggedInUserOnly() throws Exception {
        String id = JPushInterface.getRegistrationID(mApp);
        push(JPushInterface.ACTION_REGISTRATION_ID, JPushInterface.EXTRA_REGISTRATION_ID, id);
        TestServer.waitFor(() -> false, 300);
        assertNull(PreferenceUtil.getLastPushId());

        loggedIn();
        push(JPushInterface.ACTION_REGISTRATION_ID, JPushInterface.EXTRA_REGISTRATION_ID, id);
        assertTrue(TestServer.waitFor(() -> id.equals(PreferenceUtil.getLastPushId()), 5000));
        assertEquals(id, mState.user(PHONE).get("serial").getAsString());
        assertEquals("1", mState.user(PHONE).get("clientorigin").getAsString());

        // No extras or an unknown ACT open nothing.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA, "{\"ACT\":9}");
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_ALERT, "新消息");
        assertNull(appStarted());
    }

    // ---- 8 moving the member from an older package ----

    private static final String OLDER_PKG = "com.cytetor.consumer";
    private static MatrixCursor sOlderAppRows;

    /** The older package's member provider: answers the rows its UpgradeContentProvider exported. */
    public static class OlderAppProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return "member".equals(uri.getLastPathSegment()) ? sOlderAppRows : null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void job8_memberOfTheOlderPackageMovesIn() throws Exception {
        Member old = loggedIn();
        // What the older app exports: the provider of this app's manifest, as every package has it.
        Cursor exported = mApp.getContentResolver().query(
                Uri.parse("content://" + mApp.getPackageName() + ".upgrade.provider/member"), null, null, null, null);
        assertEquals(1, exported.getCount());
        exported.moveToFirst();
        sOlderAppRows = new MatrixCursor(exported.getColumnNames());
        Object[] row = new Object[exported.getColumnCount()];
        for (int i = 0; i < row.length; i++) {
            row[i] = exported.getType(i) == Cursor.FIELD_TYPE_INTEGER ? (Object) exported.getInt(i) : exported.getString(i);
        }
        sOlderAppRows.addRow(row);
        exported.close();

        PreferenceUtil.saveMemberInfo(null);
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = OLDER_PKG;
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = OLDER_PKG;
        shadowOf(mApp.getPackageManager()).installPackage(pkg);
        ProviderInfo info = new ProviderInfo();
        info.authority = OLDER_PKG + ".upgrade.provider";
        Robolectric.buildContentProvider(OlderAppProvider.class).create(info);

        Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        assertTrue(TestServer.waitFor(() -> PreferenceUtil.getMemberInfo() != null, 5000));
        Member moved = PreferenceUtil.getMemberInfo();
        assertEquals(PHONE, moved.getPhoneNumber());
        assertEquals(old.getToken(), moved.getToken());
        assertEquals("小王", moved.getUsername());
        assertFalse(loading.isFinishing()); // this package is the one to run: no switch
    }

    @Test
    public void job8_removeSelfConcernsOnlyTheOldestPackage() {
        Intent removeSelf = new Intent(InstallUninstallReceiver.ACTION_REMOVE_SELF).putExtra("key_pkg_newer", "com.cytetor.personal");
        mApp.sendBroadcast(removeSelf);
        assertNull(appStarted()); // this is the newer app: it stays

        Context oldest = new ContextWrapper(mApp) {
            @Override
            public String getPackageName() {
                return "com.brivevel.dyd.shz.activity";
            }
        };
        new InstallUninstallReceiver().onReceive(oldest, removeSelf);
        Intent uninstall = appStarted();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.brivevel.dyd.shz.activity", uninstall.getDataString());
        new InstallUninstallReceiver().onReceive(oldest, removeSelf.putExtra("key_pkg_newer", OLDER_PKG));
        assertNull(appStarted());
    }

    // ---- 9 web pages ----

    private String host() {
        return mApp.getString(R.string.host);
    }

    private static android.webkit.WebView systemWebView(View v) {
        if (v instanceof android.webkit.WebView) {
            return (android.webkit.WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.webkit.WebView w = systemWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    private HtmlPageLoaderActivity openPage(String uri) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IntentManager.getInstance().handleUriAction(from, uri);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(HtmlPageLoaderActivity.class.getName(), cls(next));
        return Robolectric.buildActivity(HtmlPageLoaderActivity.class, next).setup().get();
    }

    /** A link the page follows, as the web view asks its client. */
    private static boolean follow(android.webkit.WebView wv, String url) {
        return shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, url);
    }

    @Test
    public void job9_pageLoadsWithTokenAndItsLinksOpenAppScreens() throws Exception {
        Member m = loggedIn();
        HtmlPageLoaderActivity page = openPage(host() + "/h5/integral");
        android.webkit.WebView wv = systemWebView(page.getWindow().getDecorView());
        String loaded = shadowOf(wv).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(host() + "/h5/integral?"));
        assertTrue(loaded, loaded.contains("token=" + m.getToken()));

        assertFalse(follow(wv, host() + "/h5/agreement")); // plain links load in the page
        assertTrue(follow(wv, "ll://share?to=fenxiangweixin&titletext=T&contenttext=C"));
        assertEquals("com.cytetor.personal.wxapi.WXEntryActivity", cls(shadowOf(page).getNextStartedActivity()));
        assertTrue(follow(wv, "http://www.shop.example/app/h5/payment/alipay/T1001"));
        Intent pay = shadowOf(page).getNextStartedActivity();
        assertEquals(H5SupportPayActivity.class.getName(), cls(pay));
        assertEquals("T1001", pay.getStringExtra("orderId"));
        assertEquals("alipay", pay.getStringExtra("payType"));

        com.ralsatix.dyd.func.DYDJSInterface js = (com.ralsatix.dyd.func.DYDJSInterface) shadowOf(wv).getJavascriptInterface("DYD");
        js.gotoGoodsDetailCloseBrowser("10001", "A3", 11);
        assertTrue(page.isFinishing());
        assertEquals("dyd://native-app/goodsdetails/10001/A3/11", shadowOf(page).getNextStartedActivity().getDataString());
    }

    @Test
    public void job9_pageThatNeedsLoginShowsTheLoginForm() throws Exception {
        HtmlPageLoaderActivity page = openPage("url|" + host() + "/h5/inviting,needLogin|1");
        View form = page.findViewById(R.id.ev_html_page_error_view);
        assertEquals(View.VISIBLE, form.getVisibility());
        page.findViewById(R.id.btn_submit_login_phone).performClick();
        assertEquals(page.getString(R.string.phone_number_is_empty), toast());

        ((EditText) page.findViewById(R.id.edt_input_phone_number)).setText(PHONE);
        page.findViewById(R.id.btn_submit_login_phone).performClick();
        assertTrue(TestServer.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null, 5000));
        assertEquals(InputValidationCodeActivity.class.getName(), cls(shadowOf(page).getNextStartedActivity()));
        assertNotNull(mState.smsCode(PHONE));
    }
}
