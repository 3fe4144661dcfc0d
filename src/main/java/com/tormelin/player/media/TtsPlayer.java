/*
 * Speaks a fixed text through Android's TextToSpeech. play before the engine is ready only marks
 * the player preparing, and onInit starts speaking once initialization succeeds. Utterance
 * callbacks are posted to the main thread before they touch state or the listener. offset tracks
 * where speech has reached in the full text so that pause and resume continue from there.
 */
package com.tormelin.player.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.tormelin.player.TtsState;

/**
 * Reads a text aloud with Android's TextToSpeech; a pause resumes at the last word spoken.
 */
public class TtsPlayer extends PlayerBase implements TextToSpeech.OnInitListener {
    private final TextToSpeech tts;
    private final String text;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Start of the range most recently spoken, counted in the full text.
     */
    private int offset;
    /**
     * Where in the full text the current utterance began. Range positions are relative to it.
     */
    private int spokenFrom;
    private boolean ready;
    private boolean playWhenReady;

    public TtsPlayer(Context context, String text) {
        super(context);
        this.text = text;
        tts = new TextToSpeech(context, this);
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                onMain(StateBits.CODE_STARTED, false);
            }

            @Override
            public void onRangeStart(String utteranceId, int start, int end, int frame) {
                // start is relative to the spoken substring. For example, a resume from 200 with a
                // range start of 15 gives offset 215.
                offset = spokenFrom + start;
            }

            @Override
            public void onDone(String utteranceId) {
                // Both a normal end and an error finish the reading: the state becomes stopped,
                // offset resets and the listener hears onFinished.
                onMain(0, true);
            }

            @Override
            public void onError(String utteranceId) {
                onMain(0, true);
            }
        });
    }

    private void onMain(final int code, final boolean finished) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (finished) {
                    state = STATE_STOPPED;
                    // Resets so the next play starts from the top of the text.
                    offset = 0;
                    if (listener != null) {
                        listener.onFinished();
                    }
                } else {
                    notifyListener(code);
                }
            }
        });
    }

    @Override
    public void onInit(int status) {
        // Any status other than SUCCESS leaves ready false, so a deferred play never starts.
        ready = status == TextToSpeech.SUCCESS;
        TtsState.setEngineState(ready ? 1 : 0);
        if (ready && playWhenReady) {
            play();
        }
    }

    @Override
    public void play() {
        if (!ready) {
            playWhenReady = true;
            state = STATE_PREPARING;
            return;
        }
        state = STATE_PLAYING;
        // Records the substring's start so range callbacks can be mapped back to full-text
        // positions.
        spokenFrom = offset;
        // QUEUE_FLUSH drops anything still queued and speaks from offset to the end of the text.
        tts.speak(text.substring(offset), TextToSpeech.QUEUE_FLUSH, null, "read");
    }

    @Override
    public void pause() {
        state = STATE_PAUSED;
        // offset is kept, so resume, which calls play, restarts at the last range reported.
        tts.stop();
        notifyListener(StateBits.CODE_PAUSED);
    }

    @Override
    public void resume() {
        play();
    }

    @Override
    public void stop() {
        state = STATE_STOPPED;
        offset = 0;
        tts.stop();
        notifyListener(StateBits.CODE_STOPPED);
    }

    /**
     * 0 to 100; 50 is the normal rate.
     */
    @Override
    public void setSpeed(int speed) {
        // Maps linearly: 0 gives 0.5, 50 gives 1.5 and 100 gives 2.5.
        tts.setSpeechRate(0.5f + speed / 50f);
    }

    @Override
    public void release(boolean releaseContext) {
        // Shuts the engine down, after which this instance cannot speak again.
        tts.shutdown();
        if (releaseContext) {
            clearContext();
        }
    }
}
