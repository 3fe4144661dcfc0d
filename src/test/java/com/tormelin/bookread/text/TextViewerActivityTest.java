/*
 * Drives the text reader activity in Robolectric against two saved chapters of one book. It checks
 * chapter display, the retry panel, turning pages between chapters, the font and brightness
 * steppers with their bounds, day/night colouring, background swatches with a custom image, and
 * the hand-off to the web source page. Each test opens a fresh activity through open, which passes
 * book, site and chapter index as intent extras, and reads the visible text through shownText. The
 * @Before step resets the book cache and writes both chapter files before every test.
 */
package com.tormelin.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.TestBooks;
import com.tormelin.setting.BackgroundChooseActivity;
import com.tormelin.setting.SettingManager;
import com.tormelin.webbook.WebViewBookActivity;
import com.unlimit.ulreader.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class TextViewerActivityTest {
    /**
     * Path of chapter 0's saved file, kept so the retry test can delete it and make that chapter
     * unreadable.
     */
    private String firstPath;

    @Before
    public void saveBook() throws Exception {
        // Clearing the cache first makes the size check in opensTheChapterAndPreloadsTheNext count
        // only what that test's activity loaded.
        ApplicationInit.clearBookCache();
        firstPath = TestBooks.save("b1", "s1", 0, "First chapter");
        TestBooks.save("b1", "s1", 1, "Second chapter");
    }

    /**
     * setup() takes the activity through create, start, resume and visible before returning it, so
     * views and the loaded text are ready for assertions.
     */
    static TextViewerActivity open(int chapterIndex) {
        Intent intent = new Intent(ApplicationInit.appContext, TextViewerActivity.class)
                .putExtra("bookId", "b1").putExtra("siteId", "s1").putExtra("chapterIndex", chapterIndex);
        return Robolectric.buildActivity(TextViewerActivity.class, intent).setup().get();
    }

    static String shownText(TextViewerActivity activity) {
        return activity.readView.getTextView().getText().toString();
    }

    @Test
    public void opensTheChapterAndPreloadsTheNext() throws Exception {
        TextViewerActivity activity = open(0);
        assertEquals("First chapter", shownText(activity));
        // Opening a chapter makes its book the one getFavorite returns.
        assertEquals("b1", ApplicationInit.getFavorite().bookId);
        // Chapter 1 is in the cache only after drainStyleTasks runs, and then the cache holds both
        // chapters: 2 entries.
        TestBooks.drainStyleTasks();
        assertEquals(2, ApplicationInit.getBookCache().size());
    }

    @Test
    public void unreadableChapterShowsRetryAndRetryReadsItAgain() throws Exception {
        // With chapter 0's file gone the reader can't load it and shows the retry panel instead of
        // text.
        new File(firstPath).delete();
        TextViewerActivity activity = open(0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.retry_layout).getVisibility());
        TestBooks.save("b1", "s1", 0, "Saved again");
        // The file is written again before the click, so the retry reads it from disk, hides the
        // panel and shows the new text.
        activity.findViewById(R.id.retry).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.retry_layout).getVisibility());
        assertEquals("Saved again", shownText(activity));
    }

    @Test
    public void pageTurnButtonsMoveBetweenChaptersWithinTheBook() {
        TextViewerActivity activity = open(0);
        // Backward on chapter 0 stays put and only raises the first-chapter toast.
        activity.findViewById(R.id.button_backwark).performClick();
        assertEquals("已经是第一章", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.button_forware).performClick();
        assertEquals("Second chapter", shownText(activity));
        // chapterChanged is set once the reader has moved to another chapter.
        assertTrue(activity.chapterChanged);
        // Forward on the last saved chapter, index 1, shows the end page rather than a third
        // chapter.
        activity.findViewById(R.id.button_forware).performClick();
        assertEquals(View.VISIBLE, activity.endPageLayout.getVisibility());
        // One backward step from the end page shows chapter 0, not chapter 1.
        activity.findViewById(R.id.button_backwark).performClick();
        assertEquals("First chapter", shownText(activity));
    }

    @Test
    public void fontSizeStepsAndStopsAtItsBounds() {
        // Starting at 47 puts the upper bound one increase away.
        SettingManager.getInstance().setFontSize(47, true);
        TextViewerActivity activity = open(0);
        activity.findViewById(R.id.font_num_max).performClick();
        assertEquals(48, SettingManager.getInstance().getFontSize());
        assertEquals("48", activity.fontSizeView.getText().toString());
        // The size is in scaled pixels, so the view's pixel size is 48 times scaledDensity.
        assertEquals(48f * activity.getResources().getDisplayMetrics().scaledDensity,
                activity.readView.getTextView().getTextSize(), 0.01f);
        // A second increase at 48 is refused with the maximum-size toast and leaves the setting at
        // 48.
        activity.findViewById(R.id.font_num_max).performClick();
        assertEquals("已经是最大字号", ShadowToast.getTextOfLatestToast());
        assertEquals(48, SettingManager.getInstance().getFontSize());
        // The setting is still 48 here, so the minimum-size toast after the view shows 0 means the
        // lower check goes by the number in fontSizeView.
        activity.fontSizeView.setText("0");
        activity.findViewById(R.id.font_num_min).performClick();
        assertEquals("已经是最小字号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lightnessTurnsAutoOffStepsAndClamps() {
        TextViewerActivity activity = open(0);
        // Auto brightness is on when the reader opens.
        assertTrue(activity.autoBrightness);
        // A manual step first turns auto mode off; the resulting 155 shows up in the setting, the
        // seek bar and the window, where it becomes 155/255, about 0.608.
        activity.findViewById(R.id.lightness_num_min).performClick();
        assertFalse(SettingManager.getInstance().isAutoBrightness());
        assertEquals(155, SettingManager.getInstance().getBrightness());
        assertEquals(155, activity.brightnessSeekBar.getProgress());
        assertEquals(155 / 255f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        // From 252 the increase is clamped to 255 rather than passing it, and a further increase
        // at 255 only toasts.
        SettingManager.getInstance().setBrightness(252);
        activity.findViewById(R.id.lightness_num_max).performClick();
        assertEquals(255, SettingManager.getInstance().getBrightness());
        activity.findViewById(R.id.lightness_num_max).performClick();
        assertEquals("已经是最亮", ShadowToast.getTextOfLatestToast());
        // Likewise from 3 the decrease clamps at 0, and another decrease at 0 only toasts.
        SettingManager.getInstance().setBrightness(3);
        activity.findViewById(R.id.lightness_num_min).performClick();
        assertEquals(0, SettingManager.getInstance().getBrightness());
        activity.findViewById(R.id.lightness_num_min).performClick();
        assertEquals("已经是最暗", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dayNightSwitchRecoloursTheReaderAfterTheMenuOpens() {
        SettingManager.getInstance().setAutoBrightness(false);
        TextViewerActivity activity = open(0);
        // Tapping the page opens the menu holding the day/night switch; this changes no setting by
        // itself.
        activity.readView.performClick();
        assertFalse(SettingManager.getInstance().isNightMode());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_menu2).getVisibility());
        // The switch flips night mode in the setting and in the activity, paints the page with
        // NIGHT_BACKGROUND, relabels the button for going back to day, and sets window brightness
        // to 60/255, about 0.235.
        activity.findViewById(R.id.ll_btn_left).performClick();
        assertTrue(SettingManager.getInstance().isNightMode());
        assertTrue(activity.nightMode);
        assertEquals(TextViewerActivity.NIGHT_BACKGROUND, ((ColorDrawable) activity.readView.getBackground()).getColor());
        assertEquals("日间", ((TextView) activity.findViewById(R.id.btn_left)).getText().toString());
        assertEquals(60 / 255f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        // One second of main-looper time passes before the switch is pressed again.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        activity.findViewById(R.id.ll_btn_left).performClick();
        assertFalse(SettingManager.getInstance().isNightMode());
        // Back in day mode the page takes BACKGROUND_COLORS[0], the colour for background index 0.
        assertEquals(TextViewerActivity.BACKGROUND_COLORS[0], ((ColorDrawable) activity.readView.getBackground()).getColor());
    }

    @Test
    public void backgroundSwatchesAndTheCustomImage() throws Exception {
        TextViewerActivity activity = open(0);
        // An AdapterView creates its child views only during layout, so measure and layout are
        // needed before getChildAt returns swatches.
        activity.backgroundAdapterView.measure(1000, 1000);
        activity.backgroundAdapterView.layout(0, 0, 1000, 200);
        // Tapping swatch 2 stores index 2 and paints that colour.
        activity.backgroundAdapterView.getChildAt(2).performClick();
        assertEquals(2, SettingManager.getInstance().getBackgroundIndex());
        assertEquals(TextViewerActivity.BACKGROUND_COLORS[2], ((ColorDrawable) activity.readView.getBackground()).getColor());
        // Swatch 1 ignores long clicks: performLongClick returns false when nothing handled the
        // click.
        assertFalse(activity.backgroundAdapterView.getChildAt(1).performLongClick());

        // Swatch 5 does handle a long click, and opens the background chooser with mode_setting 5.
        assertTrue(activity.backgroundAdapterView.getChildAt(5).performLongClick());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(BackgroundChooseActivity.class.getName(), chooser.getComponent().getClassName());
        assertEquals(5, chooser.getIntExtra("mode_setting", 0));

        // A 40 by 60 PNG in the cache dir is the image the picker will return.
        File picked = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The chooser is started from the captured intent, with a target size of 20 by 30 added.
        BackgroundChooseActivity choose = Robolectric.buildActivity(BackgroundChooseActivity.class,
                chooser.putExtra("width", 20).putExtra("height", 30)).setup().get();
        Intent pick = shadowOf(choose).getNextStartedActivityForResult().intent;
        // Answering the chooser's pick request with the PNG's file URI makes the chooser finish
        // and leaves a custom background for the reader.
        shadowOf(choose).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertTrue(choose.isFinishing());
        assertNotNull(activity.customBackground());

        activity.applyDayNight();
        // Once the custom background is applied, the page bitmap is 20 wide, the requested width,
        // not the picked image's 40.
        assertEquals(20, ((BitmapDrawable) activity.readView.getBackground()).getBitmap().getWidth());
    }

    @Test
    public void webChapterOpensTheSourcePageForResult() {
        TextViewerActivity activity = open(1);
        // Chapter 1's web button starts the source page for result, with request code 1239 and the
        // chapter's url and mainchapterid extras.
        activity.findViewById(R.id.btn_web_chapter).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WebViewBookActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1239, started.requestCode);
        assertEquals("http://localhost/source/1", started.intent.getStringExtra("url"));
        assertEquals(201L, started.intent.getLongExtra("mainchapterid", 0));
        // Only one activity was started for result.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
