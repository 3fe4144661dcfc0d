/*
 * Holds a saved chapter's file path, the identifiers of the web chapter it came from and an
 * optional audio URL, and reads the chapter text back from disk.
 */
package com.tormelin.webbook.pojo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A saved chapter: where its text lies and the web chapter it came from.
 */
public class DbWebChapter {
    public String filePath;
    public WebChapter webChp;
    /** The chapter's recorded reading, or null. */
    public String audioUrl;

    public String readText() throws IOException {
        // Reads the whole file into memory as UTF-8; a missing or unreadable file throws
        // IOException, and a null filePath throws NullPointerException.
        return new String(Files.readAllBytes(new File(filePath).toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Its fields are set only in the constructor and never change.
     */
    public static class WebChapter {
        private final long id;
        private final String source;
        private final String mainchapterid;

        public WebChapter(long id, String source, String mainchapterid) {
            this.id = id;
            this.source = source;
            this.mainchapterid = mainchapterid;
        }

        public long getId() {
            return id;
        }

        public String getSource() {
            return source;
        }

        public String getMainchapterid() {
            return mainchapterid;
        }
    }
}
