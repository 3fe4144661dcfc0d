/*
 * Base player that holds the shared state, listener, context and auto-play and jump-mode flags.
 * Its other methods do nothing or return 0, false or true for subclasses to override. Events go
 * out through notifyListener as codes packed by StateBits.
 */
package com.tormelin.player.media;

import android.content.Context;
import android.media.MediaPlayer;

import com.tormelin.player.PlayerEvents;

/**
 * 媒体播放器基类
 */
public class PlayerBase {

    /**
     * MusicPlayer also sends PLAYING, PAUSED and IDLE as handler message codes.
     */
    public static final int STATE_STOPPED = 0;

    public static final int STATE_PLAYING = 1;

    public static final int STATE_PAUSED = 2;

    public static final int STATE_IDLE = 3;

    public static final int STATE_PREPARING = 4;

    protected PlayerEvents.Listener listener;

    /**
     * Starts idle, and MusicPlayer's pausePlayer and continuePlayer do nothing while the state is
     * idle.
     */
    protected int state = STATE_IDLE;

    protected boolean buffering = false;

    protected boolean autoPlay = true;

    protected Context context;

    protected boolean jumpMode = false;

    public PlayerBase(Context context) {
        this.context = context;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setListener(PlayerEvents.Listener listener) {
        this.listener = listener;
    }

    protected void notifyListener(int code) {
        // With no listener set, events are dropped.
        if (listener != null)
            listener.onEvent(code);
    }

    /**
     * Event codes pack the event in the low byte and a subtype in the high byte. 258 = 0x0102
     * splits into low 2 and high 1 (started), 514 into high 2 (stopped), and 770 into high 3
     * (paused).
     */
    public static class StateBits {

        public static final int MASK_LOW = 255;

        // Bits 8-15
        public static final int MASK_HIGH = 65280;

        public static final int SHIFT = 8;

        /**
         * 256 is one unit of the high byte, so CODE_STARTED is 256 + 2.
         */
        public static final int CODE_BASE = 256;

        public static final int CODE_NONE = 0;

        public static final int CODE_ONE = 1;

        public static final int CODE_TWO = 2;

        public static final int CODE_TWO_ALT = 2;

        public static final int CODE_STARTED = 258;

        public static final int CODE_STOPPED = 514;

        public static final int CODE_PAUSED = 770;

        public static int lowByte(int code) {
            return code & MASK_LOW;
        }

        /**
         * Bits above 15 are masked off before the shift, so 0x10102 gives 1.
         */
        public static int highByte(int code) {
            return (code & MASK_HIGH) >> SHIFT;
        }
    }

    public void setSpeed(int speed) {
    }

    public void setVolume(int volume) {
    }

    public void play() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void stop() {
    }

    public void seekTo(int position) {
    }

    public int getDownloadedSize() {
        return 0;
    }

    public int getTotalSize() {
        return 0;
    }

    public boolean isSeekable() {
        // ProgressSeekListener takes the jump path only when this returns true.
        return true;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void fastForward() {
    }

    public void rewind() {
    }

    public void setBufferSize(int size) {
    }

    public int getDuration() {
        return 0;
    }

    public int getBufferedProgress() {
        return 0;
    }

    public int getCurrentPosition() {
        return 0;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
    }

    public boolean isDownloading() {
        return false;
    }

    /**
     * Jump mode: a seek past the buffered part that waits for the data to arrive.
     */
    public void setJumpMode(boolean jumpMode) {
        this.jumpMode = jumpMode;
    }

    public boolean isJumpMode() {
        return jumpMode;
    }

    /**
     * Without an override, a jump is a plain seek and jump mode is ignored.
     */
    public void jumpTo(int position) {
        seekTo(position);
    }

    protected void clearContext() {
        context = null;
    }

    public void release(boolean releaseContext) {
    }
}
