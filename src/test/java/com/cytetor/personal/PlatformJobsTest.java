/*
 * Robolectric tests that drive the app's screens against the stub server that setUp starts before
 * each test. They cover the first-run guide overlay, the kept server host and its expiry, the
 * hidden server switch, the app's reaction to server error codes, and the crash handler's
 * relaunch. setUp clears the home cache, the memory cart, the logic location and the stored
 * member. It also grants location permission and gives both location providers the same fixed
 * last-known position. Helpers build the main screen, drain started intents by class, advance the
 * main looper and store a member with a chosen token. Server-driven work is awaited with
 * TestServer.waitFor, which polls until a condition holds or a timeout passes.
 */
package com.cytetor.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;

import com.cytetor.stubserver.State;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.activity.BuildInfoActivity;
import com.ralsatix.dyd.activity.GuideIndexActivity;
import com.ralsatix.dyd.activity.LoadingActivity;
import com.ralsatix.dyd.activity.LoginActivity;
import com.ralsatix.dyd.activity.MainActivity32;
import com.ralsatix.dyd.activity.MineReceiveAddressActivity;
import com.ralsatix.dyd.activity.SystemSettingActivity;
import com.ralsatix.dyd.applicationclass.Member;
import com.ralsatix.dyd.applicationclass.ShopGoods;
import com.ralsatix.dyd.config.API;
import com.ralsatix.dyd.error.ErrCode;
import com.ralsatix.dyd.error.ErrorHandler;
import com.ralsatix.dyd.events.ClearAppCartEvent;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.util.cache.HomeShopContentCacheManager;
import com.ralsatix.dyd.util.loadblance.HostItem;
import com.ralsatix.dyd.views.GuideView;

