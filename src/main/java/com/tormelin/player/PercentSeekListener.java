/*
 * Connects a percentage seek bar to the ReadPlayer host. Touching the bar pauses playback unless
 * it is stopped. Dragging shows a whole-number percent, and releasing reports the position as a
 * fraction to the host's seek listener and then refreshes progress.
 */
package com.tormelin.player;

import android.widget.SeekBar;
import android.widget.TextView;

import com.tormelin.player.media.PlayerBase;
import com.unlimit.ulreader.R;

/**
 * Handles seek bar interactions for percentage-based seek.
 */
class PercentSeekListener implements SeekBar.OnSeekBarChangeListener {

    final ReadPlayer host;

    PercentSeekListener(ReadPlayer readPlayer) {
        this.host = readPlayer;
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        // Progress is divided by 1000 here and by 10 for the label, so 455 reports 0.455 and shows
        // 45%, because integer division drops the tenth.
        this.host.seekListener.onSeek((bar.getProgress() / 1000.0F));
        this.host.refreshProgress();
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
            ((TextView) this.host.activity.findViewById(R.id.TextViewPercent)).setText(
                    progress / 10 + "%");
        }
    }
}
