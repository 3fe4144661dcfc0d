/*
 * Loads chapter index of the current favorite's book and puts its page into ApplicationInit's book
 * cache unless the cache already has an entry for its file. A missing favorite or chapter ends the
 * task quietly. The cache is checked and written under the ApplicationInit.class lock, which
 * TextViewerActivity.openChapter also takes.
 */
package com.tormelin;

import com.tormelin.bookread.text.page.BookPage;
import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.db.WebBookDbManager;
import com.tormelin.favorite.model.Favorite;
import com.tormelin.webbook.pojo.DbWebChapter;

/**
 * Preloads one chapter of the open book into the book cache, keyed by its file path.
 */
public class StyleTask implements Runnable {
    private final int index;

    public StyleTask(int index) {
        this.index = index;
    }

    @Override
    public void run() {
        Favorite favorite = ApplicationInit.getFavorite();
        if (favorite == null) {
            return;
        }
        DbWebChapter chapter = WebBookDbManager.getInstance().getChapter(favorite.bookId, favorite.siteId, index);
        if (chapter == null) {
            return;
        }
        synchronized (ApplicationInit.class) {
            if (ApplicationInit.getBookCache().containsKey(chapter.filePath)) {
                return;
            }
        }
        // The file is read outside the lock so a slow read does not block other cache users; two
        // runs for one chapter may both read it, and the later put wins.
        try {
            BookPage page = new BookPage(index, chapter.readText());
            synchronized (ApplicationInit.class) {
                ApplicationInit.putBookCache(chapter.filePath, page);
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }
}
