/*
 * Robolectric tests of the splash screen's behaviour. Each test starts the activity through
 * launch(), moves the main looper's clock forward, and checks which activity was started next.
 * They cover the countdown label and how pausing holds it, the skip control, the back key being
 * ignored, an advert image read from shared preferences, and how handleUrl sends action strings to
 * different screens.
 */
package com.tormelin.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;

import com.tormelin.ApplicationInit;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.novelzone.TROChapterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * The bookId extra lets the first test check that the reader receives the launch extras.
     * setup() runs create, start and resume, and idling the looper then runs any tasks posted by
     * then that are already due; delayed tasks wait until a test advances the clock.
     */
    static ActivityController<SplashActivity> launch() {
        Intent intent = new Intent(ApplicationInit.appContext, SplashActivity.class).putExtra("bookId", "1001");
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /**
     * Returns null when nothing was started. Robolectric's getNextStartedActivity removes the
     * intent it returns, so each call consumes one started activity; the tests call the shadow
     * directly when they need the intent's extras.
     */
    static String nextScreen(SplashActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void countsDownThenOpensTheReaderWithTheLaunchExtrasButWaitsWhilePaused() {
        ActivityController<SplashActivity> controller = launch();
        SplashActivity activity = controller.get();
        // The timeline starts at "3S" and reads "2S" after one second.
        assertEquals("3S 跳过", activity.skipTimer.getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("2S 跳过", activity.skipTimer.getText().toString());
        // The clock runs for five seconds while paused and no screen opens, so the countdown must
        // not advance in that state. After resume, three more seconds are enough to cover the
        // remaining count.
        controller.pause();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNull(nextScreen(activity));
        controller.resume();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TextViewerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1001", next.getStringExtra("bookId"));
        // Opening the reader also finishes the splash.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void skipJumpsAtOnceAndBackDoesNothing() {
        SplashActivity activity = launch().get();
        // Both the key event and onBackPressed must leave the splash open.
        assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // The clock is not advanced here, so the click alone has to start the reader.
        activity.skipTimer.performClick();
        assertEquals(TextViewerActivity.class.getName(), nextScreen(activity));
    }

    @Test
    public void storedSplashImageShowsAndItsLinkOpens() throws Exception {
        File image = new File(ApplicationInit.appContext.getCacheDir(), "splash.png");
        // A real 10×10 PNG is written, so the activity has a file it can decode from the stored
        // path.
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // commit() writes synchronously, so the advert settings are already stored when launch()
        // creates the activity.
        ApplicationInit.appContext.getSharedPreferences("splash_advert", Context.MODE_PRIVATE).edit()
                .putString("image_path", image.getPath()).putInt("animation_flag", 1)
                .putString("link", "localhost/promo").commit();
        SplashActivity activity = launch().get();
        // The image is not attached at launch and appears only after one second of clock time.
        assertEquals(0, activity.adContainer.getChildCount());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, activity.adContainer.getChildCount());
        activity.adContainer.getChildAt(0).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowInfoBrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://localhost/promo", page.getStringExtra("code_visit_url"));
    }

    @Test
    public void handleUrlOpensReadbyteActionsAndPages() {
        SplashActivity activity = launch().get();
        // A readbyte action opens the chapter screen.
        activity.handleUrl("ndaction:readbyte(http://localhost:8093/api/chapter?bookid=1001&chapterindex=0)");
        assertEquals(TROChapterActivity.class.getName(), nextScreen(activity));
        activity.handleUrl("ndaction:browser(http://localhost:8093/comment)");
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://localhost:8093/comment", page.getStringExtra("code_visit_url"));
        // A browser action opens the info page with the given URL and from_book_store left false.
        assertFalse(page.getBooleanExtra("from_book_store", false));
        activity.handleUrl(" localhost:8093/store ");
        page = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://localhost:8093/store", page.getStringExtra("code_visit_url"));
        assertTrue(page.getBooleanExtra("from_book_store", false));
    }
}
