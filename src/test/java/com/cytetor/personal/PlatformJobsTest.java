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

/** Platform jobs of part 1: guide overlay (3), server host (4), server error codes (5), crash recovery (6). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PlatformJobsTest {
    private static final String PHONE = "13800138021";
    private static final String ADDRESSES = "/User/ReceiverList";
    private Application mApp;
    private State mState;
    private String mHost;

    @Before
    public void setUp() {
        mState = TestServer.start();
        mApp = RuntimeEnvironment.getApplication();
        mHost = mApp.getString(R.string.host);
        HomeShopContentCacheManager.getInstance().clear();
        ((DydApplication) mApp).onEventBackgroundThread(new ClearAppCartEvent());
        DydApplication.sAppLogicLocation = null;
        PreferenceUtil.saveMemberInfo(null);
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE);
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
        assertTrue(TestServer.waitFor(() -> !HomeJobsTest.views(main, R.id.tv_promotion_begin).isEmpty(), 20000));
        return main;
    }

    /** The next started activity of this class (others before it are skipped), or null. */
    private static Intent started(Activity a, Class<?> cls) {
        for (Intent i = shadowOf(a).getNextStartedActivity(); i != null; i = shadowOf(a).getNextStartedActivity()) {
            if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private Member loggedIn(String token) {
        Member m = new Member();
        m.setPhoneNumber(PHONE);
        m.setToken(token);
        PreferenceUtil.saveMemberInfo(m);
        return m;
    }

    // ---- 3 guide overlay ----

    /** Job 3: the shelf's first load opens its guide; the overlay marks the type shown and the next load opens none. */
    @Test
    public void job3_guideShownOncePerType() throws Exception {
        MainActivity32 main = main();
        HomeJobsTest.views(main, R.id.tab_select_goods).get(0).performClick();
        assertTrue(TestServer.waitFor(() -> "红富士苹果".equals(HomeJobsTest.text(main, R.id.tv_goods_name)), 10000));
        idle(200);
        Intent guide = started(main, GuideIndexActivity.class);
        assertNotNull(guide);
        assertEquals(Collections.singletonList(GuideView.EGuideViewType.SELECT_GOODS), guide.getSerializableExtra("key_guide_type"));
        assertEquals(2, new JSONArray(guide.getStringExtra("key_guide_points")).length());
        assertFalse(PreferenceUtil.isShowGuideView(GuideView.EGuideViewType.SELECT_GOODS));

        Robolectric.buildActivity(GuideIndexActivity.class, guide).setup();
        assertTrue(PreferenceUtil.isShowGuideView(GuideView.EGuideViewType.SELECT_GOODS));
        assertFalse(PreferenceUtil.isShowGuideView(GuideView.EGuideViewType.HOME_BOTTOM));

        HomeShopContentCacheManager.getInstance().clear();
        MainActivity32 again = main();
        HomeJobsTest.views(again, R.id.tab_select_goods).get(0).performClick();
        assertTrue(TestServer.waitFor(() -> "红富士苹果".equals(HomeJobsTest.text(again, R.id.tv_goods_name)), 10000));
        idle(200);
        assertNull(started(again, GuideIndexActivity.class));
    }
}
