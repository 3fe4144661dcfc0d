/*
 * Keeps one row per saved online chapter in the chapters table of web_book.db, keyed by book id,
 * site id and chapter index. saveChapter flattens a DbWebChapter into that row, replacing any row
 * with the same key, and getChapter rebuilds a DbWebChapter from it. getInstance hands every
 * caller one shared helper bound to ApplicationInit.appContext, closing it and opening a new one
 * when that context object changes.
 */
package com.tormelin.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tormelin.ApplicationInit;
import com.tormelin.webbook.pojo.DbWebChapter;

/**
 * The saved online chapters of each book, one row a chapter, in SQLite.
 */
public class WebBookDbManager extends SQLiteOpenHelper {
    /**
     * The shared helper. getInstance replaces it when its context is no longer the current
     * application context.
     */
    private static WebBookDbManager instance;
    private final Context context;

    private WebBookDbManager(Context context) {
        super(context, "web_book.db", null, 1);
        this.context = context;
    }

    /**
     * One manager for the running application.
     */
    public static synchronized WebBookDbManager getInstance() {
        // Compares by reference, so any other context object, even an equal one, closes the old
        // helper and opens a new one on the new context.
        if (instance == null || instance.context != ApplicationInit.appContext) {
            if (instance != null) {
                instance.close();
            }
            instance = new WebBookDbManager(ApplicationInit.appContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The three-column primary key allows at most one row per chapter index of a book on a
        // site, which is what saveChapter's replace and getChapter's single-row read depend on.
        db.execSQL("CREATE TABLE chapters (book_id TEXT, site_id TEXT, chapter_index INTEGER,"
                + " chapter_id INTEGER, main_chapter_id TEXT, source TEXT, file_path TEXT, audio_url TEXT,"
                + " PRIMARY KEY (book_id, site_id, chapter_index))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Adds or replaces a chapter's row.
     */
    public void saveChapter(String bookId, String siteId, int chapterIndex, DbWebChapter chapter) {
        ContentValues values = new ContentValues();
        values.put("book_id", bookId);
        values.put("site_id", siteId);
        values.put("chapter_index", chapterIndex);
        values.put("chapter_id", chapter.webChp.getId());
        values.put("main_chapter_id", chapter.webChp.getMainchapterid());
        values.put("source", chapter.webChp.getSource());
        values.put("file_path", chapter.filePath);
        values.put("audio_url", chapter.audioUrl);
        // With CONFLICT_REPLACE, a second save for the same book, site and index deletes the old
        // row and inserts this one, so the latest chapter data wins.
        getWritableDatabase().insertWithOnConflict("chapters", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The chapter's row, or null when the book has no chapter at that index (or no book is given).
     */
    public DbWebChapter getChapter(String bookId, String siteId, int chapterIndex) {
        // An equality test against a null id can never match, so a missing id answers null without
        // opening the database.
        if (bookId == null || siteId == null) {
            return null;
        }
        // The try-with-resources closes the cursor on every path, including the early null return.
        try (Cursor c = getReadableDatabase().query("chapters",
                new String[]{"chapter_id", "source", "main_chapter_id", "file_path", "audio_url"},
                "book_id = ? AND site_id = ? AND chapter_index = ?",
                new String[]{bookId, siteId, String.valueOf(chapterIndex)}, null, null, null)) {
            // An empty result means nothing was saved for that index. The primary key rules out a
            // second row.
            if (!c.moveToFirst()) {
                return null;
            }
            DbWebChapter chapter = new DbWebChapter();
            // Indexes follow the projection order (0 chapter_id, 1 source, 2 main_chapter_id), not
            // the table's column order.
            chapter.webChp = new DbWebChapter.WebChapter(c.getLong(0), c.getString(1), c.getString(2));
            chapter.filePath = c.getString(3);
            chapter.audioUrl = c.getString(4);
            return chapter;
        }
    }
}
