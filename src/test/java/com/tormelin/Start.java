/*
 * Runs the app from the console inside a Robolectric test. It resolves a start intent, optionally
 * seeds chapters, builds the activity, replays taps, follows into the next started screen and
 * saves a screenshot. settle and follow move Robolectric's main looper forward with real sleeps in
 * between, so answers from the content server thread can be posted before views are read. popup
 * looks up the latest PopupWindow recorded for the application, so taps and printed texts also
 * reach views inside a showing popup.
 */
package com.tormelin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.List;

/**
 * The host's part of a start: Robolectric creates ApplicationInit, then this starts the launcher
 * activity, or -Dstart.activity=CLASS with -Dstart.extras=key=value,key:int=1, idles the main
 * looper, taps the views named in -Dstart.clicks=ID,ID (resource names; "next" moves on to the
 * screen the current one opened) and prints the visible texts; after three seconds of the app's
 * time, a screen it opened starts and prints too. The last screen is saved to target/screen.png. The content server stand-in runs meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        System.out.println("Started " + ApplicationInit.appContext.getClass().getName()
                + " (" + ApplicationInit.packageName + ")");
        // The server is started before any activity is built, so the first screen's requests find
        // it.
        server.ContentServer contentServer = server.ContentServer.start();
        // The host's media decoder: the stand-in server's recordings last two seconds.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(2000, 0));
        Intent intent = launchIntent();
        // Runs before the null check; saveChapters returns on its own when there is no intent.
        saveChapters(intent);
        if (intent == null) {
            System.out.println("No screen to start yet.");
            return;
        }
        // setup() drives the activity through create, start and resume before the looper is
        // settled.
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        settle();
        // An empty property splits to a single empty string, which the isEmpty check skips.
        for (String click : System.getProperty("start.clicks", "").split(",")) {
            if (click.equals("next")) {
                activity = follow(activity);
            } else if (!click.isEmpty()) {
                System.out.println("Tap: " + click);
                // An unknown name gives id 0. If the view is found neither in the activity nor in
                // a showing popup, performClick throws a NullPointerException and the run stops.
                int id = activity.getResources().getIdentifier(click, "id", ApplicationInit.packageName);
                View view = activity.findViewById(id);
                if (view == null && popup() != null) {
                    view = popup().getContentView().findViewById(id);
                }
                view.performClick();
                settle();
            }
        }
        // Prints the screen the taps ended on, then gives it three seconds to open another. The
        // screenshot is of whichever screen is current last.
        show(activity);
        activity = follow(activity);
        screenshot(activity.getWindow().getDecorView());
        System.out.println("Server: balance " + contentServer.getBalance() + ", auto-buy " + contentServer.getAutoBuy());
        server.ContentServer.stop();
    }

    /**
     * After three seconds of the app's time, starts the screen this one opened, if any.
     */
    private static Activity follow(Activity activity) throws Exception {
        // Moves the looper clock forward three seconds, so delayed posts run; settle then lets
        // server answers arrive.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        settle();
        // getNextStartedActivity uses up the recorded intent, so each started intent is followed
        // once. A null intent or an implicit one with no component keeps the current activity.
        Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return activity;
        }
        System.out.println("Started: " + next.getComponent().getClassName() + " " + next.getExtras());
        Activity started = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        settle();
        show(started);
        return started;
    }

    private static void show(Activity activity) {
        System.out.println("Screen: " + activity.getClass().getName());
        printTexts(activity.getWindow().getDecorView());
        if (popup() != null) {
            System.out.println("Popup: " + popup().getClass().getName());
            printTexts(popup().getContentView());
        }
    }

    private static android.widget.PopupWindow popup() {
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(
                (android.app.Application) ApplicationInit.appContext).getLatestPopupWindow();
        // Only a popup that is still showing counts; a dismissed popup recorded as latest gives
        // null.
        return popup != null && popup.isShowing() ? popup : null;
    }

    /** Lets answers from the content server and posted work arrive. */
    private static void settle() throws InterruptedException {
        // Ten rounds of 20 ms of looper time plus a 50 ms real sleep take about half a second of
        // wall time. The final idle runs whatever became due in the meantime.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    private static Intent launchIntent() {
        String name = System.getProperty("start.activity", "");
        Intent intent;
        if (name.isEmpty()) {
            // With no start.activity, the first launcher activity found for the app's package is
            // used; if none is found, the result is null.
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(ApplicationInit.packageName);
            List<ResolveInfo> found = ApplicationInit.appContext.getPackageManager().queryIntentActivities(main, 0);
            if (found.isEmpty()) {
                return null;
            }
            name = found.get(0).activityInfo.name;
        } else if (name.startsWith(".")) {
            // A leading dot is relative to the package: ".Foo" becomes packageName + ".Foo".
            name = ApplicationInit.packageName + name;
        }
        intent = new Intent().setClassName(ApplicationInit.packageName, name);
        // For "bookId=1001,chapterIndex:int=2" this puts the String bookId "1001" and the int
        // chapterIndex 2. A pair with no '=' or starting with '=' is skipped. Only the first '='
        // splits the pair, so a value may contain '=' but not ','.
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            int split = pair.indexOf('=');
            if (split > 0) {
                String key = pair.substring(0, split);
                String value = pair.substring(split + 1);
                if (key.endsWith(":int")) {
                    // Cuts the four characters of ":int" from the key. A value that is not a
                    // number throws here.
                    intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
                } else {
                    intent.putExtra(key, value);
                }
            }
        }
        return intent;
    }

    /**
     * -Dstart.chapters=DIR saves DIR's .txt files, in name order, as the chapters of the book in
     * the extras bookId and siteId.
     */
    private static void saveChapters(Intent intent) throws Exception {
        String dir = System.getProperty("start.chapters", "");
        if (dir.isEmpty() || intent == null) {
            return;
        }
        java.io.File[] files = new java.io.File(dir).listFiles((d, name) -> name.endsWith(".txt"));
        // File order compares path names as text, so "10.txt" comes before "2.txt". The position
        // after sorting, starting at 0, becomes the chapter index.
        java.util.Arrays.sort(files);
        for (int i = 0; i < files.length; i++) {
            TestBooks.save(intent.getStringExtra("bookId"), intent.getStringExtra("siteId"), i,
                    new String(java.nio.file.Files.readAllBytes(files[i].toPath()), "UTF-8"));
        }
    }

    static void printTexts(View view) {
        // Views that are not VISIBLE or have no part on screen are skipped together with all their
        // children.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void screenshot(View decor) {
        try {
            // Width and height are at least 1, because createBitmap rejects a zero size from a
            // decor view that was never laid out.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
                    Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/screen.png");
        } catch (Throwable e) {
            System.out.println("No screenshot on this machine: " + e);
        }
    }
}
