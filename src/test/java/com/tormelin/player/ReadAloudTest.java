/*
 * Exercises read-aloud in the text reader. When chapter 0 has an audio URL, ReadPlayer uses a
 * MusicPlayer to stream and save the recording, turn pages as playback moves and seek within the
 * recording; without one it speaks the text through TextToSpeech, answers speed buttons and media
 * keys, and counts down to the next chapter. readAloud sets up two chapters of book 1001, opens
 * the reader, presses read aloud and returns the running ReadPlayer. Playback runs on
 * Robolectric's shadow MediaPlayer and TextToSpeech, so tests fire TTS callbacks and set positions
 * themselves, and private MusicPlayer state is read by reflection.
 */
package com.tormelin.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.TestBooks;
import com.tormelin.bookread.text.MediaButtonReceive;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.db.WebBookDbManager;
import com.tormelin.media.DownloadManager;
import com.tormelin.player.media.MusicPlayer;
import com.tormelin.player.media.PlayerBase;
import com.tormelin.webbook.pojo.DbWebChapter;
import com.unlimit.ulreader.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class ReadAloudTest {
    /**
     * new char[400] is 400 NUL characters, each replaced by the line, giving 400 copies of it.
     */
    static final String LONG_TEXT = new String(new char[400]).replace("\0", "一行又一行的字。\n");

    @Before
    public void setUp() throws Exception {
        // Every data source gets a 60000 ms duration and no preparation delay; the seek and
        // auto-page tests measure against that length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ContentServer.start();
    }

    @After
    public void tearDown() {
        ContentServer.stop();
    }

    /** Opens the reader on a chapter with a recording on the content server, and reads it aloud. */
    static ReadPlayer readAloud(boolean withAudio) throws Exception {
        TestBooks.save("1001", "s1", 0, LONG_TEXT);
        TestBooks.save("1001", "s1", 1, "Second chapter");
        // The chapter row is read back, given the audio URL or none, and saved again so the player
        // finds it when reading aloud.
        DbWebChapter chapter = WebBookDbManager.getInstance().getChapter("1001", "s1", 0);
        chapter.audioUrl = withAudio ? "http://localhost:8093/audio?bookid=1001&chapterindex=0" : null;
        WebBookDbManager.getInstance().saveChapter("1001", "s1", 0, chapter);
        // No chapterIndex extra is passed; the spoken text in mediaKeyPausesAndResumesSpeech shows
        // that chapter 0 is the one opened.
        Intent intent = new Intent(ApplicationInit.appContext, TextViewerActivity.class)
                .putExtra("bookId", "1001").putExtra("siteId", "s1");
        TextViewerActivity activity = Robolectric.buildActivity(TextViewerActivity.class, intent).setup().get();
        activity.findViewById(R.id.btn_read_aloud).performClick();
        return ReadPlayer.getRunning();
    }

    /** Puts the recording where a finished download leaves it, so it plays at once. */
    static void saveRecording() throws Exception {
        Files.copy(new File("stubs/server/chapter.wav").toPath(), new File(DownloadManager.getDownloadDir(), "100.wav").toPath());
    }

    /** A MusicPlayer field: the download ends by clearing "downloader" after the final file is bound. */
    static Object field(ReadPlayer host, String name) {
        try {
            // getDeclaredField sees only fields declared on MusicPlayer itself, not inherited
            // ones; a missing field or refused access becomes an AssertionError that fails the
            // test.
            Field field = MusicPlayer.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(host.player);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static MediaPlayer mediaPlayer(ReadPlayer host) {
        return (MediaPlayer) field(host, "mediaPlayer");
    }

    @Test
    public void recordingPlaysWhileItDownloadsThenFromTheSavedFile() throws Exception {
        ReadPlayer host = readAloud(true);
        // A chapter with an audio URL gets a MusicPlayer.
        assertTrue(host.player instanceof MusicPlayer);
        File saved = new File(DownloadManager.getDownloadDir(), "100.wav");
        // Both conditions must hold before the saved file is checked, so the test waits for the
        // download to be fully done.
        TestBooks.await(() -> field(host, "downloader") == null && !host.player.isDownloading());
        assertEquals(PlayerBase.STATE_PLAYING, host.player.getState());
        assertEquals(16044, saved.length());

        // Playing the same chapter again keeps playing from the saved file and starts no new
        // download.
        host.play(WebBookDbManager.getInstance().getChapter("1001", "s1", 0), LONG_TEXT);
        assertEquals(PlayerBase.STATE_PLAYING, host.player.getState());
        assertTrue(!host.player.isDownloading());

        // From here on no source has media info, so the next play can't start: after the looper
        // idles the player isn't playing and a MSG_RESET_PLAYER message is queued on
        // playerHandler.
        ShadowMediaPlayer.setMediaInfoProvider(source -> null);
        host.play(WebBookDbManager.getInstance().getChapter("1001", "s1", 0), LONG_TEXT);
        ShadowLooper.idleMainLooper();
        assertNotEquals(PlayerBase.STATE_PLAYING, host.player.getState());
        assertTrue(host.playerHandler.hasMessages(PlayerHandler.MSG_RESET_PLAYER));
    }

    @Test
    public void autoPageTurnsOnlyWhenTheAudioIsAheadOfTheReader() throws Exception {
        saveRecording();
        ReadPlayer host = readAloud(true);
        assertEquals(PlayerBase.STATE_PLAYING, host.player.getState());
        // Layout gives readView a 320 by 400 area, so a scroll can be measured.
        host.readView.layout(0, 0, 320, 400);
        // At 1000 of 60000 ms the audio isn't ahead of the shown text, so MSG_AUTO_PAGE leaves the
        // scroll at 0.
        shadowOf(mediaPlayer(host)).setCurrentPosition(1000);
        host.playerHandler.sendEmptyMessage(PlayerHandler.MSG_AUTO_PAGE);
        ShadowLooper.idleMainLooper();
        assertEquals(0, host.readView.getScrollY());
        // At 30000 ms, half the recording, the audio is ahead of the top of the 400-line text, and
        // the same message scrolls the reader down.
        shadowOf(mediaPlayer(host)).setCurrentPosition(30000);
        host.playerHandler.sendEmptyMessage(PlayerHandler.MSG_AUTO_PAGE);
        ShadowLooper.idleMainLooper();
        assertTrue(host.readView.getScrollY() > 0);
    }

    @Test
    public void seekForwardAndRewindStayInsideTheRecording() throws Exception {
        saveRecording();
        ReadPlayer host = readAloud(true);
        assertEquals(PlayerBase.STATE_PLAYING, host.player.getState());
        MusicPlayer music = (MusicPlayer) host.player;
        // Each step pauses first and then sets the shadow player's position directly.
        music.pause();
        shadowOf(mediaPlayer(host)).setCurrentPosition(55000);
        // From 55000, 5000 ms before the end, fast forward lands at 57500, halfway to the end.
        music.fastForward();
        assertEquals(57500, music.getCurrentPosition());
        // Two seconds of looper time let work posted after the seek run before the next step.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        music.pause();
        shadowOf(mediaPlayer(host)).setCurrentPosition(6000);
        // From 6000 the rewind lands at 3000, halfway back to the start.
        music.rewind();
        assertEquals(3000, music.getCurrentPosition());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        music.pause();
        shadowOf(mediaPlayer(host)).setCurrentPosition(30000);
        // From 30000 the rewind lands at 20000, 10000 back.
        music.rewind();
        assertEquals(20000, music.getCurrentPosition());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // A seek past the 60000 ms duration still ends inside the recording: one second later the
        // position is 59000.
        music.seekTo(70000);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(59000, music.getCurrentPosition());
    }

    @Test
    public void speedStepsStayWithinZeroAndHundred() throws Exception {
        ReadPlayer host = readAloud(false);
        // 97 plus the faster step is clamped to 100.
        host.speedInput.setText("97");
        host.activity.findViewById(R.id.label_rapid).performClick();
        assertEquals("100", host.speedInput.getText().toString());
        // 3 minus the slower step is clamped to 0.
        host.speedInput.setText("3");
        host.activity.findViewById(R.id.label_slow).performClick();
        assertEquals("0", host.speedInput.getText().toString());
    }

    @Test
    public void mediaKeyPausesAndResumesSpeech() throws Exception {
        ReadPlayer host = readAloud(false);
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The test fires onInit with SUCCESS itself; speaking starts only after that, and all of
        // LONG_TEXT goes out as one utterance.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(PlayerBase.STATE_PLAYING, host.player.getState());
        assertEquals(LONG_TEXT, tts.getLastSpokenText());
        // A play/pause key-down delivered through MediaButtonReceive toggles the running player
        // between paused and playing.
        Intent key = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        new MediaButtonReceive().onReceive(ApplicationInit.appContext, key);
        assertEquals(PlayerBase.STATE_PAUSED, host.player.getState());
        new MediaButtonReceive().onReceive(ApplicationInit.appContext, key);
        assertEquals(PlayerBase.STATE_PLAYING, host.player.getState());
    }

    @Test
    public void countdownAfterAChapterReadsTheNextOne() throws Exception {
        ReadPlayer host = readAloud(false);
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Finishing the utterance with id read ends the chapter and starts a five-second countdown
        // shown in countdown_view.
        tts.getUtteranceProgressListener().onDone("read");
        ShadowLooper.idleMainLooper();
        TextView countdown = host.activity.findViewById(R.id.countdown_view);
        assertEquals("5秒后朗读下一章", countdown.getText().toString());
        // After six seconds the countdown is hidden and a new TextToSpeech instance exists for the
        // next chapter; once initialised it speaks chapter 1.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(android.view.View.GONE, countdown.getVisibility());
        ShadowTextToSpeech next = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        next.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("Second chapter", next.getLastSpokenText());
        assertNotNull(ReadPlayer.getRunning());
    }
}
