/*
 * Handles media button broadcasts for the running read-aloud player, toggling play and pause on
 * the play, pause, play/pause and headset hook keys.
 */
package com.tormelin.bookread.text;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.tormelin.player.ReadPlayer;

/**
 * The headset's play/pause key pauses or resumes the read-aloud.
 */
public class MediaButtonReceive extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        KeyEvent key = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        ReadPlayer player = ReadPlayer.getRunning();
        // Only the key-down is used, so one press toggles once and not twice. With no running
        // player, or no key event in the intent, the broadcast is ignored.
        if (key == null || player == null || key.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }
        int code = key.getKeyCode();
        if (code == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || code == KeyEvent.KEYCODE_HEADSETHOOK
                || code == KeyEvent.KEYCODE_MEDIA_PLAY || code == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            player.togglePlayPause();
        }
    }
}
