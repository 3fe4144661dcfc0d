package com.tormelin.player;

import android.content.Intent;
import android.view.View;

import com.tormelin.player.media.PlayerBase;
import com.tormelin.util.ClickGuard;
import com.unlimit.ulreader.R;

/**
 * Handles tts button click events for speech settings.
 */
class TtsButtonClickListener implements View.OnClickListener {
    final ReadPlayer host;

    TtsButtonClickListener(ReadPlayer readPlayer) {
        this.host = readPlayer;
    }

    @Override
    public void onClick(View view) {
        // The click proceeds only when ClickGuard allows it for this view's hash code within a
        // 1000 ms window.
        if (ClickGuard.isClickAllowed(view.hashCode(), 1000)) {

            // If a wait is showing, playback is paused. Otherwise a playing player has its playing
            // display refreshed.
            if (this.host.activity != null && this.host.activity.isWaiting()) {
                this.host.pauseForUser(false, true);
            } else if ((this.host.player != null) && (this.host.player.getState() == PlayerBase.STATE_PLAYING)) {
                this.host.showPlaying();
            }

            if (this.host.activity != null) {
                this.host.ttsResult = TtsState.getEngineState();
                this.host.ttsMode = TtsState.getMode();
                // Engine state 0 opens the external TTS settings screen. If that activity cannot
                // be started, the exception is only logged.
                if (this.host.ttsResult == 0) {
                    try {
                        Intent intent = new Intent();
                        intent.setClassName("com.snda.tts.service", "com.snda.tts.config.TtsConfig");
                        this.host.activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Both modes act the same way. They hide the top bar and set the bar to the
                    // level minus one, so level 5 gives progress 4.
                    if (this.host.ttsMode == 1) {
                        this.host.hideTopBar = true;
                        this.host.activity.findViewById(R.id.LinearLayouttop).setVisibility(View.GONE);
                        this.host.ttsBar.setProgress(TtsState.getLevel() - 1);

                    } else {
                        this.host.hideTopBar = true;
                        this.host.activity.findViewById(R.id.LinearLayouttop).setVisibility(View.GONE);
                        this.host.ttsBar.setProgress(TtsState.getLevel() - 1);
                    }
                }
            }
        }
    }
}
