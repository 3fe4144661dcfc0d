/*
 * Robolectric tests of what ApplicationInit sets up at start: configuration values copied into
 * Constants, GlobalConfig, AppUrls and PayConfig, the size limit of the book page cache, and
 * background work that preloads a favorite book's chapter into that cache. Work queued on
 * StyleTaskRunner is always waited for with TestBooks.drainStyleTasks before its results are
 * checked.
 */
package com.tormelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.changdupay.sdk.config.PayConfig;
import com.tormelin.bookread.text.page.BookPage;
import com.tormelin.common.GlobalConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class ApplicationInitTest {

    @Test
    public void startUpReadsDiffConfigIntoHolders() throws Exception {
        assertEquals("Tormelin", Constants.dirName);
        assertEquals(2, Constants.sampleSize);
        assertEquals("/tormelin", Constants.diffPathSuffix);
        assertEquals(52428800L, GlobalConfig.cacheSize);
        assertEquals("tormelin", GlobalConfig.diffName);
        assertEquals(100, AppUrls.maxCount);
        assertEquals(52428800L, PayConfig.cacheSize);
        assertEquals("tormelin", PayConfig.diffDir);
        assertEquals("阅币", PayConfig.merchandiseName);
        // The auto_buy entry is checked only after the drain, because the test expects queued
        // background work to fill configMap.
        TestBooks.drainStyleTasks();
        assertEquals(AppUrls.SERVER_BASE_URL + "/action?actionid=7001", ApplicationInit.configMap.get("auto_buy"));
    }

    @Test
    public void bookCacheKeepsAtMostSixEntries() {
        ApplicationInit.clearBookCache();
        ApplicationInit.getBookCache();
        // Ten distinct keys, k0 to k9, are added. The cache must hold 6 of them, and the last one
        // added, k9, must be among them.
        for (int i = 0; i < 10; i++) {
            ApplicationInit.putBookCache("k" + i, new BookPage(i, "t" + i));
        }
        assertEquals(6, ApplicationInit.getBookCache().size());
        assertNotNull(ApplicationInit.getBookCache().get("k9"));
    }

    @Test
    public void styleTaskPreloadsTheFavoriteBooksChapter() throws Exception {
        String path = TestBooks.save("b1", "s1", 2, "Chapter three text");
        ApplicationInit.clearBookCache();
        ApplicationInit.setFavorite(new com.tormelin.favorite.model.Favorite("b1", "s1"));
        ApplicationInit.scheduleStyleTask(2);
        TestBooks.drainStyleTasks();
        // The cache is keyed by the chapter's file path, which is the value save returns. Its
        // value is unwrapped with get() before the text and index 2 are compared.
        BookPage page = ApplicationInit.getBookCache().get(path).get();
        assertEquals("Chapter three text", page.text);
        assertEquals(2, page.chapterIndex);
    }
}
