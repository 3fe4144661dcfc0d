/*
 * Reads and stores the brightness through SettingManager and applies it to this activity's window
 * only. setBrightness does not save, so callers persist a value separately with saveBrightness.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.view.WindowManager;

import com.tormelin.setting.SettingManager;

/**
 * The reader's screen brightness, 0 to 255.
 */
class BrightnessHelper {
    private final Activity activity;

    BrightnessHelper(Activity activity) {
        this.activity = activity;
    }

    int getBrightness() {
        return SettingManager.getInstance().getBrightness();
    }

    void setBrightness(int brightness) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Window brightness runs 0 to 1 and input is raised to at least 1, so 0 becomes 1/255 and
        // 255 gives 1.0.
        params.screenBrightness = Math.max(brightness, 1) / 255f;
        activity.getWindow().setAttributes(params);
    }

    void saveBrightness(int brightness) {
        SettingManager.getInstance().setBrightness(brightness);
    }
}
