package com.tormelin;

import com.tormelin.db.WebBookDbManager;
import com.tormelin.webbook.pojo.DbWebChapter;

import com.tormelin.zone.style.StyleTaskRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Writes chapters the way the app saves them: a text file and its row. */
public class TestBooks {
    /** Waits until the background runner has done everything queued before this call. */
    public static void drainStyleTasks() throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        StyleTaskRunner.execute(latch::countDown);
        if (!latch.await(10, TimeUnit.SECONDS)) {
            throw new AssertionError("style tasks still running");
        }
    }

    /** Runs the main looper until the condition holds, for answers that come from other threads. */
    public static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    public static String save(String bookId, String siteId, int index, String text) throws Exception {
        File file = new File(ApplicationInit.appContext.getFilesDir(), bookId + "_" + index + ".txt");
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        DbWebChapter chapter = new DbWebChapter();
        chapter.filePath = file.getAbsolutePath();
        chapter.webChp = new DbWebChapter.WebChapter(100 + index, "http://localhost/source/" + index, "" + (200 + index));
        WebBookDbManager.getInstance().saveChapter(bookId, siteId, index, chapter);
        return chapter.filePath;
    }
}