import java.security.Permission;
import java.time.Duration;
import java.util.Collections;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Platform: guide overlay, server host, server error codes, crash recovery. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PlatformJobsTest {
    /**
     * Phone of the test member, and the key under which the stub server issues its token.
     */
    private static final String PHONE = "13800138021";
    /**
     * Path whose next answer the error-code tests script with answerNext; opening the
     * receive-address screen is what sends the request that gets the scripted code.
     */
    private static final String ADDRESSES = "/User/ReceiverList";
    private Application mApp;
    private State mState;
    private String mHost;

    @Before
    public void setUp() {
        mState = TestServer.start();
        mApp = RuntimeEnvironment.getApplication();
        // The built-in host from resources; every host the tests expect to be kept is compared
        // against it.
        mHost = mApp.getString(R.string.host);
        // Reset so each test starts with an empty home cache and cart, no logic location and no
        // stored member, whatever an earlier test left behind.
        HomeShopContentCacheManager.getInstance().clear();
        ((DydApplication) mApp).onEventBackgroundThread(new ClearAppCartEvent());
        DydApplication.sAppLogicLocation = null;
        PreferenceUtil.saveMemberInfo(null);
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE);
        // Both providers are enabled with the same fix, timestamped now, so the app gets this
        // position whichever provider it asks.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location l = new Location(provider);
            l.setLatitude(32.025);
            l.setLongitude(118.76);
            l.setAccuracy(20f);
            l.setTime(System.currentTimeMillis());
            shadowOf(lm).setProviderEnabled(provider, true);
            shadowOf(lm).setLastKnownLocation(provider, l);
        }
    }

    /** The main screen once the home page shows. */
    private MainActivity32 main() throws InterruptedException {
        MainActivity32 main = Robolectric.buildActivity(MainActivity32.class).setup().get();
        // The promotion-begin view is taken as the sign that home content has arrived from the
        // stub server; it is allowed up to 20 s.
        assertTrue(TestServer.waitFor(() -> !HomeJobsTest.views(main, R.id.tv_promotion_begin).isEmpty(), 20000));
        return main;
    }

    /** The next started activity of this class (others before it are skipped), or null. */
    private static Intent started(Activity a, Class<?> cls) {
        // getNextStartedActivity removes each intent from the queue, so skipped intents are
        // consumed and a later call sees only starts made after the match; intents with no
        // component are skipped too.
        for (Intent i = shadowOf(a).getNextStartedActivity(); i != null; i = shadowOf(a).getNextStartedActivity()) {
            if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    private static void idle(long ms) {
        // Moves the paused main looper's clock forward by ms and runs what falls due, so delayed
        // posts fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private Member loggedIn(String token) {
        // Only phone and token are set; the token may be one the stub issued or one it has never
        // seen.
        Member m = new Member();
        m.setPhoneNumber(PHONE);
        m.setToken(token);
        PreferenceUtil.saveMemberInfo(m);
        return m;
    }

    // ---- guide overlay ----

    /** The shelf's first load opens its guide; the overlay marks the type shown and the next load opens none. */
    @Test
    public void guideShownOncePerType() throws Exception {
        MainActivity32 main = main();
        HomeJobsTest.views(main, R.id.tab_select_goods).get(0).performClick();
        assertTrue(TestServer.waitFor(() -> "红富士苹果".equals(HomeJobsTest.text(main, R.id.tv_goods_name)), 10000));
        // 200 ms of looper time lets the guide start, which is posted after the shelf loads, take
        // place before the intent queue is read.
        idle(200);
        Intent guide = started(main, GuideIndexActivity.class);
        assertNotNull(guide);
        assertEquals(Collections.singletonList(GuideView.EGuideViewType.SELECT_GOODS), guide.getSerializableExtra("key_guide_type"));
        assertEquals(2, new JSONArray(guide.getStringExtra("key_guide_points")).length());
        // Before the guide screen runs, the type still counts as not yet shown.
        assertFalse(PreferenceUtil.isShowGuideView(GuideView.EGuideViewType.SELECT_GOODS));

        // Building the guide screen from the intent is what marks the type; the HOME_BOTTOM check
        // shows only the type passed in gets marked.
        Robolectric.buildActivity(GuideIndexActivity.class, guide).setup();
        assertTrue(PreferenceUtil.isShowGuideView(GuideView.EGuideViewType.SELECT_GOODS));
        assertFalse(PreferenceUtil.isShowGuideView(GuideView.EGuideViewType.HOME_BOTTOM));

        // Clearing the home cache makes the second main screen load the shelf from the server
        // again, taking the same path that opened the guide the first time.
        HomeShopContentCacheManager.getInstance().clear();
        MainActivity32 again = main();
        HomeJobsTest.views(again, R.id.tab_select_goods).get(0).performClick();
        assertTrue(TestServer.waitFor(() -> "红富士苹果".equals(HomeJobsTest.text(again, R.id.tv_goods_name)), 10000));
        idle(200);
        assertNull(started(again, GuideIndexActivity.class));
    }

    // ---- server host ----

    /** The start asks /Performance/RedirectHost for the host and keeps it; past its expiry the host is asked for again. */
    @Test
    public void hostRefreshedAtStartAndOnExpiry() throws Exception {
        // a fresh install: no host kept (the kept host and the "host request running" flag are process-wide)
        PreferenceUtil.saveCachedHost(null);
        DydApplication.mIsLoading = false;
        assertNull(PreferenceUtil.getCachedHost());
        // The loading screen's start is what sends the host request; the wait allows 20 s for the
        // answer to be stored.
        Robolectric.buildActivity(LoadingActivity.class).setup();
        assertTrue(TestServer.waitFor(() -> PreferenceUtil.getCachedHost() != null, 20000));
        HostItem item = PreferenceUtil.getCachedHost();
        assertEquals(mHost, item.host);
        // 1800 and 86400 are the values the stub server answers with, kept as given.
        assertEquals(1800, item.frequency);
        assertEquals(86400, item.expired);
        assertEquals(mHost, PreferenceUtil.getCachedHostAPI());

        // a day later the host has expired: the built-in host serves meanwhile and a new one is asked for
        long dayAgo = System.currentTimeMillis() - 86401_000L;
        // Writes the last-update time straight into the preferences file, under the key the
        // host-time getter reads.
        mApp.getSharedPreferences("data.cache", Context.MODE_PRIVATE).edit().putLong("key_last_update_host_time", dayAgo).commit();
        // The server's next host answer now ends in '/', so the refreshed host shows whether the
        // slash is stripped.
        mState.redirectHostTo(mHost + "/");
        // Past expiry this call still returns the built-in host; the new request it starts is what
        // the next wait sees land.
        assertEquals(mHost, PreferenceUtil.getCachedHostAPI());
        assertTrue(TestServer.waitFor(() -> PreferenceUtil.getLastUpdateHostCacheTime() > dayAgo, 10000));
        assertEquals(mHost, PreferenceUtil.getCachedHost().host); // the server's trailing '/' is dropped
    }

    /** 8 quick taps on the settings title open the build info; its switch checks the address and stores the host (never sent to). */
    @Test
    public void hiddenServerSwitchStoresTheHost() throws Exception {
        HostItem item = new HostItem();
        item.host = mHost;
        item.expired = 86400;
        item.frequency = 1800;
        // A current host with a fresh update time is kept, so the build info field has a known
        // value to show.
        PreferenceUtil.saveCachedHost(item);
        PreferenceUtil.saveLastUpdateHostCacheTime();
        SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        // The condition never holds, so this only lets 1 s of real time pass for the settings
        // screen's background work.
        TestServer.waitFor(() -> false, 1000);
        // Eight clicks in a row, with no time passing between them, count as the quick taps.
        for (int i = 0; i < 8; i++) {
            settings.findViewById(R.id.ll_sys_setting_title).performClick();
        }
        // Runs the queued main-looper work so the build info start reaches the intent queue.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = started(settings, BuildInfoActivity.class);
        assertNotNull(next);
        BuildInfoActivity info = Robolectric.buildActivity(BuildInfoActivity.class, next).setup().get();
        EditText address = info.findViewById(R.id.et_server_address);
        assertEquals(mHost, address.getText().toString());

        address.setText(mHost + "/");
        info.findViewById(R.id.btn_save_server).performClick();
        // A trailing '/' is refused with the suffix error, and an address without a scheme with
        // the prefix error; after both, the kept host is unchanged.
        assertEquals(info.getString(R.string.tip_error_host_suffix), String.valueOf(address.getError()));
        address.setText("127.0.0.1:8080");
        info.findViewById(R.id.btn_save_server).performClick();
        assertEquals(info.getString(R.string.tip_error_host_prefix), String.valueOf(address.getError()));
        assertEquals(mHost, PreferenceUtil.getCachedHost().host);

        // Replacing the loopback address with localhost gives a valid address that differs from
        // the kept one, so the save can be observed.
        String typed = mHost.replace("127.0.0.1", "localhost");
        address.setText(typed);
        info.findViewById(R.id.btn_save_server).performClick();
        assertEquals(typed, PreferenceUtil.getCachedHost().host);

        // the preset list: only what it stores is checked, then the stub's host is put back before anything is sent
        info.findViewById(R.id.btn_select_server_address).performLongClick();
        // Long-clicking opens the preset list, and its last item is clicked.
        AlertDialog list = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(list).clickOnItem(API.Server.IP_ARRAY.length - 1);
        String stored = PreferenceUtil.getCachedHost().host;
        // The stub's host is stored back before the assertion, so a failing assert cannot leave
        // the preset kept for later requests.
        item.host = mHost;
        PreferenceUtil.saveCachedHost(item);
        assertEquals(API.Server.IP_ARRAY[API.Server.IP_ARRAY.length - 1], stored);
    }

    // ---- server error codes ----

    /** A token the server no longer knows answers the re-login code: the member is cleared and the login screen opens. */
    @Test
    public void reloginClearsMemberAndOpensLogin() throws Exception {
        // A token the stub server never issued, so the address request is answered with the
        // re-login code.
        loggedIn("T000000000000000000000000");
        Activity list = Robolectric.buildActivity(MineReceiveAddressActivity.class).setup().get();
        assertTrue(TestServer.waitFor(() -> PreferenceUtil.getMemberInfo() == null, 10000));
        assertNotNull(started(list, LoginActivity.class));
    }

    /** The clear codes empty the memory cart, the image cache and the web cache. */
    @Test
    public void clearCartImageAndWebCache() throws Exception {
        // A stub-issued token lets the request past the token check and reach the scripted answer.
        loggedIn(mState.login(PHONE));
        ShopGoods goods = new ShopGoods();
        goods.setSpid("A1");
        goods.setSelectedCount(1);
        // Seeds the three caches: one cart entry, one image in memory, and a webview.db database
        // file.
        DydApplication.updateShopCart("10001", goods);
        ImageLoader.getInstance().getMemoryCache().put("k", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        mApp.openOrCreateDatabase("webview.db", Context.MODE_PRIVATE, null).close();
        assertFalse(DydApplication.getCachedEntry("10001").getSpotGoodsList().isEmpty());

        // Each code is scripted for one request only, so each step opens a fresh address screen
        // and then waits for its cache to empty.
        mState.answerNext(ADDRESSES, ErrCode.ERR_SERVER_CLEAR_CART, "");
        Robolectric.buildActivity(MineReceiveAddressActivity.class).setup();
        assertTrue(TestServer.waitFor(() -> DydApplication.getCachedEntry("10001").getSpotGoodsList().isEmpty(), 10000));
        mState.answerNext(ADDRESSES, ErrCode.ERR_SERVER_CLEAR_IMAGE_CACHE, "");
        Robolectric.buildActivity(MineReceiveAddressActivity.class).setup();
        assertTrue(TestServer.waitFor(() -> ImageLoader.getInstance().getMemoryCache().keys().isEmpty(), 10000));
        mState.answerNext(ADDRESSES, ErrCode.ERR_SERVER_CLEAR_WEB_CACHE, "");
        Robolectric.buildActivity(MineReceiveAddressActivity.class).setup();
        assertTrue(TestServer.waitFor(() -> !mApp.getDatabasePath("webview.db").exists(), 10000));
    }

    /** "old version" makes the main screen ask /OAuth/UpdateApp and offer the upgrade; once a minute at most. */
    @Test
    public void oldVersionOffersUpgradeOncePerMinute() throws Exception {
        // The main screen is built first because it is what asks for the update once the error
        // arrives; the 500 ms pause lets its start-up requests settle.
        loggedIn(mState.login(PHONE));
        main();
        TestServer.waitFor(() -> false, 500);
        mState.publishVersion(38010, "新版本：更快的下单");
        // Clears earlier dialogs so that getLatestAlertDialog sees only a dialog raised by this
        // error.
        ShadowAlertDialog.reset();
        mState.answerNext(ADDRESSES, ErrCode.ERR_SERVER_VERSION_OLD, "版本过低");
        Robolectric.buildActivity(MineReceiveAddressActivity.class).setup();
        assertTrue(TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog shows the notes published with the version, and its positive button offers
        // the upgrade now.
        assertEquals("新版本：更快的下单", String.valueOf(shadowOf(upgrade).getMessage()));
        assertEquals(mApp.getString(R.string.tip_upgread_now), upgrade.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        ShadowAlertDialog.reset();
        mState.answerNext(ADDRESSES, ErrCode.ERR_SERVER_VERSION_OLD, "版本过低");
        Robolectric.buildActivity(MineReceiveAddressActivity.class).setup();
        // A second old-version answer comes well within the minute; 1.5 s of real waiting shows
        // that no dialog follows.
        TestServer.waitFor(() -> false, 1500);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    // ---- crash recovery ----

    /** Runs the app's crash handler on a crash; its System.exit is stopped and its status given back. */
    private static int crash() {
        // Allows every permission check but turns System.exit into a SecurityException that
        // carries the exit status, so the handler runs without ending the test JVM.
        SecurityManager noExit = new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException(String.valueOf(status));
            }
        };
        System.setSecurityManager(noExit);
        try {
            ErrorHandler.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("crash"));
            // Reached only if the handler returns without calling exit.
            return 0;
        } catch (SecurityException exit) {
            return Integer.parseInt(exit.getMessage());
        } finally {
            // Removed in finally so that later code runs with no security manager, even if the
            // handler throws something else.
            System.setSecurityManager(null);
        }
    }

    /** A crash relaunches the main screen in a fresh task and ends the process; a second crash within 10 s only ends it. */
    @Test
    public void crashRelaunchesMainScreenUnlessJustRelaunched() {
        // The handler exits with status -1 and starts the main screen from the application
        // context, with exactly NEW_TASK and CLEAR_TASK as flags.
        assertEquals(-1, crash());
        Intent relaunch = shadowOf(mApp).getNextStartedActivity();
        assertEquals(MainActivity32.class.getName(), relaunch.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, relaunch.getFlags());

        // This second crash comes right after the first, well inside 10 s, so nothing is started.
        assertEquals(-1, crash());
        assertNull(shadowOf(mApp).getNextStartedActivity());
    }
}
