/*
 * Connects the rate seek bar to the player. Touching pauses playback unless it is stopped, and
 * dragging updates the percent label and the TtsState level. Releasing applies the bar value as
 * the speed, and the label shows 0 as 1%.
 */
package com.tormelin.player;

import android.widget.SeekBar;
import android.widget.TextView;

import com.tormelin.player.media.PlayerBase;
import com.unlimit.ulreader.R;

/**
 * Handles the percentage seek bar that sets the player's rate.
 */
class SpeedSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ReadPlayer host;

    SpeedSeekListener(ReadPlayer readPlayer) {
        this.host = readPlayer;
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        try {
            // If setSpeed throws, the exception is logged and refreshProgress is skipped.
            this.host.player.setSpeed(bar.getProgress());
            this.host.refreshProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        if (this.host.player != null && this.host.player.getState() != PlayerBase.STATE_STOPPED) {
            this.host.pauseForUser(false, true);
        }
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if (this.host.activity != null) {
            // Only the label is raised to 1% for a progress of 0. The stored level and the speed
            // applied on release stay 0.
            if (progress > 0) {
                ((TextView) this.host.activity.findViewById(R.id.TextViewPercent2)).setText(
                        progress + "%");
            } else {
                ((TextView) this.host.activity.findViewById(R.id.TextViewPercent2)).setText("1%");
            }
            TtsState.setLevel(progress);
        }
    }
}
