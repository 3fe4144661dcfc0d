/*
 * Runs read-aloud for the reader screen. The constructor binds the player panel's widgets and
 * listeners and records itself as the running instance. play releases any previous player and
 * builds a MusicPlayer for the chapter's recording, or a TtsPlayer for its text when there is no
 * audioUrl. Timed and follow-up work (buffer and time updates, retries after errors, completion)
 * travels through PlayerHandler messages. The RealVoice callbacks come from the MusicPlayer, and
 * release stops everything and clears the running instance.
 */
package com.tormelin.player;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tormelin.bookread.text.ReadView;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.common.ToastUtil;
import com.tormelin.media.DownloadManager;
import com.tormelin.player.media.MusicPlayer;
import com.tormelin.player.media.PlayerBase;
import com.tormelin.player.media.TtsPlayer;
import com.tormelin.realvoice.RealVoice;
import com.tormelin.webbook.pojo.DbWebChapter;
import com.unlimit.ulreader.R;

import java.io.File;
import java.util.Locale;

/**
 * The reader's read-aloud: plays a chapter's recording when it has one (downloaded to
 * DownloadManager's folder while it plays), or speaks its text, and drives the player panel.
 */
public class ReadPlayer implements RealVoice.Callback {
    /**
     * Moves the reading position to a share (0 to 1) of the chapter.
     */
    public interface SeekListener {
        void onSeek(float percent);
    }

    /**
     * Set by each constructor, so it always names the most recently built player. release clears
     * it only if it still points at that instance.
     */
    private static ReadPlayer running;

    final TextViewerActivity activity;
    final ReadView readView;
    final PlayerHandler playerHandler = new PlayerHandler(this);
    PlayerBase player;
    SeekListener seekListener;
    ImageView playPauseButton;
    SeekBar bufferBar;
    SeekBar percentBar;
    TextView timeText;
    EditText speedInput;
    SeekBar ttsBar;
    int ttsResult;
    int ttsMode;
    int retryCount;
    boolean hideTopBar;
    /**
     * Set only by release and never cleared. isLocked exposes it.
     */
    private boolean released;
    private DbWebChapter chapter;
    private String text;

