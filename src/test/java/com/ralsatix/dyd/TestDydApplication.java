package com.ralsatix.dyd;

import com.facebook.soloader.SoLoader;

/**
 * Test host set-up: Robolectric uses this in place of DydApplication (the "Test" prefix rule).
 * Fresco's SoLoader finds no native library folder on a desktop JVM, so it runs in test mode.
 */
public class TestDydApplication extends DydApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
