package com.tormelin.splash;

import android.view.ViewGroup;
import android.widget.TextView;

import com.tormelin.advertise.AdvertiseConfig;
import com.tormelin.advertise.AdvertiseInfo;

/**
 * Stand-in for the splash ad SDK, which is not part of this build: it loads no ad and lets the
 * jump go on after the given wait.
 */
class SplashAdLoader {
    static void loadAd(SplashActivity activity, ViewGroup container, TextView skipView, String advertId,
                       AdvertiseConfig config, AdvertiseInfo info, int timeoutMillis) {
        activity.scheduleJump(timeoutMillis);
    }
}
