/*
 * Drives the app's launch path under Robolectric. setUp grants location permissions and gives the
 * GPS and network providers an enabled, current last known fix. Each test then starts or stops the
 * stub backend and builds LoadingActivity, and nextScreen advances the paused main looper until
 * that screen finishes having started another. The intro preference picks the branch: unset leads
 * to the introduction, set leads straight to the main screen.
 */
package com.cytetor.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.cytetor.stubserver.StubServer;
import com.ralsatix.dyd.activity.IntroductionActivity;
import com.ralsatix.dyd.activity.LoadingActivity;
import com.ralsatix.dyd.activity.MainActivity32;
import com.ralsatix.dyd.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The start chain from the launcher to the intro or the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // Without either permission, a location request during loading would get the permission
        // error code instead of a fix.
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location l = new Location(provider);
            l.setLatitude(32.0418);
            l.setLongitude(118.7845);
            l.setTime(System.currentTimeMillis());
            // Both providers are enabled with the same coordinates, so the fix comes out the same
            // whichever provider is read.
            shadowOf(lm).setProviderEnabled(provider, true);
            shadowOf(lm).setLastKnownLocation(provider, l);
        }
    }

    /** Runs the clock until the screen finishes and names the next one (null after about 20 s). */
    private static Intent nextScreen(Activity a) throws InterruptedException {
        // 200 rounds of 100 ms looper time make about 20 s of clock. The 20 ms real sleep lets
        // Volley's network threads post their replies before the next idle.
        for (int round = 0; round < 200; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            Intent next = shadowOf(a).peekNextStartedActivity();
            // A started activity alone is not enough. The loading screen must also be finishing,
            // so a start that leaves it open is not taken as the next screen.
            if (a.isFinishing() && next != null) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void firstRunShowsTheIntroductionThenTheMainScreen() throws Exception {
        TestServer.start();
        Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Intent next = nextScreen(loading);
        assertNotNull(next);
        assertEquals(IntroductionActivity.class.getName(), next.getComponent().getClassName());

        Activity intro = Robolectric.buildActivity(IntroductionActivity.class, next).setup().get();
        intro.findViewById(com.cytetor.personal.R.id.tv_introduction_skip).performClick();
        assertEquals(MainActivity32.class.getName(),
                shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        // After the skip the flag reads true, which is what sends later runs straight to the main
        // screen.
        assertTrue(PreferenceUtil.isShowIntroduceView(mApp));
    }

    @Test
    public void laterRunGoesStraightToTheMainScreenWithItsTabs() throws Exception {
        TestServer.start();
        // Setting the flag before LoadingActivity is built makes it skip the introduction.
        PreferenceUtil.setShowIntroduceView(mApp, true);
        Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Intent next = nextScreen(loading);
        assertNotNull(next);
        assertEquals(MainActivity32.class.getName(), next.getComponent().getClassName());

        Activity main = Robolectric.buildActivity(MainActivity32.class, next).setup().get();
        // Runs work posted during setup so the tab views have their state before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(com.cytetor.personal.R.id.tab_home).getVisibility());
        assertNotNull(main.findViewById(com.cytetor.personal.R.id.tab_mine));
    }

    @Test
    public void serverDownShowsTheErrorViewAndRetryGoesOn() throws Exception {
        // With the server stopped, the loading requests fail, and the error view should appear.
        StubServer.stop();
        PreferenceUtil.setShowIntroduceView(mApp, true);
        Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        View error = loading.findViewById(com.cytetor.personal.R.id.error_view);
        assertTrue(TestServer.waitFor(() -> error.getVisibility() == View.VISIBLE, 20000));

        // The server is restarted and reset before the reload click, so the retried requests
        // succeed and loading can go on.
        TestServer.start();
        error.findViewById(com.cytetor.personal.R.id.btn_reload_data).performClick();
        Intent next = nextScreen(loading);
        assertNotNull(next);
        assertEquals(MainActivity32.class.getName(), next.getComponent().getClassName());
    }
}
