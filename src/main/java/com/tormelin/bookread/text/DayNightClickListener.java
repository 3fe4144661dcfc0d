/*
 * Toggles day and night mode on tap. It flips the stored setting and animates the mode button out,
 * with a listener that swaps its look and plays it back in. It then re-applies colors and syncs
 * the brightness slider to the helper's level. Finally it flags the change, refreshes the setting
 * panel and page, and broadcasts the update.
 */
package com.tormelin.bookread.text;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.tormelin.Analytics;
import com.tormelin.common.ActivityHelper;
import com.tormelin.common.ConfigHelper;
import com.unlimit.ulreader.R;

class DayNightClickListener implements View.OnClickListener {

    final TextViewerActivity activity;

    DayNightClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while the read view reports busy.
        if (activity.readView != null && activity.readView.isBusy()) {
            return;
        }
        // If the activity handles this view id as a menu action, the mode switch is skipped.
        if (activity.handleMenuClick(v.getId())) {
            return;
        }
        Analytics.onEvent(activity,  "20006", "文本阅读_白天夜间模式");
        View bottomLayout = activity.findViewById(R.id.ll_btn_left);
        TextView titleTextView = (TextView) activity.findViewById(R.id.btn_left);
        Animation animationOut = AnimationUtils.loadAnimation(activity.mContext, R.anim.scale_out_from_center);
        Animation animationIn = AnimationUtils.loadAnimation(activity.mContext, R.anim.scale_in_from_center);
        if (activity.settingContent.isNightMode()) {
            activity.settingContent.setNightMode(false);
            // The out animation hides the button. The listener set just after it swaps the title
            // background and plays animationIn.
            bottomLayout.startAnimation(animationOut);
            bottomLayout.setVisibility(View.GONE);
            animationOut.setAnimationListener(new DayNightAnimationListener(this, titleTextView, bottomLayout, animationIn));
            activity.findViewById(R.id.main_menu2).requestLayout();
            activity.applyDayNight();
            activity.nightMode = false;
        } else {
            activity.settingContent.setNightMode(true);
            bottomLayout.startAnimation(animationOut);
            bottomLayout.setVisibility(View.GONE);
            animationOut.setAnimationListener(new NightModeAnimationListener(this, titleTextView,
                    bottomLayout, animationIn));
            activity.applyDayNight();
            activity.nightMode = true;
        }
        // The steps from here run for both directions once the mode flags are set.
        ActivityHelper.refresh(activity);
        if (activity.brightnessHelper != null) {
            activity.brightnessSeekBar.setProgress(activity.brightnessHelper.getBrightness());
        }
        // Both the activity flag and the ConfigHelper flag record the switch for code that reacts
        // later.
        activity.dayNightChanged = true;
        ConfigHelper.setModeChanged(true);
        activity.refreshSettingPanel();
        activity.refreshReadView();

        BookReadReceiver.broadcastUpdate();
    }
}
