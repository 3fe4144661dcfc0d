package com.tormelin.advertise;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormelin.ApplicationInit;

/**
 * The splash ad's settings, kept in the "advertise" preferences: whether ads show, and the ad id.
 */
public class AdvertiseConfig {
    public final String advertId;

    private AdvertiseConfig(String advertId) {
        this.advertId = advertId;
    }

    public static AdvertiseConfig load(Context context) {
        return new AdvertiseConfig(prefs(context).getString("advert_id", ""));
    }

    public static boolean isEnabled() {
        return prefs(ApplicationInit.appContext).getBoolean("enabled", false);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("advertise", Context.MODE_PRIVATE);
    }
}
