package com.tormelin.util;

import com.tormelin.zone.novelzone.TROChapterActivity;

public class ClickUtil {
    /**
     * The screen that reads a readbyte action: the online chapter reader, which saves the chapter
     * and hands it to the text reader.
     */
    public static Class<?> getReadActivityClass(String action) {
        return TROChapterActivity.class;
    }
}