    public ReadPlayer(TextViewerActivity activity, final ReadView readView) {
        this.activity = activity;
        this.readView = readView;
        running = this;
        playPauseButton = (ImageView) activity.findViewById(R.id.play_pause);
        bufferBar = (SeekBar) activity.findViewById(R.id.audio_progress);
        percentBar = (SeekBar) activity.findViewById(R.id.read_percent_bar);
        timeText = (TextView) activity.findViewById(R.id.time_text);
        speedInput = (EditText) activity.findViewById(R.id.speed_input);
        ttsBar = (SeekBar) activity.findViewById(R.id.tts_bar);
        bufferBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
        percentBar.setOnSeekBarChangeListener(new PercentSeekListener(this));
        ttsBar.setOnSeekBarChangeListener(new SpeedSeekListener(this));
        View.OnClickListener speed = new SpeedClickListener(this);
        activity.findViewById(R.id.label_slow).setOnClickListener(speed);
        activity.findViewById(R.id.label_rapid).setOnClickListener(speed);
        activity.findViewById(R.id.tts_settings).setOnClickListener(new TtsButtonClickListener(this));
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayPause();
            }
        });
        seekListener = new SeekListener() {
            @Override
            public void onSeek(float percent) {
                // Maps a share of the chapter to a scroll offset within the scrollable range
                // (content height minus view height). For example, content 5000 px, view 1000 px
                // and percent 0.25 give scrollTo y = 1000.
                readView.scrollTo(0, (int) (percent * (readView.getChildAt(0).getHeight() - readView.getHeight())));
            }
        };
        // The engine state and mode are read before refreshView(true) copies the stored speech
        // level into speedInput and ttsBar.
        ttsMode = TtsState.getMode();
        ttsResult = TtsState.getEngineState();
        refreshView(true);
    }

    /**
     * The read-aloud playing now, or null.
     */
    public static ReadPlayer getRunning() {
        return running;
    }

    public void play(DbWebChapter chapter, String text) {
        // The old player is released before the new one is made, so two players never sound at
        // once.
        if (player != null) {
            player.release(true);
        }
        this.chapter = chapter;
        this.text = text;
        // Each chapter gets a fresh set of error retries.
        retryCount = 0;
        player = createPlayer();
        activity.findViewById(R.id.player_panel).setVisibility(View.VISIBLE);
        startPlayback(true, true);
        readView.post(new RefreshTask(this));
    }

    private PlayerBase createPlayer() {
        // A chapter without a recording URL is spoken from its text instead.
        if (chapter.audioUrl == null) {
            return new TtsPlayer(activity, text);
        }
        MusicPlayer music = new MusicPlayer(activity);
        music.setCallback(this);
        // The recording is saved under the chapter id in the download folder. For example, id 123
        // becomes 123.wav there.
        music.setSource(chapter.audioUrl, new File(DownloadManager.getDownloadDir(), chapter.webChp.getId() + ".wav").getPath());
        music.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Completion goes through playerHandler instead of being handled inside the
                // MediaPlayer callback.
                playerHandler.sendEmptyMessage(PlayerHandler.MSG_PLAY_DONE);
            }
        });
        return music;
    }

    void startPlayback(boolean fromStart, boolean byUser) {
        player.setListener(new PlaybackStateListener(this));
        // The speed comes from the text field that refreshView fills from TtsState. Text that is
        // not an integer throws NumberFormatException here.
        player.setSpeed(Integer.parseInt(speedInput.getText().toString()));
        player.play();
        showPlaying();
        // Starts the repeating buffer updates for the bar's secondary progress.
        playerHandler.sendEmptyMessage(PlayerHandler.MSG_UPDATE_BUFFER);
    }

    /**
     * A fresh player for the same chapter, after an error.
     */
    void resetPlayback() {
        // Rebuilds the player from the same chapter and text. This method does not start playback.
        player.release(true);
        player = createPlayer();
    }

    void toggleControls(boolean enabled) {
        bufferBar.setEnabled(enabled);
        percentBar.setEnabled(enabled);
        speedInput.setEnabled(enabled);
    }

    public void togglePlayPause() {
        // Any state other than playing, such as paused, stopped or preparing, resumes.
        if (player.getState() == PlayerBase.STATE_PLAYING) {
            pauseForUser(false, true);
        } else {
            player.resume();
            showPlaying();
        }
    }

    void pauseForUser(boolean stop, boolean byUser) {
        if (stop) {
            player.stop();
        } else {
            player.pause();
        }
        // Pending auto page turns are dropped so the page does not move while playback is halted.
        playerHandler.removeMessages(PlayerHandler.MSG_AUTO_PAGE);
        playPauseButton.setImageResource(R.drawable.dn_day_real_voice_play);
    }

    void showPlaying() {
        activity.findViewById(R.id.player_panel).setVisibility(View.VISIBLE);
        playPauseButton.setImageResource(R.drawable.dn_day_real_voice_pause);
    }

    boolean isLocked() {
        return released;
    }

    /**
     * Once playing again, the wait shown for a jump goes.
     */
    void updatePlayState() {
        // The wait indicator is hidden only when playback is running and the activity is still
        // waiting.
        if (player.getState() == PlayerBase.STATE_PLAYING && activity.isWaiting()) {
            activity.hideWaiting();
        }
    }

    void updateTime() {
        bufferBar.setMax(player.getDuration());
        bufferBar.setProgress(player.getCurrentPosition());
        // Positions are in milliseconds and become whole seconds. For example, 125000 ms shows as
        // 02:05.
        timeText.setText(formatTime(this, player.getCurrentPosition() / 1000) + "/" + formatTime(this, player.getDuration() / 1000));
    }

    void updateBuffer() {
        bufferBar.setSecondaryProgress(player.getBufferedProgress());
    }

    void refreshProgress() {
        // The read share (0 to 1) is scaled to thousandths, for example 0.375 becomes 375.
        percentBar.setProgress((int) (readView.getReadPercent() * 1000));
    }

    /**
     * Brings the panel up to date; withSettings also shows the stored speech level.
     */
    void refreshView(boolean withSettings) {
        // Before the first play there is no player, so only the reading progress and settings are
        // refreshed.
        if (player != null) {
            updateTime();
            updateBuffer();
        }
        refreshProgress();
        if (withSettings) {
            speedInput.setText(String.valueOf(TtsState.getLevel()));
            ttsBar.setProgress(TtsState.getLevel());
        }
    }

    void handlePlayDone() {
        playPauseButton.setImageResource(R.drawable.dn_day_real_voice_play);
        activity.onReadAloudDone();
    }

    void onPlaybackStopped() {
        playPauseButton.setImageResource(R.drawable.dn_day_real_voice_play);
        // Stops auto paging and time updates. Buffer update messages are left alone.
        playerHandler.removeMessages(PlayerHandler.MSG_AUTO_PAGE);
        playerHandler.removeMessages(PlayerHandler.MSG_UPDATE_TIME);
    }

    void onPlaybackPaused() {
        playPauseButton.setImageResource(R.drawable.dn_day_real_voice_play);
    }

    void resetSpeech() {
        readView.setWaiting(false);
    }

    /**
     * The speech reached the chapter's end.
     */
    void onSpeechStopped() {
        handlePlayDone();
    }

    public void release() {
        released = true;
        // The null token removes every pending message and callback, so no handler work touches
        // the released player.
        playerHandler.removeCallbacksAndMessages(null);
        if (player != null) {
            player.release(true);
        }
        activity.findViewById(R.id.player_panel).setVisibility(View.GONE);
        // A newer ReadPlayer may already be registered, and that instance must stay registered.
        if (running == this) {
            running = null;
        }
    }

    static String formatTime(ReadPlayer host, int seconds) {
        // Locale.US keeps the digits ASCII. Minutes are not capped, so 6000 s shows as 100:00.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * A failed recording is tried again, three times, two seconds apart.
     */
    @Override
    public void onError(String message) {
        // play resets the count, so each chapter allows three delayed resets. The first three
        // errors each schedule a reset 2000 ms later, and the fourth shows the failure toast.
        if (retryCount < 3) {
            retryCount++;
            playerHandler.sendEmptyMessageDelayed(PlayerHandler.MSG_RESET_PLAYER, 2000);
        } else {
            ToastUtil.show(activity.getString(R.string.read_aloud_failed));
        }
    }

    @Override
    public void onBuffering() {
        // Marks the reader as waiting while the recording buffers. onPlay clears the mark.
        readView.setWaiting(true);
        playerHandler.sendEmptyMessage(PlayerHandler.MSG_PLAYER_STARTED);
    }

    @Override
    public void onPause() {
        updatePlayState();
    }

    @Override
    public void onPlay() {
        readView.setWaiting(false);
        playerHandler.sendEmptyMessage(PlayerHandler.MSG_PLAYER_STOPPED);
    }
}
