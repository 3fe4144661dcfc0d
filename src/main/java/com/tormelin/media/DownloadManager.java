/*
 * Makes the given folder if it is missing and keeps its absolute path in a static field, so
 * getDownloadDir returns null until start has run at least once.
 */
package com.tormelin.media;

import android.content.Context;

import java.io.File;

/**
 * Owns the folder that read-aloud audio is downloaded to.
 */
public class DownloadManager {
    private static String downloadDir;

    public void start(String dir, Context context, String appKey, boolean debug) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        downloadDir = folder.getAbsolutePath();
    }

    public static String getDownloadDir() {
        return downloadDir;
    }
}
