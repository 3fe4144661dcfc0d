/*
 * Sets the activity window's brightness from SettingManager, either leaving it to the system or
 * fixing it at a stored level.
 */
package com.tormelin.common;

import android.app.Activity;
import android.view.WindowManager;

import com.tormelin.setting.SettingManager;

/**
 * Applies the current mode's screen brightness to an activity's window.
 */
public class ActivityHelper {
    public static void refresh(Activity activity) {
        SettingManager settings = SettingManager.getInstance();
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // The stored value is divided by 255 and raised to at least 1 first: 0 gives 1/255, 128
        // gives about 0.5, 255 gives 1.0.
        params.screenBrightness = settings.isAutoBrightness()
                ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
                : Math.max(settings.getBrightness(), 1) / 255f;
        activity.getWindow().setAttributes(params);
    }
}
