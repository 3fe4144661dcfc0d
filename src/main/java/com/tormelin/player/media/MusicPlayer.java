/*
 * Plays audio that may still be downloading by pointing an Android MediaPlayer at a local file.
 * play either binds a complete file at once or starts a DownloadTask thread and a PlaybackMonitor
 * thread. DownloadListener then binds the growing file, and the monitor reloads it or pauses as
 * playback nears what has been loaded or downloaded. Seeks are stored in seekTarget and carried
 * out by ProgressSeekTask, which waits for the target's bytes. State changes go to
 * PlayerMessageHandler, which calls the RealVoice callback, and the package fields are read and
 * written by the download, monitor and handler threads.
 */
package com.tormelin.player.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.download.DownloadTask;
import com.tormelin.payment.BaseRunnable;
import com.tormelin.realvoice.RealVoice;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class MusicPlayer extends PlayerBase implements MediaPlayer.OnErrorListener {

    /**
     * This margin is 51200 bytes. The monitor and the seek task treat data within it of the loaded
     * or downloaded end as not yet playable.
     */
    public static final int BUFFER_SIZE = 50 * 1024;

    public static final int NO_POSITION = -1;

    private String url = null;

    private String filePath = null;

    public String getUrl() {
        return url;
    }

    private DownloadTask.Listener downloadCallback = null;

    DownloadTask downloader = null;

    boolean downloading = false;

    private MediaPlayer.OnCompletionListener completionListener;

    boolean monitoring = false;

    int duration = 0;

    /**
     * Expected byte count of the whole file, set when the download starts and 0 before that.
     */
    long totalSize = 0;

    boolean prepared = false;

    /**
     * Target in ms of a pending seek, or -1 when there is none. It holds 0 until cancelSeek or a
     * finished seek sets -1, and while a target is set getCurrentPosition reports it.
     */
    int seekTarget;

    long downloadedSize = 0;

    /**
     * File length at the last load, which is the furthest MediaPlayer can play until the file is
     * loaded again.
     */
    long lastPlayFileSize = 0;

    /**
     * Position in ms saved by pausePlayer and restored by continuePlayer.
     */
    int pausedPosition = 0;

    /**
     * Set only by pause. While it is set, loadFile positions the file without starting it and the
     * monitor does not resume playback.
     */
    boolean pausedByUser = false;

    MediaPlayer mediaPlayer;

    Handler handler;

    /**
     * scheduleSeek, jumpTo and cancelSeek remove this task before any repost, so at most one copy
     * is queued.
     */
    public Runnable seekRunnable = new ProgressSeekTask(this);

    RealVoice.Callback callback;

    public MusicPlayer(Context context) {
        super(context);

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        this.duration = 0;
        this.handler = new PlayerMessageHandler(this);
    }

    public long getDownloadSize() {
        return downloadedSize;
    }

    @Override
    public void release(boolean releaseContext) {
        reset();
        mediaPlayer.release();
        downloadCallback = null;
        if (downloader != null)
            downloader.cancel();
        downloader = null;
        if (releaseContext) {
            clearContext();
        }
    }

    /**
     * These handler codes reuse state constants. PlayerMessageHandler turns PLAYING into
     * onBuffering, PAUSED into onPause and IDLE into onPlay.
     */
    final void notifyStarted() {
        handler.sendEmptyMessage(PlayerBase.STATE_PLAYING);
    }

    private void notifyPaused() {
        handler.sendEmptyMessage(PlayerBase.STATE_PAUSED);
    }

    private void notifyStopped() {
        handler.sendEmptyMessage(PlayerBase.STATE_IDLE);
    }

    /**
     * 播放
     */
    @Override
    public void play() {
        // A prepared player with a seek pending returns here, because the seek task resumes
        // playback itself.
        if (StringUtils.isEmpty(url)) {
            return;
        }

        if (prepared && seekTarget != -1) {
            return;
        }
        pausedByUser = false;
        // Buffering is reported before the file is ready.
        notifyStarted();
        state = PlayerBase.STATE_PREPARING;
        // A complete local file is played at once. Otherwise the download and monitor threads
        // start once per downloader, and binding waits for DownloadListener.onStart. An ended
        // download clears the monitor, so a new one is made for the next.
        File file = new File(filePath);
        if (file != null && file.exists()) {
            downloading = false;
            monitoring = false;
            downloader = null;
        } else {
            downloading = true;
            monitoring = true;
            if (downloadCallback == null) {
                downloadCallback = new DownloadListener(this);
            }
            if (downloader == null) {
                downloader = new DownloadTask(url, filePath);
                downloader.setListener(downloadCallback);

                Thread downloadThread = new Thread(downloader);
                downloadThread.start();

                if (monitor == null) {
                    monitor = new PlaybackMonitor(this);
                }
                Thread monitorThread = new Thread(monitor);
                monitorThread.start();
            }
        }

        if (!downloading)
            bindFile(filePath, 0);
    }

    public void setCallback(RealVoice.Callback callback) {
        this.callback = callback;
    }

    /**
     * Built with the player and rebuilt in play after a download ends. Its thread loops only while
     * monitoring is true.
     */
    BaseRunnable monitor = new PlaybackMonitor(this);

    /**
     * Called from play and from the download thread at start and completion. It emits CODE_STARTED
     * (258), which PlaybackStateListener handles as high byte 1.
     */
    void bindFile(String filePath, int startPos) {
        if (DEBUG) {
            Log.e("MusicService", "绑定文件:" + filePath + " ,position:" + startPos);
        }
        this.state = PlayerBase.STATE_PLAYING;
        this.filePath = filePath;
        loadFile(startPos);
        notifyListener(StateBits.CODE_STARTED);
    }

    /**
     * 快进
     */
    @Override
    public void fastForward() {
        if (!prepared) {
            return;
        }
        int step = 10 * 1000;

        int oldPt = mediaPlayer.getCurrentPosition();
        int ffPt = 0;
        // Skips forward 10 s, or half the remaining time near the end, so at 50000 of 55000 the
        // target is 52500.
        if ((oldPt + step) < duration)
            ffPt = oldPt + step;
        else
            ffPt = oldPt + (duration - oldPt) / 2;

        seekTarget = ffPt;
        scheduleSeek();
    }

    /**
     * 快退
     */
    @Override
    public void rewind() {
        if (!prepared) {
            return;
        }
        int step = 10 * 1000;
        int ffPt = 0;
        int oldPt = mediaPlayer.getCurrentPosition();
        // Skips back 10 s, or to half the position near the start, so 6000 becomes 3000.
        if (oldPt > step)
            ffPt = oldPt - step;
        else
            ffPt = oldPt / 2;

        seekTarget = ffPt;
        scheduleSeek();

    }

    /**
     * 停止
     */
    @Override
    public void stop() {
        // MediaPlayer is paused, not stopped, before the state is set to STOPPED.
        pausePlayer();
        state = PlayerBase.STATE_STOPPED;
    }

    /**
     * Seek 到 position
     */
    @Override
    public void seekTo(int position) {
        // The seek runs 1 s later. Repeated calls within that second replace the target and
        // restart the delay.
        pausedByUser = false;
        seekTarget = position;
        scheduleSeek();
    }

    /**
     * In jump mode, playback waits at the target until the download reaches it (the seek task
     * checks every second); leaving jump mode drops a jump still waiting.
     */
    @Override
    public void jumpTo(int position) {
        if (jumpMode) {
            pausePlayer();
            pausedByUser = false;
            seekTarget = position;
            // In jump mode the task is posted at once, without the 1 s delay that seekTo uses.
            handler.removeCallbacks(seekRunnable);
            handler.post(seekRunnable);
        } else {
            cancelSeek();
        }
    }

    private void scheduleSeek() {
        handler.removeCallbacks(seekRunnable);
        handler.postDelayed(seekRunnable, 1000);
    }

    private void cancelSeek() {
        handler.removeCallbacks(seekRunnable);
        seekTarget = -1;
    }

    /**
     * Starts the player unless it is already playing and reports playing through notifyStopped,
     * whose IDLE code becomes onPlay.
     */
    final void resumePlayback() {
        if (state == PlayerBase.STATE_PLAYING)
            return;

        mediaPlayer.start();
        state = PlayerBase.STATE_PLAYING;

        notifyStopped();
    }

    public void setSource(String url, String filePath) {
        // Only a different URL resets the player and cancels its download. An empty URL is
        // reported through the callback, which must already be set.
        if (!url.equals(this.url)) {
            reset();
        }
        this.url = url;
        this.filePath = filePath;
        if (StringUtils.isEmpty(url))
            this.callback.onError("");
    }

    /**
     * Reloads the growing file at the current position so that MediaPlayer sees the bytes that
     * arrived since the last load.
     */
    final void rebindFile() {
        pausePlayer();

        this.prepared = false;
        int pt = mediaPlayer.getCurrentPosition();
        if (DEBUG) {
            Log.e("MusicService", "重新绑定临时文件" + filePath + " ,position:" + pt);
        }
        loadFile(pt);
    }

    @Override
    public int getDuration() {
        return this.duration;
    }

    @Override
    public int getBufferedProgress() {
        if (!prepared)
            return 0;
        // Downloaded share of bytes times duration. 25600 of 102400 bytes with 200000 ms gives
        // 50000. A file that is not downloading is all there.
        return downloading ? (int) (1.0f * downloadedSize / totalSize * duration) : duration;
    }

    @Override
    public int getCurrentPosition() {
        // A pending target is returned as the position, so the UI shows where playback is headed
        // before the seek happens.
        if (seekTarget != -1)
            return seekTarget;

        if (prepared)
            return mediaPlayer.getCurrentPosition();
        return 0;
    }

    @Override
    public boolean isDownloading() {
        return downloading;
    }

    private void configurePlayer() {
        // A partial wake lock needs the WAKE_LOCK permission.
        mediaPlayer.setWakeMode(ApplicationInit.appContext, PowerManager.PARTIAL_WAKE_LOCK);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setLooping(false);

        // This runs at the end of each successful load, so every prepared file carries the error
        // and completion listeners.
        mediaPlayer.setOnCompletionListener(completionListener);
    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener completionListener) {
        this.completionListener = completionListener;
        mediaPlayer.setOnCompletionListener(this.completionListener);
    }

    private void stopPlayback() {
        if ((state == PlayerBase.STATE_IDLE) || (state == PlayerBase.STATE_STOPPED))
            return;

        mediaPlayer.stop();
        state = PlayerBase.STATE_STOPPED;
    }

    /**
     * Returns the player to an unloaded state but keeps url and callback. Because stop leaves the
     * state STOPPED, the stopPlayback that follows returns at once.
     */
    public void reset() {
        cancelSeek();

        stop();
        stopPlayback();
        if (downloader != null)
            downloader.cancel();
        downloader = null;
        monitoring = false;
        downloadCallback = null;
        downloadedSize = 0;
        totalSize = 0;
        duration = 0;
        pausedPosition = 0;
        prepared = false;
        filePath = null;
        pausedByUser = false;
    }

    @Override
    public boolean onError(MediaPlayer mp, int code, int extra) {
        // Returning false tells MediaPlayer that the error was not handled, so it goes on to call
        // the completion listener.
        resetPlayer();
        if (DEBUG) {
            Log.e("MusicService", "onError");
        }
        callback.onError("errorCode:" + code);
        return false;
    }

    private void resetPlayer() {
        try {
            mediaPlayer.reset();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        this.prepared = false;
    }

    public void resetPlayerState() {
        resetPlayer();
    }

    /**
     * Asks MediaPlayer directly, unlike getDuration, which returns the value stored at load.
     */
    public int getMediaDuration() {
        if (prepared)
            return mediaPlayer.getDuration();
        return 0;
    }

    public void restart() {
        loadFile(0);
    }

    /**
     * Loads synchronously. A file that cannot be prepared is reported through onError and not
     * started.
     */
    public void loadFile(int startPosition) {
        // Each load resets MediaPlayer and prepares the file as it is on disk at that moment.
        // lastPlayFileSize records that length so that the monitor knows where this load ends.
        if (TextUtils.isEmpty(this.filePath)) {
            return;
        }
        resetPlayer();
        state = PlayerBase.STATE_PREPARING;
        try {
            File songFile = new File(filePath);
            lastPlayFileSize = songFile.length();
            if (DEBUG) {
                Log.e(TAG, "lastPlayFileSize:" + lastPlayFileSize + ",totalSize:" + totalSize);
            }
            FileInputStream is = new FileInputStream(songFile);
            try {
                mediaPlayer.setDataSource(is.getFD());
                mediaPlayer.prepare();
                prepared = true;
            } finally {
                is.close();
            }
        } catch (IOException exception) {
            if (DEBUG) {
                Log.e(TAG, "IOException: couldn't change the song", exception);
            }

        } catch (Exception exception) {
            if (DEBUG) {
                Log.e(TAG, "Error when changing the song", exception);
            }
        }
        if (!prepared) {
            // Reported on the handler's thread, where the player's own errors arrive too, since
            // the download and monitor threads load files as well.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                }
            });
            return;
        }

        state = PlayerBase.STATE_PLAYING;
        duration = mediaPlayer.getDuration();
        int readSize = 1000;
        int pt = 0;
        // A start within 1000 ms of the end plays from 0. With duration 120000, a start of 119500
        // plays from 0, while 118000 is kept.
        if (startPosition > duration - readSize) {
            pt = 0;

        } else {
            pt = startPosition;
        }
        mediaPlayer.seekTo(pt);
        // A user pause survives reloads, because the file is positioned but not started.
        if (!pausedByUser) {
            startPlayer();
            notifyStopped();
        }

        this.configurePlayer();
    }

    private void startPlayer() {

        mediaPlayer.start();
        state = PlayerBase.STATE_PLAYING;
    }

    /**
     * Does nothing when the player is idle or already paused. In any other state it saves the
     * position and pauses MediaPlayer.
     */
    final void pausePlayer() {
        if ((state == PlayerBase.STATE_IDLE) || (state == PlayerBase.STATE_PAUSED))
            return;
        pausedPosition = mediaPlayer.getCurrentPosition();
        mediaPlayer.pause();
        state = PlayerBase.STATE_PAUSED;
    }

    final void continuePlayer() {
        // Seeks back to the position saved by pausePlayer before starting, then reports playing.
        if ((state == PlayerBase.STATE_IDLE) || (state == PlayerBase.STATE_PLAYING)) {
            return;
        }

        mediaPlayer.seekTo(pausedPosition);
        startPlayer();
        notifyStopped();
    }

    // 暂停
    @Override
    public void pause() {
        if (!prepared) {
            return;
        }

        // Marks the pause as the user's, so neither the monitor nor later loads restart playback.
        pausedByUser = true;
        pausePlayer();
    }

    // 重开
    @Override
    public void resume() {
        if (!prepared) {
            return;
        }
        pausedByUser = false;
        continuePlayer();
    }

    /**
     * Guards all logging in this package, and false turns it off.
     */
    public static final boolean DEBUG = false;

    static final String TAG = "MusicService";
}
