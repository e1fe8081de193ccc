/*
 * Keeps the SplashAd in its own field, read through getSplashAd, instead of passing it to a
 * BaseEvent constructor.
 */
package com.ralsatix.dyd.events;

import com.ralsatix.dyd.applicationclass.SplashAd;
import com.ralsatix.dyd.events.base.BaseEvent;

public class SplashAdLoadedEvent extends BaseEvent<SplashAd> {

    public SplashAdLoadedEvent(SplashAd splashAd) {
        mSplashAd = splashAd;
    }

    private SplashAd mSplashAd;

    public SplashAd getSplashAd() {
        return mSplashAd;
    }
}
