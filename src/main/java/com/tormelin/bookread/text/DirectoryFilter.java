/*
 * Accepts an entry only when its parent dir is not a plain file and ClickGuard does not mark the
 * filename as ignored.
 */
package com.tormelin.bookread.text;

import java.io.File;
import java.io.FilenameFilter;

import com.tormelin.util.ClickGuard;

class DirectoryFilter implements FilenameFilter {
    final TextViewerActivity activity;

    DirectoryFilter(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean accept(File dir, String filename) {
        return !dir
                .isFile() && !ClickGuard.isIgnoredFileName(filename);
    }
}
