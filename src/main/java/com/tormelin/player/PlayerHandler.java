/*
 * Runs the ReadPlayer's periodic UI work on the handler thread. Several messages repost
 * themselves, which forms timer loops for the time display, the buffer bar and auto paging. Every
 * message is dropped while the host is locked, and all loops are cleared when the player is not a
 * MusicPlayer. Start and stop messages swap the play/pause icon, and the stop message also starts
 * the time and auto-page loops again.
 */
package com.tormelin.player;

import android.os.Handler;
import android.os.Message;

import com.tormelin.player.media.MusicPlayer;
import com.tormelin.player.media.PlayerBase;
import com.tormelin.setting.SettingManager;
import com.unlimit.ulreader.R;

class PlayerHandler extends Handler {

    /**
     * These values 0 to 7 are the codes handleMessage switches on and the codes the
     * non-MusicPlayer path clears.
     */
    public static final int MSG_UPDATE_TIME = 0;
    public static final int MSG_UPDATE_BUFFER = 1;
    public static final int MSG_PLAY_DONE = 2;
    public static final int MSG_RESET_PLAYER = 3;
    public static final int MSG_AUTO_PAGE = 4;
    public static final int MSG_PLAYER_STARTED = 5;
    public static final int MSG_PLAYER_STOPPED = 6;
    public static final int MSG_SHOW_WAITING = 7;
    final ReadPlayer host;

    PlayerHandler(ReadPlayer readPlayer) {
        this.host = readPlayer;
    }

    @Override
    public void handleMessage(Message msg) {
        // A locked host drops the message without reposting it, so its loop stays stopped until
        // something posts it again.
        if (this.host.isLocked()) {
            return;
        }
        // With any player other than MusicPlayer, every pending message 0 to 7 is cleared,
        // which ends all timer loops.
        if (!(this.host.player instanceof MusicPlayer)) {
            this.host.playerHandler.removeMessages(MSG_UPDATE_TIME);
            this.host.playerHandler.removeMessages(MSG_UPDATE_BUFFER);
            this.host.playerHandler.removeMessages(MSG_PLAY_DONE);
            this.host.playerHandler.removeMessages(MSG_RESET_PLAYER);
            this.host.playerHandler.removeMessages(MSG_AUTO_PAGE);
            this.host.playerHandler.removeMessages(MSG_PLAYER_STARTED);
            this.host.playerHandler.removeMessages(MSG_PLAYER_STOPPED);
            this.host.playerHandler.removeMessages(MSG_SHOW_WAITING);
            return;
        }

        // Clearing queued copies of the current message keeps each self-posting loop to one
        // pending message, even if it was posted twice.
        this.host.playerHandler.removeMessages(msg.what);

        switch (msg.what) {
            // Auto page. The page turns only when audio has run more than 5
            // points ahead of the read position, for example read 0.40 against played 0.46. The
            // check reposts every 30 s either way.
            case MSG_AUTO_PAGE:
                if ((this.host.readView != null) && (this.host.player != null)
                        && ((this.host.player instanceof MusicPlayer))
                        && (this.host.player.getState() == PlayerBase.STATE_PLAYING)) {
                    float readPercent = this.host.readView.getReadPercent();
                    if (!this.host.readView.isPageTurning()
                            && readPercent + 0.05 < 1.0F * this.host.player.getCurrentPosition()
                            / this.host.player.getDuration()) {
                        // Paging is cleared before the turn. Turn mode 0 flips a page, and any
                        // other mode scrolls.
                        this.host.readView.setPaging(false);
                        if (SettingManager.getInstance().getTurnMode() == 0)
                            this.host.readView.pageDown();
                        else {
                            this.host.readView.scrollDown(true);
                        }
                    }
                }

                this.host.playerHandler.sendEmptyMessageDelayed(MSG_AUTO_PAGE, 30000L);
                break;
            case MSG_PLAYER_STARTED:
                // The time and auto-page loops are cancelled here, and updatePlayState then runs
                // with the new icon in place.
                this.host.playPauseButton.setImageResource(R.drawable.dn_day_real_voice_pause);
                this.host.playerHandler.removeMessages(PlayerHandler.MSG_UPDATE_TIME);
                this.host.playerHandler.removeMessages(MSG_AUTO_PAGE);
                this.host.updatePlayState();
                break;
            case MSG_PLAYER_STOPPED:
                this.host.playPauseButton.setImageResource(R.drawable.dn_day_real_voice_play);
                // The first auto-page check comes after 10 s and the first time update after 2 s.
                // After that they repeat every 30 s and every 1 s.
                this.host.playerHandler.sendEmptyMessageDelayed(PlayerHandler.MSG_AUTO_PAGE, 10000L);
                this.host.playerHandler.sendEmptyMessageDelayed(PlayerHandler.MSG_UPDATE_TIME, 2000L);
                this.host.updatePlayState();
                break;
            case MSG_SHOW_WAITING:
                if (!this.host.activity.isWaiting())
                    this.host.activity.showWaiting(true, 0);
                break;
            case MSG_UPDATE_TIME:
                this.host.updateTime();

                // Repeats every second until it is removed by a start message, by a jump in
                // ProgressSeekListener, or by the non-MusicPlayer path.
                this.host.playerHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, 1000L);
                break;
            case MSG_RESET_PLAYER:
                // autoPlay is enabled after the reset and before startPlayback, so the restarted
                // playback sees it.
                this.host.resetPlayback();
                this.host.toggleControls(true);
                this.host.player.setAutoPlay(true);
                this.host.startPlayback(false, false);
                break;
            case MSG_UPDATE_BUFFER:
                // The buffer loop ends, with the secondary progress cleared, once buffered
                // progress is non-zero and equals the duration. A buffered value of 0 or a partial
                // one updates the bar and checks again in 2 s.
                if ((this.host.bufferBar != null)
                        && (this.host.player.getBufferedProgress() != 0)
                        && (this.host.player.getBufferedProgress() == this.host.player.getDuration())) {
                    this.host.bufferBar.setSecondaryProgress(0);
                } else {
                    this.host.updateBuffer();
                    this.host.playerHandler.sendEmptyMessageDelayed(MSG_UPDATE_BUFFER, 2000L);
                }
                break;
            case MSG_PLAY_DONE:
                // Play done does not repost, so it runs once per message.
                this.host.handlePlayDone();
        }
    }
}
