/*
 * Turns releases of the playback position bar into player seeks and shows the time under the thumb
 * while dragging. Targets at or beyond 4 s before the buffered end take the jump path, which waits
 * for the download. Other targets are sought directly, and a jump still waiting is dropped.
 */
package com.tormelin.player;

import android.widget.SeekBar;

import com.unlimit.ulreader.R;

/**
 * Handles seek bar progress and touch events for playback positioning.
 */
class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ReadPlayer host;

    ProgressSeekListener(ReadPlayer readPlayer) {
        this.host = readPlayer;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();

        // With 60000 ms buffered, a release at 57000 takes the jump path (57000 ≥ 56000), while a
        // release at 50000 seeks directly.
        if (this.host.player.isSeekable() && progress >= this.host.player.getBufferedProgress() - 4000) {
            if (this.host.seekListener != null) {
                this.host.seekListener.onSeek((float) seekBar.getProgress() / (float) seekBar.getMax());
            }
            this.host.player.setJumpMode(true);
            this.host.player.jumpTo(progress);
            this.host.showPlaying();
            this.host.playPauseButton.setImageResource(R.drawable.dn_day_real_voice_pause);
            // The time and auto-page loops stop during the jump, and the waiting indicator is
            // requested 500 ms later.
            this.host.playerHandler.removeMessages(PlayerHandler.MSG_AUTO_PAGE);
            this.host.playerHandler.removeMessages(PlayerHandler.MSG_UPDATE_TIME);
            this.host.playerHandler.sendEmptyMessageDelayed(PlayerHandler.MSG_SHOW_WAITING, 500L);
        } else {
            // On a MusicPlayer, jumpTo(0) with jump mode off cancels the pending seek without
            // moving. The icon, auto paging and time updates then come back after 1 s.
            if (this.host.player.isJumpMode()) {
                this.host.player.setJumpMode(false);
                this.host.player.jumpTo(0);
                this.host.playPauseButton.setImageResource(R.drawable.dn_day_real_voice_play);
                this.host.playerHandler.sendEmptyMessageDelayed(PlayerHandler.MSG_AUTO_PAGE, 1000L);
                this.host.playerHandler.sendEmptyMessageDelayed(PlayerHandler.MSG_UPDATE_TIME, 1000L);
            }

            // A target within 1000 of the end is pulled back by 1000, so with max 300000, progress
            // 299500 seeks to 298500.
            if (progress + 1000 > seekBar.getMax()) {
                progress -= 1000;
            }

            this.host.player.seekTo(progress);

            if (this.host.seekListener != null) {
                this.host.seekListener.onSeek((float) seekBar.getProgress() / (float) seekBar.getMax());
            }

            this.host.refreshProgress();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (this.host.timeText != null) {
            // Progress is in ms and is shown as whole seconds.
            this.host.timeText.setText(ReadPlayer.formatTime(this.host, progress / 1000));
        }
    }
}
