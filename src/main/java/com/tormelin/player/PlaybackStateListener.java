/*
 * Turns player event codes into ReadPlayer actions. It acts only on codes whose low byte is 2 and
 * branches on the high byte. A finished event clears the retry count and resets speech.
 */
package com.tormelin.player;

import com.tormelin.player.media.PlayerBase;

class PlaybackStateListener implements PlayerEvents.Listener {

    final ReadPlayer host;

    PlaybackStateListener(ReadPlayer readPlayer) {
        this.host = readPlayer;
    }

    @Override
    public void onEvent(int code) {
        // CODE_STARTED 258, CODE_STOPPED 514 and CODE_PAUSED 770 all have low byte 2, and any
        // other code is ignored.
        boolean complete = PlayerBase.StateBits.lowByte(code) == PlayerBase.StateBits.CODE_TWO;
        if (!complete)
            return;

        int highByte = PlayerBase.StateBits.highByte(code);

        // High byte 1 (258) clears the waiting display only when ttsMode is 2.
        if (highByte == 1) {
            if (host.ttsMode == 2) {
                host.readView.setWaiting(false);

                if (host.activity != null) {
                    if (host.activity.isWaiting()) {
                        host.activity.hideWaiting();
                    }
                }
            }
        } else if (highByte == 2) {
            host.onPlaybackStopped();
        } else if (highByte == 3) {
            host.onPlaybackPaused();
        }
    }

    @Override
    public void onFinished() {
        host.retryCount = 0;
        host.resetSpeech();
        host.onSpeechStopped();
    }
}
