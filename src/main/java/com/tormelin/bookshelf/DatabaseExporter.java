package com.tormelin.bookshelf;

import android.content.Context;

import com.tormelin.changdulib.util.LogUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Copies one of the app's databases to external storage, for debugging.
 */
public class DatabaseExporter {
    /**
     * The copy's path, or null when there is no such database, no external storage or the copy
     * fails.
     */
    public static String export(Context context, String dbName) {
        File db = context.getDatabasePath(dbName);
        File dir = context.getExternalFilesDir("db");
        if (!db.isFile() || dir == null) {
            return null;
        }
        try {
            dir.mkdirs();
            File copy = new File(dir, dbName);
            Files.copy(db.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return copy.getAbsolutePath();
        } catch (Exception e) {
            LogUtil.exception(e);
            return null;
        }
    }
}
