package com.tormelin.ad;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for the ad SDK, which is not part of this build: it makes no ad views.
 */
public class AdViewFactory {
    private static final AdViewFactory instance = new AdViewFactory();

    public static AdViewFactory getInstance() {
        return instance;
    }

    public View createAdView(Activity activity, int type, String adId, int refreshSeconds) {
        return null;
    }
}
