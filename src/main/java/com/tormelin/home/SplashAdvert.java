package com.tormelin.home;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The splash image the app stored (preferences "splash_advert"): its file, whether it fades in
 * (animationFlag 1) and the link a tap on it opens.
 */
public class SplashAdvert {
    public String imagePath;
    public int animationFlag;
    public String link;

    /**
     * The stored splash image, or null when none is stored.
     */
    public static SplashAdvert load(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("splash_advert", Context.MODE_PRIVATE);
        if (!prefs.contains("image_path")) {
            return null;
        }
        SplashAdvert advert = new SplashAdvert();
        advert.imagePath = prefs.getString("image_path", null);
        advert.animationFlag = prefs.getInt("animation_flag", 0);
        advert.link = prefs.getString("link", null);
        return advert;
    }
}
