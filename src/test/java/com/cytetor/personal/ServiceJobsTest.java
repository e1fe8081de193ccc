/*
 * Robolectric tests that drive the app's screens against a stub backend and check the intents,
 * toasts, views and backend records that result. They cover push broadcasts opening screens and
 * binding the device, moving a member in from an older package through a content provider, the
 * remove-self broadcast, the web page screen and its links, the full-screen picture pager, the
 * share panel and the customer service entries. Each test starts the stub server afresh and clears
 * the saved member and push id, so every test starts logged out. Most steps run the main looper
 * before reading results, because the app posts its work to it.
 */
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
import com.ralsatix.dyd.activity.ShareOrderActivity;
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

/** Push, package migration, web pages, full-screen images, share, customer service. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ServiceJobsTest {
    /**
     * The member's phone number, used to log in, to look the user up in the backend state and to
     * fill the login form.
     */
    private static final String PHONE = "13800138022";
    /**
     * The stub backend's state: it issues tokens and exposes each user's record and the SMS code
     * sent to a phone.
     */
    private State mState;
    private Application mApp;

    @Before
    public void setUp() {
        // A fresh server for each test, so records such as a bound serial never leak from one test
        // into the next.
        mState = TestServer.start();
        mApp = RuntimeEnvironment.getApplication();
        // Clearing both values means no test inherits a logged-in member or a recorded push id.
        PreferenceUtil.saveMemberInfo(null);
        PreferenceUtil.savePushId(null);
    }

    /**
     * Builds a member whose token the stub backend issued, and saves it where the app reads the
     * current member, so app code treats the user as logged in.
     */
    private Member loggedIn() {
        Member m = new Member();
        m.setPhoneNumber(PHONE);
        m.setUsername("小王");
        m.setToken(mState.login(PHONE));
        PreferenceUtil.saveMemberInfo(m);
        return m;
    }

    private static void idle() {
        // Runs every task queued on the main looper, so posted work such as toasts, receiver
        // callbacks and activity starts has happened before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String toast() {
        // Idling first makes the latest toast the one raised by the step just taken; the result is
        // null when no toast was shown.
        idle();
        CharSequence t = ShadowToast.getTextOfLatestToast();
        return t == null ? null : t.toString();
    }

    private Intent appStarted() {
        idle();
        // Reads activities started through the application context, as receivers do; each call
        // consumes one intent, so a second call returns the next one or null.
        return shadowOf(mApp).getNextStartedActivity();
    }

    private static String cls(Intent i) {
        // Gives the explicit target class, or the action for an implicit intent, or null for no
        // intent; for example an ACTION_DELETE intent with no component yields that action string.
        return i == null ? null : i.getComponent() == null ? i.getAction() : i.getComponent().getClassName();
    }

    // ---- push ----

    /** A JPush broadcast as the SDK sends it to the receiver the manifest declares. */
    private void push(String action, String key, String value) {
        // The package-name category and the single extra make up the whole broadcast; idling
        // afterwards lets the receiver finish before the caller looks for a started activity.
        Intent i = new Intent(action).addCategory(mApp.getPackageName()).putExtra(key, value);
        mApp.sendBroadcast(i);
        idle();
    }

    @Test
    public void openedNotificationOpensItsScreen() throws Exception {
        loggedIn();
        // The array is indexed by ACT code: the loop sends ACT 0 to 6 and expects screens[act], so
        // ACT 1 must open the order detail screen and ACT 6 the chat screen.
        String[] screens = {MessageCenterActivity.class.getName(), OrderDetailActivity.class.getName(),
                CashCouponActivity.class.getName(), HtmlPageLoaderActivity.class.getName(),
                MyBalanceActivity.class.getName(), CommentDetailActivity.class.getName(),
                MQConversationActivity.class.getName()};
        for (int act = 0; act < screens.length; act++) {
            push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA,
                    "{\"ACT\":" + act + ",\"PARAMS\":\"P" + act + "\"}");
            // Consuming the started intent here leaves nothing behind for the next round to
            // mistake for its own.
            Intent next = appStarted();
            assertEquals("ACT " + act, screens[act], cls(next));
        }
        // PARAMS is passed on to the opened screen: with ACT 1 the value T1001 arrives as the
        // orderNo extra.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA, "{\"ACT\":1,\"PARAMS\":\"T1001\"}");
        assertEquals("T1001", appStarted().getStringExtra("orderNo"));
    }

    @Test
    public void registrationBindsTheDeviceOfALoggedInUserOnly() throws Exception {
        // Both registrations below reuse the SDK's own registration id, so the logged-out and
        // logged-in cases differ only in login state.
        String id = JPushInterface.getRegistrationID(mApp);
        push(JPushInterface.ACTION_REGISTRATION_ID, JPushInterface.EXTRA_REGISTRATION_ID, id);
        // The condition is never true, so this simply waits 300 ms, giving any bind request from
        // the logged-out registration time to reach the server before the check below.
        TestServer.waitFor(() -> false, 300);

        loggedIn();
        assertFalse(mState.user(PHONE).has("serial")); // the logged-out registration bound nothing
        push(JPushInterface.ACTION_REGISTRATION_ID, JPushInterface.EXTRA_REGISTRATION_ID, id);
        // The app records the id as its last push id once binding completes, so waiting for that
        // value orders the server checks after the bind.
        assertTrue(TestServer.waitFor(() -> id.equals(PreferenceUtil.getLastPushId()), 5000));
        assertEquals(id, mState.user(PHONE).get("serial").getAsString());
        assertEquals("1", mState.user(PHONE).get("clientorigin").getAsString());

        // No extras or an unknown ACT open nothing.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA, "{\"ACT\":9}");
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_ALERT, "新消息");
        // A single null covers both pushes, because appStarted would return the first intent
        // either of them started.
        assertNull(appStarted());
    }

    // ---- moving the member from an older package ----

    private static final String OLDER_PKG = "com.cytetor.consumer";
    /**
     * Static, because Robolectric creates the provider instance itself; the test fills it before
     * the provider can be queried.
     */
    private static MatrixCursor sOlderAppRows;

    /** The older package's member provider: answers the rows its UpgradeContentProvider exported. */
    public static class OlderAppProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Only a URI ending in member is answered, with the prepared rows; any other URI gets
            // null.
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
    public void memberOfTheOlderPackageMovesIn() throws Exception {
        // The member is saved first so that this app's own upgrade provider has a row to export.
        Member old = loggedIn();
        // What the older app exports: the provider of this app's manifest, as every package has it.
        Cursor exported = mApp.getContentResolver().query(
                Uri.parse("content://" + mApp.getPackageName() + ".upgrade.provider/member"), null, null, null, null);
        // One logged-in member exports exactly one row.
        assertEquals(1, exported.getCount());
        exported.moveToFirst();
        // The row is copied into a MatrixCursor because the exported cursor is closed below, while
        // the older package's provider has to keep answering with it.
        sOlderAppRows = new MatrixCursor(exported.getColumnNames());
        Object[] row = new Object[exported.getColumnCount()];
        for (int i = 0; i < row.length; i++) {
            // Integer columns keep their type and every other column is copied through getString.
            row[i] = exported.getType(i) == Cursor.FIELD_TYPE_INTEGER ? exported.getInt(i) : exported.getString(i);
        }
        sOlderAppRows.addRow(row);
        exported.close();

        // Logging out here means a member can only come back from the older package.
        PreferenceUtil.saveMemberInfo(null);
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = OLDER_PKG;
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = OLDER_PKG;
        // Registers the older package with the package manager, so the app finds it installed.
        shadowOf(mApp.getPackageManager()).installPackage(pkg);
        ProviderInfo info = new ProviderInfo();
        info.authority = OLDER_PKG + ".upgrade.provider";
        // Attaches the provider under the older package's authority, where the app queries for the
        // member to move in.
        Robolectric.buildContentProvider(OlderAppProvider.class).create(info);

        Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // Waits up to 5 s for the start screen to save a member; the checks below require phone,
        // token and username to match the exported ones.
        assertTrue(TestServer.waitFor(() -> PreferenceUtil.getMemberInfo() != null, 5000));
        Member moved = PreferenceUtil.getMemberInfo();
        assertEquals(PHONE, moved.getPhoneNumber());
        assertEquals(old.getToken(), moved.getToken());
        assertEquals("小王", moved.getUsername());
        assertFalse(loading.isFinishing()); // this package is the one to run: no switch
    }

    @Test
    public void removeSelfConcernsOnlyTheOldestPackage() {
        // The extra names this app's own package as the newer one.
        Intent removeSelf = new Intent(InstallUninstallReceiver.ACTION_REMOVE_SELF).putExtra("key_pkg_newer", "com.cytetor.personal");
        mApp.sendBroadcast(removeSelf);
        assertNull(appStarted()); // this is the newer app: it stays

        // Overriding only the package name lets the same receiver run as though it belonged to the
        // oldest package.
        Context oldest = new ContextWrapper(mApp) {
            @Override
            public String getPackageName() {
                return "com.brivevel.dyd.shz.activity";
            }
        };
        new InstallUninstallReceiver().onReceive(oldest, removeSelf);
        Intent uninstall = appStarted();
        // When run as the oldest package, the receiver asks to uninstall that package itself.
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.brivevel.dyd.shz.activity", uninstall.getDataString());
        // When the newer package named is OLDER_PKG instead, the oldest package's receiver starts
        // nothing.
        new InstallUninstallReceiver().onReceive(oldest, removeSelf.putExtra("key_pkg_newer", OLDER_PKG));
        assertNull(appStarted());
    }

    // ---- web pages ----

    private String host() {
        // Page URLs and picture URLs in these tests are built on the host held in the app's
        // resources.
        return mApp.getString(R.string.host);
    }

    /**
     * Depth-first search that returns the first WebView in the tree, or null if there is none.
     */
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
        // A plain activity is the source, so the intent the app starts is captured on its shadow
        // and can be checked before the page screen is built from it.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IntentManager.getInstance().handleUriAction(from, uri);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(HtmlPageLoaderActivity.class.getName(), cls(next));
        return Robolectric.buildActivity(HtmlPageLoaderActivity.class, next).setup().get();
    }

    /** A link the page follows, as the web view asks its client. */
    private static boolean follow(android.webkit.WebView wv, String url) {
        // True means the app handled the URL itself; false means the web view loads it in the
        // page.
        return shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, url);
    }

    @Test
    public void pageLoadsWithTokenAndItsLinksOpenAppScreens() throws Exception {
        Member m = loggedIn();
        HtmlPageLoaderActivity page = openPage(host() + "/h5/integral");
        android.webkit.WebView wv = systemWebView(page.getWindow().getDecorView());
        String loaded = shadowOf(wv).getLastLoadedUrl();
        // The loaded URL keeps the requested path and adds a query string that carries the
        // member's token.
        assertTrue(loaded, loaded.startsWith(host() + "/h5/integral?"));
        assertTrue(loaded, loaded.contains("token=" + m.getToken()));

        assertFalse(follow(wv, host() + "/h5/agreement")); // plain links load in the page
        // URLs with the ll scheme are taken over by the app: share opens the share entry activity
        // and shareorder opens the share order screen.
        assertTrue(follow(wv, "ll://share?to=fenxiangweixin&titletext=T&contenttext=C"));
        assertEquals("com.cytetor.personal.wxapi.WXEntryActivity", cls(shadowOf(page).getNextStartedActivity()));
        assertTrue(follow(wv, "ll://shareorder"));
        assertEquals(ShareOrderActivity.class.getName(), cls(shadowOf(page).getNextStartedActivity()));
        // Path segments become extras: for .../payment/alipay/T1001 the pay screen gets payType
        // "alipay" and orderId "T1001".
        assertTrue(follow(wv, "http://www.shop.example/app/h5/payment/alipay/T1001"));
        Intent pay = shadowOf(page).getNextStartedActivity();
        assertEquals(H5SupportPayActivity.class.getName(), cls(pay));
        assertEquals("T1001", pay.getStringExtra("orderId"));
        assertEquals("alipay", pay.getStringExtra("payType"));

        // The page registers its script bridge under the name DYD; calling it directly stands in
        // for page script.
        com.ralsatix.dyd.func.DYDJSInterface js = (com.ralsatix.dyd.func.DYDJSInterface) shadowOf(wv).getJavascriptInterface("DYD");
        js.gotoGoodsDetailCloseBrowser("10001", "A3", 11);
        assertTrue(page.isFinishing());
        assertEquals("dyd://native-app/goodsdetails/10001/A3/11", shadowOf(page).getNextStartedActivity().getDataString());
    }

    @Test
    public void pageThatNeedsLoginShowsTheLoginForm() throws Exception {
        // The option string is comma-separated key|value pairs; needShare alone leaves the login
        // form hidden.
        HtmlPageLoaderActivity shared = openPage("url|" + host() + "/h5/inviting,needShare|1"); // to share, no login
        assertEquals(View.GONE, shared.findViewById(R.id.ev_html_page_error_view).getVisibility());

        HtmlPageLoaderActivity page = openPage("url|" + host() + "/h5/inviting,needLogin|1");
        View form = page.findViewById(R.id.ev_html_page_error_view);
        assertEquals(View.VISIBLE, form.getVisibility());
        page.findViewById(R.id.btn_submit_login_phone).performClick();
        // Submitting with an empty phone field only shows a toast.
        assertEquals(page.getString(R.string.phone_number_is_empty), toast());

        ((EditText) page.findViewById(R.id.edt_input_phone_number)).setText(PHONE);
        page.findViewById(R.id.btn_submit_login_phone).performClick();
        // Peeks rather than consumes, so the intent is still there to be checked below.
        assertTrue(TestServer.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null, 5000));
        assertEquals(InputValidationCodeActivity.class.getName(), cls(shadowOf(page).getNextStartedActivity()));
        // The backend records an SMS code for the phone once the form is submitted.
        assertNotNull(mState.smsCode(PHONE));
    }

    // ---- images full screen ----

    private static List<View> views(View v, int id, List<View> out) {
        // Only the view itself must be visible; the children of a hidden view are still searched.
        if (v.getId() == id && v.getVisibility() == View.VISIBLE) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                views(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
        return out;
    }

    private static List<View> views(Activity a, int id) {
        return views(a.getWindow().getDecorView(), id, new ArrayList<>());
    }

    @Test
    public void commentPictureOpensFullScreenAtThatPicture() throws Exception {
        Intent shop = new Intent(Intent.ACTION_VIEW, Uri.parse("dyd://native-app/shopinfo/10003"));
        ShopCommentListActivity list = Robolectric.buildActivity(ShopCommentListActivity.class, shop).setup().get();
        // Waits up to 10 s for the backend's comments to show three pictures.
        assertTrue(TestServer.waitFor(() -> views(list, R.id.iv_comment_pic_item).size() == 3, 10000));
        ((View) views(list, R.id.iv_comment_pic_item).get(1).getParent()).performClick();
        // The click is made on the parent of the second picture, index 1.
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(ItemViewPagerActivity.class.getName(), cls(next));
        // All the comment's picture URLs are passed along, not only the one clicked.
        assertEquals(host() + "/img/comment/c4-3.png", next.getStringArrayExtra("imageUrls")[2]);

        ItemViewPagerActivity pager = Robolectric.buildActivity(ItemViewPagerActivity.class, next).setup().get();
        assertEquals(3, ((ViewPager) pager.findViewById(R.id.view_pager)).getAdapter().getCount());
        // The pager opens at the clicked index, 1, out of three pages.
        assertEquals(1, ((ViewPager) pager.findViewById(R.id.view_pager)).getCurrentItem());
        ViewGroup dots = pager.findViewById(R.id.ll_item_detail_nav_dots);
        assertEquals(3, dots.getChildCount());
        // The selected dot follows the current page: moving to page 2 selects dot 2 and clears dot
        // 1.
        assertTrue(dots.getChildAt(1).isSelected());
        ((ViewPager) pager.findViewById(R.id.view_pager)).setCurrentItem(2);
        assertTrue(dots.getChildAt(2).isSelected());
        assertFalse(dots.getChildAt(1).isSelected());
        pager.findViewById(R.id.iv_item_detail_back).performClick();
        assertTrue(pager.isFinishing());

        // An intent with one URL and no position extra, to check the single-picture layout.
        Intent one = new Intent(mApp, ItemViewPagerActivity.class).putExtra("imageUrls", new String[]{host() + "/img/a.png"});
        ItemViewPagerActivity single = Robolectric.buildActivity(ItemViewPagerActivity.class, one).setup().get();
        assertEquals(View.GONE, single.findViewById(R.id.ll_item_detail_nav_dots).getVisibility()); // one picture: no dots
        assertEquals(0, ((ViewPager) single.findViewById(R.id.view_pager)).getCurrentItem());
    }

    // ---- share ----

    private View sharePanel(ItemDetailActivity detail) {
        // The share button shows a popup; the application shadow holds the latest popup window.
        views(detail, R.id.ll_item_detail_share_friend).get(0).performClick();
        PopupWindow pop = shadowOf(mApp).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        return pop.getContentView();
    }

    @Test
    public void sharePanelReportsWhatEachChannelAnswered() throws Exception {
        Intent goods = new Intent(Intent.ACTION_VIEW, Uri.parse("dyd://native-app/goodsdetails/10001/A3/11"));
        ItemDetailActivity detail = Robolectric.buildActivity(ItemDetailActivity.class, goods).setup().get();
        assertTrue(TestServer.waitFor(() -> !views(detail, R.id.ll_item_detail_share_friend).isEmpty(), 10000));

        // Each channel is opened from a fresh panel, because sharePanel clicks the share button
        // again each time.
        sharePanel(detail).findViewById(R.id.tv_item_detail_share_weixin_friend).performClick();
        Intent wx = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.cytetor.personal.wxapi.WXEntryActivity", cls(wx));
        assertNotNull(wx.getSerializableExtra("key_share_content"));
        Activity entry = Robolectric.buildActivity(com.cytetor.personal.wxapi.WXEntryActivity.class, wx).setup().get();
        // Here the entry activity finishes and shows the not-installed tip.
        assertEquals(mApp.getString(R.string.tip_wx_not_install), toast());
        assertTrue(entry.isFinishing());

        sharePanel(detail).findViewById(R.id.tv_item_detail_share_QQ_friend).performClick();
        // The QQ channel reports the cancel text and the weibo channel reports the failed text.
        assertEquals(mApp.getString(R.string.wechat_errCode_cancel), toast());
        sharePanel(detail).findViewById(R.id.tv_item_detail_share_sina_blog).performClick();
        assertEquals(mApp.getString(R.string.tip_share_2_weibo_failed), toast());
    }

    // ---- customer service ----

    @Test
    public void chatShowsTheMemberAndPhoneDialsTheConfiguredNumber() throws Exception {
        loggedIn();
        MainActivity32 main = Robolectric.buildActivity(MainActivity32.class).setup().get();
        // The mine tab must be shown, and the looper idled, before the contact entry can be
        // clicked.
        main.findViewById(R.id.tab_mine).performClick();
        idle();
        main.findViewById(R.id.rl_mine_contact_customer_service).performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(MQConversationActivity.class.getName(), cls(chat));
        Activity mq = Robolectric.buildActivity(MQConversationActivity.class, chat).setup().get();
        List<String> lines = new ArrayList<>();
        // Each child of the chat screen's root is read as a TextView; a child of any other type
        // would throw here.
        ViewGroup root = (ViewGroup) ((ViewGroup) mq.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            lines.add(((TextView) root.getChildAt(i)).getText().toString());
        }
        // Each line is a label, a full-width colon and a value.
        assertTrue(lines.toString(), lines.contains("name：小王"));
        assertTrue(lines.toString(), lines.contains("tel：" + PHONE));

        SystemConfigManager config = SystemConfigManager.getInstance();
        config.init("320100"); // as the start screen loads the city's config
        // Waits up to 5 s for the configured customer service number to arrive from the backend.
        assertTrue(TestServer.waitFor(() -> "025-84001234".equals(config.getCustomerServicePhone()), 5000));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The login screen shows the number at the end of its text.
        assertTrue(((TextView) login.findViewById(R.id.tv_log_in_photo_cust_service)).getText().toString().endsWith("025-84001234"));
        login.findViewById(R.id.ll_log_in_photo_cust_service).performClick();
        Intent dial = shadowOf(login).getNextStartedActivity();
        // Clicking the entry opens the dialer with that number rather than calling it.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:025-84001234", dial.getDataString());
    }
}
