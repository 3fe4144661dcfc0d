package com.tormelin.realvoice;

/**
 * Recorded read-aloud audio.
 */
public class RealVoice {
    /**
     * Hears the audio player: an error, waiting for data, paused, playing.
     */
    public interface Callback {
        void onError(String message);

        void onBuffering();

        void onPause();

        void onPlay();
    }
}
