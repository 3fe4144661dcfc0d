/*
 * Adjusts screen brightness in steps of 5 from the minus and plus buttons, clamped to 0–255.
 * Nothing happens without a brightness helper.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.Analytics;
import com.tormelin.common.ToastUtil;
import com.unlimit.ulreader.R;

class LightnessClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    LightnessClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.brightnessHelper != null) {
            // A manual step leaves automatic brightness. The flag flips to false and the activity
            // applies it before the current level is read.
            if (activity.autoBrightness) {
                activity.autoBrightness = !activity.autoBrightness;
                activity.setLightnessMode(activity.autoBrightness);
            }
            int light = activity.brightnessHelper.getBrightness();
            switch (v.getId()) {
                case R.id.lightness_num_min:
                    if (light <= 0) {
                        ToastUtil.show(activity.getResources().getString(
                                R.string.light_min_tip));
                    } else {
                        // Clamps at the bottom: 10 becomes 5, but 3 becomes 0 rather than -2.
                        if (light > 5) {
                            light = light - 5;
                        } else {
                            light = 0;
                        }
                        Analytics.onEvent(activity,  "20039", "文本阅读_亮度变化");
                        // The level is applied, mirrored on the seek bar, then saved, so all three
                        // agree.
                        activity.brightnessHelper.setBrightness(light);
                        activity.brightnessSeekBar.setProgress(light);
                        activity.brightnessHelper.saveBrightness(light);
                    }
                    break;
                case R.id.lightness_num_max:
                    if (light >= 255) {
                        ToastUtil.show(activity.getResources().getString(
                                R.string.light_max_tip));
                    } else {
                        // Clamps at the top: 100 becomes 105, but 252 becomes 255 rather than 257.
                        if (light >= 250) {
                            light = 255;
                        } else {
                            light = light + 5;
                        }
                        Analytics.onEvent(activity,  "20039", "文本阅读_亮度变化");
                        activity.brightnessHelper.setBrightness(light);
                        activity.brightnessSeekBar.setProgress(light);
                        activity.brightnessHelper.saveBrightness(light);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
