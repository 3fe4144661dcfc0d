/*
 * Drives a one-second countdown on the main thread using the activity's fields. Message 0
 * decrements countdownSeconds, updates the view if shown, and reschedules itself until zero.
 * Message 1 stops further ticks.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;

class CountdownHandler extends Handler {
    final TextViewerActivity activity;

    CountdownHandler(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Queued messages of the same kind are dropped first, so only one tick chain stays alive
        // even if ticks were posted twice.
        activity.countdownHandler.removeMessages(msg.what);
        switch (msg.what) {
            // 秒钟计时器
            case 0:
                activity.countdownSeconds--;
                if (activity.countdownSeconds > 0) {
                    if (activity.countdownView != null && activity.countdownView.isShowing()) {
                        activity.countdownView.setSeconds(activity.countdownSeconds);
                    }
                    activity.countdownHandler.sendEmptyMessageDelayed(0, 1000);

                } else if (activity.countdownSeconds == 0) {
                    if (activity.countdownView != null) {
                        activity.countdownView.setSeconds(0);
                        activity.countdownView.onCountdownEnd();
                    }
                    activity.countingDown = false;
                }
                break;
            // 取消倒计时
            case 1:
                // Removing the pending tick freezes the countdown at its current value.
                activity.countdownHandler.removeMessages(0);
                break;
            default:
                break;
        }
    }
}
