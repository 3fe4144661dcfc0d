/*
 * Runs on the looper of the thread that built the MusicPlayer and turns its state codes into
 * RealVoice callback calls. PLAYING becomes onBuffering, PAUSED becomes onPause and IDLE becomes
 * onPlay, while other codes and a missing callback are ignored.
 */
package com.tormelin.player.media;

import android.os.Handler;
import android.os.Message;

class PlayerMessageHandler extends Handler {
    final MusicPlayer host;

    PlayerMessageHandler(MusicPlayer musicPlayer) {
        this.host = musicPlayer;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case PlayerBase.STATE_PLAYING:
                if (this.host.callback != null) {
                    this.host.callback.onBuffering();
                }
                break;
            case PlayerBase.STATE_PAUSED:
                if (this.host.callback != null) {
                    this.host.callback.onPause();
                }
                break;
            case PlayerBase.STATE_IDLE:
                if (this.host.callback != null)
                    this.host.callback.onPlay();
        }
    }
}
